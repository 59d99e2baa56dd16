/*
 * Shows the host activity's channel map in a grid and lets a tap switch playback to another
 * channel. The adapter is built from MainActivity2's map, and either REFRESH_CHANNEL_DATA messages
 * or direct reflashChannelData calls give it a newer map. Grid position n maps to map key n + 1.
 * Tapping a channel that is already selected only shows a toast. Tapping any other channel sends
 * the activity NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID with the channel key in arg1.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;
import com.ml.cloudEye4AIPlusEN.presenter.VideoChannelSelectionFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.LinkedHashMap;

public class VideoChannelSelectionFragment extends BasePresenterFragment<VideoChannelSelectionFragmentPersenter> {
    public static final String TAG = "VideoChannelSelectionFragment";

    private ChannelAdapter2 mChannelAdapter;
    private GridView mChannelSelectionGrid;
    @Override
    public VideoChannelSelectionFragmentPersenter creatPersenter() {
        return new VideoChannelSelectionFragmentPersenter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Messages that arrive while the fragment is detached are ignored; every path returns
        // false.
        if(isAdded()) {
            switch (message.what) {
                case InternalMessageTypeUtil.REFRESH_CHANNEL_DATA:
                    reflashChannelData(((MainActivity2) mActivity).getChannelList());
                    break;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.video_channel_selection_layout,null);
        mChannelSelectionGrid = (GridView) v.findViewById(R.id.main_td);

        mChannelAdapter = new ChannelAdapter2(CloudEyeAPP.getInstance(), ((MainActivity2) mActivity).getChannelList());
        mChannelSelectionGrid.setAdapter(mChannelAdapter);
        mChannelSelectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinkedHashMap<Integer, ChannelInfo> channelList = ((MainActivity2) mActivity).getChannelList();
                if (channelList != null) {
                    // Keys start at 1: the third cell, position 2, looks up key 3. The map must
                    // therefore hold a key for each position the grid shows, or channelInfo is
                    // null here.
                    ChannelInfo channelInfo = channelList.get(position + 1);
                    if (channelInfo.isSelect()) {
                        AppUtil.showToast(getString(R.string.channel_is_playing));
                    } else {
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID, (position + 1), 0));
                    }
                }
            }
        });
        return v;
    }

    public void reflashChannelData(LinkedHashMap<Integer, ChannelInfo> mChannelMap){
        // Calls made before onCreateView has built the adapter, or while the fragment is detached,
        // are dropped.
        if(isAdded()&&mChannelAdapter!=null) {
            mChannelAdapter.reflashChannelData(mChannelMap);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs after the base class teardown. It assumes onCreateView ran, because it dereferences
        // both the grid and the adapter.
        super.onDestroyView();
        mChannelSelectionGrid.removeAllViewsInLayout();
        mChannelSelectionGrid.setOnItemClickListener( null );
        mChannelSelectionGrid = null;
        // The adapter field stays set after it is cleared, so a later reflashChannelData on an
        // attached fragment would still reach it.
        mChannelAdapter.clear();
    }
}
