/*
 * Activity base that creates a presenter in onCreate, attaches itself as the presenter's view, and
 * releases the presenter in onDestroy.
 */
package com.ml.cloudEye4AIPlusEN.activity2;

import android.os.Bundle;

import com.ml.cloudEye4AIPlusEN.presenter.BaseActivityPersenter;
import com.ml.cloudEye4AIPlusEN.presenter.PersenterToView;

public abstract class BasePresenterActivity<T extends BaseActivityPersenter> extends BaseActivity2 implements PersenterToView {

    public T mPersenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // creatPersenter must not return null, since the next two calls use the result; the view
        // is attached before onCreat so the presenter can already reach it there.
        mPersenter = creatPersenter();
        mPersenter.attchView(this);
        mPersenter.onCreat();
    }

    /**创建一个新的persenter**/
    public abstract T creatPersenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPersenter != null) {
            mPersenter.onDestory();
            //界面销毁 同时 销毁view对persenter的引用
            mPersenter.deatchView();
            mPersenter = null;
        }
    }
}
