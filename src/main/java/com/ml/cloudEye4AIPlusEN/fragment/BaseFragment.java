/*
 * Subclasses supply a layout id and set up their views. onCreateView inflates that layout without
 * attaching it to the container and calls initView before returning the view, so initView runs
 * before any later lifecycle callback that receives the view.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutId() and hands the view to initView.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    /** 布局id **/
    protected abstract int getLayoutId();

    /** 初始化控件 **/
    protected abstract void initView(View view, Bundle savedInstanceState);
}
