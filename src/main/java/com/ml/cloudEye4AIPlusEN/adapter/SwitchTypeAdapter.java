/*
 * Binds a fixed list of type names, one string per text row, with no selection and no way to
 * replace the list after construction. A null list gives zero rows.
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
 * Adapter for type names using the item_type_black layout.
 */
public class SwitchTypeAdapter extends BaseAdapter {

    /**
     * Names shown one per row, in list order.
     */
    List<String> mTypeNameList;
    LayoutInflater mLayoutInflater;


    public SwitchTypeAdapter(Context context, List<String> typeNameList) {
        mTypeNameList = typeNameList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mTypeNameList == null ? 0 : mTypeNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeNameList == null ? null : mTypeNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, or 0 for a null list.
        return mTypeNameList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row takes its holder from
        // the tag.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.item_type_black, parent, false);
            holder = new ViewHolder();
            holder.port = (TextView) convertView.findViewById(R.id.item_type_black_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.port.setText(mTypeNameList.get(position));
        return convertView;

    }




    /**
     * Caches the row's TextView for reuse across binds.
     */
    private class ViewHolder {
        TextView port;
    }

}
