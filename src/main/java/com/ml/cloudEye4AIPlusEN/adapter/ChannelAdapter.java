/*
 * List adapter that draws one circle per channel and marks as selected the channels whose numbers
 * appear in a chosen list. The chosen list is replaced through refresh. Every getView call writes
 * the select flag on all ChannelInfo objects before styling its own row.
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

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    List<ChannelInfo> mChannelList;
    LayoutInflater mLayoutInflater;
    /**
     * Holds channel numbers, not positions; it starts empty, so nothing is selected until refresh.
     */
    List<Integer> mChooseList = new ArrayList<>();

    public ChannelAdapter(Context context, List<ChannelInfo> channelList) {
        mChannelList = channelList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // getView reads mChannelList without a null check and relies on this count being 0 when
        // the list is null.
        return null == mChannelList ? 0 : mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mChannelList ? null : mChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == mChannelList ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVH;
        int channel = mChannelList.get(position).getChannel();
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_main_td, parent, false);
            mVH = new ViewHolder();
            mVH.channel = (TextView) convertView.findViewById(R.id.item_main_td_tv);
            convertView.setTag(mVH);
        } else {
            mVH = (ViewHolder) convertView.getTag();
        }
        mVH.channel.setText(channel + "");

        //根据选中列表更新各通道的选中状态
        if (mChooseList != null && mChooseList.size() > 0) {
            for (int i = 0; i < mChannelList.size(); i++) {
                if (mChooseList.contains(mChannelList.get(i).getChannel())) {
                    mChannelList.get(i).setSelect(true);
                } else {
                    mChannelList.get(i).setSelect(false);
                }
            }
        } else {
            for (int i = 0; i < mChannelList.size(); i++) {
                mChannelList.get(i).setSelect(false);
            }
        }

        if (mChannelList.get(position).isSelect()) {
            mVH.channel.setBackgroundResource(R.mipmap.white_circle_stroke);
        } else {
            mVH.channel.setBackgroundResource(R.mipmap.white_circle_fill);
        }

        return convertView;
    }

    /*更新选中的机位*/
    public void refresh(List<Integer> list) {
        mChooseList = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView channel;
    }
}
