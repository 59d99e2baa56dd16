/*
 * Lists choice strings for a popup, drawing the entry equal to the current selection in red and
 * every other entry in black. Rows are recycled with a cached TextView, so both colours are set on
 * every bind; otherwise a recycled row could keep red from an earlier position.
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

/**
 * Adapter for the local settings choice popup; the entry equal to the current value is drawn in
 * red.
 */
public class LocalConfigAdapter extends BaseAdapter {

    List<String> mList;
    LayoutInflater mLayoutInflater;
    /**
     * The current value. It is compared with equals, so matching is case sensitive and a null
     * value marks no row.
     */
    String mSelName;

    public LocalConfigAdapter(Context context, List<String> list, String selname) {
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
        mSelName = selname;
    }

    @Override
    public int getCount() {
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

            // Row layout inflated only for new views; recycled rows reuse the cached TextView.
            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv_popup, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(mList.get(position));
        // Every entry equal to mSelName turns red, so duplicate strings are all marked.
        if (mList.get(position).equals(mSelName)) {
            // Colours come from the application instance's resources, not from the context passed
            // in.
            holder.name.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_red));
        } else {
            holder.name.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_black));
        }
        return convertView;

    }

    private class ViewHolder {
        TextView name;
    }

}
