/*
 * Feeds a list view with stream-type labels, one text row per string, and marks the selected
 * stream in red. The selection is held as an int code, where 1 matches the high-stream string and
 * 2 the standard-stream string. setStreamType swaps the list and the code together and asks for a
 * redraw. getView then reads both fields each time a row is bound.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.List;

public class StreamTypeAdapter extends BaseAdapter {

    /**
     * Labels shown one per row. If it is null, getCount reports 0, so the list view never asks
     * getView for a row.
     */
    List<String> mStreamTypeList;
    LayoutInflater mLayoutInflater;
    /**
     * Selected stream code read in getView: 1 or 2 decides which label is drawn in red.
     */
    int mStreamType;

    public StreamTypeAdapter(List<String> streamTypeList, Context context, int streamType) {
        mStreamTypeList = streamTypeList;
        mLayoutInflater = LayoutInflater.from(context);
        this.mStreamType = streamType;
    }

    /**
     * Both fields are set before notifyDataSetChanged, so the redraw sees the new list and the new
     * code together.
     */
    public void setStreamType(List<String> streamTypeList, int streamType) {
        mStreamTypeList = streamTypeList;
        this.mStreamType = streamType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStreamTypeList == null ? 0 : mStreamTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStreamTypeList == null ? null : mStreamTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not stable across list changes.
        return mStreamTypeList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String bean = mStreamTypeList.get(position);
        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(bean);

        //设置颜色
        switch (mStreamType) {
            // For code 1, the row whose text equals the localized high-stream string turns red and
            // every other row turns white; code 2 does the same with the standard-stream string.
            case 1:
                if (bean.equals(CloudEyeAPP.getInstance().getString(R.string.hight_stream))) {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                } else {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_white));
                }
                break;
            case 2:
                if (bean.equals(CloudEyeAPP.getInstance().getString(R.string.standard_stream))) {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
                } else {
                    holder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_white));
                }
                break;
        }

        // For a code other than 1 or 2 no color is set, so a recycled row keeps the color from its
        // last bind.
        return convertView;

    }


    /**
     * Caches the row's TextView so findViewById runs once per inflated view.
     */
    private class ViewHolder {
        TextView title;
    }

}
