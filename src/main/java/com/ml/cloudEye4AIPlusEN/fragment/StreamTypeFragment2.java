/*
 * Shows a two-entry list of stream quality labels (standard and high) and reports the user's
 * choices to MainActivity2 as messages. onCreateView builds the labels, the adapter and both click
 * handlers from the current streamtype. setStreamtype stores a new value and, once the fragment is
 * attached, rebuilds the labels and pushes them with that value into the adapter. The host
 * activity must be a MainActivity2, because both click handlers cast mActivity to it.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class StreamTypeFragment2 extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    public static final String TAG = "StreamTypeFragment2";

    private StreamTypeAdapter streamTypeAdapter;
    private List<String> streamTypeList;
    private ListView streamTypeListView;
    /**
     * Value handed to the adapter along with the labels; it defaults to 0 and is kept even when
     * set before the view exists, so onCreateView can pass it on later.
     */
    int streamtype = 0;

    public StreamTypeFragment2(){

    }

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    public void setStreamtype(int streamtype){
        this.streamtype=streamtype;
        // Before the fragment is attached only the field changes; the adapter null check covers an
        // attached fragment whose view has not been built yet.
        if(isAdded()) {
            streamTypeList = new ArrayList<>();
            streamTypeList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
            streamTypeList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));
            if(streamTypeAdapter!=null){
                streamTypeAdapter.setStreamType(streamTypeList,streamtype);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflated layout's own layout_ attributes are not applied against
        // any parent.
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        streamTypeList = new ArrayList<>();
        streamTypeList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
        streamTypeList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));

        streamTypeListView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        streamTypeAdapter = new StreamTypeAdapter(streamTypeList, mActivity,streamtype);
        streamTypeListView.setAdapter(streamTypeAdapter);

        // The message carries the label text at the tapped row, not its index, so position 1 sends
        // the high stream string; the listener reads the list field at tap time, so it sees any
        // list set later by setStreamtype.
        streamTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 16, streamTypeList.get(position)));
            }
        });
        LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        // A tap on the surrounding layout sends SHOW_CHOOES_STREAM_TYPE with no payload.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
            }
        });
        return view;
    }

}
