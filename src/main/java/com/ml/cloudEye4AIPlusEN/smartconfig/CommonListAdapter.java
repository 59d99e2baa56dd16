/*
 * Feeds a list widget one inflated text row per string in the given list. Each new row stores a
 * ViewHolder in its tag, so a recycled row skips the findViewById lookup and only has its text
 * reset.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;

import java.util.List;

/**
 * Adapter for the common choice popups of the smart screens: one text row per string.
 */
public class CommonListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so later edits to it show up after the
     * adapter is notified.
     */
    List<String> mList;
    LayoutInflater mLayoutInflater;

    public CommonListAdapter(Context context, List<String> list) {
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no rows are requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            // attachToRoot is false so the parent list attaches the row itself. The layout must
            // contain item_type_black_tv for the holder lookup below.
            convertView = mLayoutInflater.inflate(R.layout.item_type_black, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_type_black_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mList.get(position));
        return convertView;

    }

    private class ViewHolder {
        TextView title;
    }

}
