/*
 * Supplies one text row per string of the light option list. A row layout is inflated only when no
 * recycled view is given, and its TextView is cached in a ViewHolder tag for reuse. The list is
 * kept by reference, so the caller must call notifyDataSetChanged after changing it.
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

/**
 * Adapter for the drop-down lists of the light settings (day/night, light mode, light type): one
 * text row per label.
 */
public class LightAdapter extends BaseAdapter {

    /**
     * May be null; the adapter then reports no rows.
     */
    List<String> mLightList;
    LayoutInflater mLayoutInflater;

    public LightAdapter(List<String> lightList, Context context) {
        mLightList = lightList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLightList == null ? 0 : mLightList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLightList == null ? null : mLightList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mLightList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row carries its cached holder, so only the text needs to be set again.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.item_type_black, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_type_black_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Strings are shown exactly as given, and the position also serves as the item id.
        holder.title.setText(mLightList.get(position));
        return convertView;

    }

    private class ViewHolder {
        TextView title;
    }

}
