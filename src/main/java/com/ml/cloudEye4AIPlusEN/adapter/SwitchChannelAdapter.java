/*
 * Shows a list of integer channel numbers as text rows, using the same row layout and text view as
 * the stream-type list. The list is fixed at construction, and a null list gives a count of 0, so
 * no rows are bound.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;

import java.util.List;

public class SwitchChannelAdapter extends BaseAdapter {

    List<Integer> mChannelList;
    LayoutInflater mLayoutInflater;


    public SwitchChannelAdapter(Context context, List<Integer> ChannelList) {
        mChannelList = ChannelList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelList == null ? null : mChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mChannelList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The Integer is unboxed here, so a null element in the list would throw a
        // NullPointerException.
        int bean = mChannelList.get(position);
        ViewHolder holder;
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv, parent, false);
            holder = new ViewHolder();
            holder.channel = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The int is turned into its decimal text, so 12 shows as "12"; setText given a bare int
        // would treat it as a resource id.
        holder.channel.setText(bean + "");
        return convertView;

    }


    /**
     * Holds the row's TextView so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView channel;
    }

}
