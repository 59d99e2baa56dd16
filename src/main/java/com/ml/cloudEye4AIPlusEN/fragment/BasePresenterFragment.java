/*
 * Ties a presenter's lifetime to the fragment. The subclass creates it in onAttach, where it is
 * attached to this view, and in onDestroyView it is destroyed, detached and dropped.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.app.Activity;

import com.ml.cloudEye4AIPlusEN.presenter.BaseFragmentPersenter;

public abstract class BasePresenterFragment <T extends BaseFragmentPersenter> extends BaseFragment2{
    public T mPersenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after super.onAttach, so mActivity is already set when the presenter is created.
        mPersenter=creatPersenter();
        mPersenter.attchView(this);
    }

    public abstract T creatPersenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPersenter != null) {
            mPersenter.onDestory();
            mPersenter.deatchView();
            mPersenter=null;
        }
    }
}
