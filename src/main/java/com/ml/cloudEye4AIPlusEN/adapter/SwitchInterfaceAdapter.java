/*
 * Binds interface description names to text rows in a list, using the shared row layout. The
 * constructor sets the first list, and refresh can later replace the whole list and redraw. A null
 * list at either point gives zero rows.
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

public class SwitchInterfaceAdapter extends BaseAdapter {

    /**
     * Names shown one per row, in list order.
     */
    List<String> mIfDescribeNameList;
    LayoutInflater mLayoutInflater;


    public SwitchInterfaceAdapter(Context context, List<String> IfDescribeNameList) {
        mIfDescribeNameList = IfDescribeNameList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mIfDescribeNameList == null ? 0 : mIfDescribeNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIfDescribeNameList == null ? null : mIfDescribeNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mIfDescribeNameList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv, parent, false);
            holder = new ViewHolder();
            holder.port = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is read from the current list, so after refresh each visible row shows the new
        // name at its position.
        holder.port.setText(mIfDescribeNameList.get(position));
        return convertView;

    }




    /**
     * Caches the row's TextView for reuse across binds.
     */
    private class ViewHolder {
        TextView port;
    }

    /**
     * 刷新页面
     */
    public void refresh(List<String> beans) {
        // The list is replaced before notifying, so the list view re-reads getCount and getView
        // against the new list. Passing null empties it.
        mIfDescribeNameList = beans;
        notifyDataSetChanged();
    }
}
