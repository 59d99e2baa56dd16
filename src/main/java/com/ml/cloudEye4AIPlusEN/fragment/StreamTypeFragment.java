/*
 * Shows a list of two stream choices, standard and high, read from app string resources and
 * displayed through StreamTypeAdapter. The list view is looked up in initView and then filled by
 * init, which also registers this fragment as its item click listener.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;

/**
 * 码流切换
 */
public class StreamTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<String> mList;
    private ListView mListView;
    private StreamTypeAdapter mAdapter;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // init must run after this lookup, because it sets the adapter and listener on mListView.
        mListView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_zhenlv;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * 初始化
     */
    public void init() {
        // A fresh list and adapter are built on every call, replacing any earlier ones.
        mList = new ArrayList<>();
        mList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
        mList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));
        mAdapter = new StreamTypeAdapter(mList, getActivity(), 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
