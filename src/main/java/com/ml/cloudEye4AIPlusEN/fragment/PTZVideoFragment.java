/*
 * Creates its presenter and leaves view creation entirely to the superclass, so the view
 * BasePresenterFragment builds is what appears. It handles no messages and does not consume back
 * presses, since both methods return false.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.presenter.PTZVideoFragmentPersenter;

public class PTZVideoFragment extends BasePresenterFragment<PTZVideoFragmentPersenter> {

    @Override
    public PTZVideoFragmentPersenter creatPersenter() {
        return new PTZVideoFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (((MainActivity2) mActivity).getScreenOrientation() == 2) {
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
