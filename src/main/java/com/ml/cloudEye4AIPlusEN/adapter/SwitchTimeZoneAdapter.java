/*
 * Lists time zone names as text rows in the time zone item layout, one string per row, with no
 * selection state. The list is set once in the constructor, and a null list gives a count of 0, so
 * getView is not reached.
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

public class SwitchTimeZoneAdapter extends BaseAdapter {

    /**
     * Names shown one per row; the list is never replaced after construction.
     */
    List<String> mTimeZoneNameList;
    LayoutInflater mLayoutInflater;


    public SwitchTimeZoneAdapter(Context context, List<String> TimeZoneNameList) {
        mTimeZoneNameList = TimeZoneNameList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTimeZoneNameList == null ? 0 : mTimeZoneNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTimeZoneNameList == null ? null : mTimeZoneNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, or 0 for a null list.
        return mTimeZoneNameList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.item_timezone, parent, false);
            holder = new ViewHolder();
            holder.port = (TextView) convertView.findViewById(R.id.item_timezone_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.port.setText(mTimeZoneNameList.get(position));
        return convertView;

    }




    /**
     * Caches the row's TextView so findViewById runs once per inflated view.
     */
    private class ViewHolder {
        TextView port;
    }

}
