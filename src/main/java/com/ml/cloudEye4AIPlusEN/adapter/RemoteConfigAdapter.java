/*
 * Shows one text row per device name, in the order of the given list. A row layout is inflated
 * only when no recycled view is given, and its TextView is cached in a ViewHolder tag for reuse.
 * The list is held by reference, so changes by the caller appear after notifyDataSetChanged.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;

import java.util.ArrayList;

/**
 * Adapter for the device list of the remote config screen: one row per device name, in the order
 * of the device records.
 */
public class RemoteConfigAdapter extends BaseAdapter {

    LayoutInflater mLayoutInflater = null;
    /**
     * May be null; the adapter then reports no rows.
     */
    ArrayList<String> mDevNameList = null;

    public RemoteConfigAdapter(Context context, ArrayList<String> DevNameList) {
        mLayoutInflater = LayoutInflater.from(context);
        mDevNameList = DevNameList;
    }

    @Override
    public int getCount() {
        return null == mDevNameList ? 0 : mDevNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mDevNameList ? null : mDevNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == mDevNameList ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVH;

        // A recycled row already holds its ViewHolder, so only the text is rebound.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_device_info, parent, false);
            mVH = new ViewHolder();
            mVH.tv1 = (TextView) convertView.findViewById(R.id.item_device_info_tv);
            convertView.setTag(mVH);
        } else {
            mVH = (ViewHolder) convertView.getTag();
        }

        // The position indexes the name list directly and is also used as the item id.
        mVH.tv1.setText(mDevNameList.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView tv1;
    }
}
