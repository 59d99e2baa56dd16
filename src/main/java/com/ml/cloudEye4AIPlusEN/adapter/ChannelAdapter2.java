/*
 * List adapter that shows channels from a map keyed by channel number, where row position p reads
 * the entry with key p+1. Selection is read from each ChannelInfo's own flag and drawn as a
 * selected or plain shape. The map is swapped with reflashChannelData and dropped with clear.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;

import java.util.LinkedHashMap;

public class ChannelAdapter2 extends BaseAdapter {

    LinkedHashMap<Integer, ChannelInfo> mChannelMap;
    LayoutInflater mLayoutInflater;

    public ChannelAdapter2(Context context, LinkedHashMap<Integer, ChannelInfo> channelMap) {
        mChannelMap = channelMap;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is the map size, so keys must run from 1 to size without gaps for every row to
        // find an entry. For example, keys 1, 3, 4 give three rows, and row 1 looks up key 2.
        return null == mChannelMap ? 0 : mChannelMap.size();
    }

    @Override
    public ChannelInfo getItem(int position) {
        // The position plus one is used as the map key, so it returns null when no entry has that key.
        return null == mChannelMap ? null : mChannelMap.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVH;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_main_td, parent, false);
            mVH = new ViewHolder();
            mVH.channel = (TextView) convertView.findViewById(R.id.item_main_td_tv);
            convertView.setTag(mVH);
        } else {
            mVH = (ViewHolder) convertView.getTag();
        }
        // 通道号从1开始作为键
        ChannelInfo mChannelInfo = getItem(position);
        // When no entry is found, the row keeps whatever text and background the recycled view
        // already had.
        if (mChannelInfo != null) {
            int channel = mChannelInfo.getChannel();
            mVH.channel.setText(channel + "");
            if (mChannelInfo.isSelect()) {
                mVH.channel.setBackgroundResource(R.drawable.shape_channel_selected);
            } else {
                mVH.channel.setBackgroundResource(R.drawable.shape_channel);
            }
        }


        return convertView;
    }

    public void reflashChannelData(LinkedHashMap<Integer, ChannelInfo> channelMap) {
        mChannelMap = channelMap;
        notifyDataSetChanged();
    }

    /**
     * Notifying with a null map first makes the count 0, so no row needs inflating before the
     * inflater is released.
     */
    public void clear() {
        reflashChannelData(null);
        mLayoutInflater = null;
    }

    private class ViewHolder {
        TextView channel;
    }

}
