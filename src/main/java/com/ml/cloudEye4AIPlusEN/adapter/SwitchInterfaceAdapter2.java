/*
 * Works like the plain interface list but uses a popup row layout and highlights one chosen name.
 * Each bind compares the row's text with mChooseItem and sets red on a match and black otherwise.
 * Because a color is set in both cases, a recycled row never keeps an old highlight. The chosen
 * name is fixed at construction, and refresh replaces only the names.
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

public class SwitchInterfaceAdapter2 extends BaseAdapter {

    List<String> mIfDescribeNameList;
    LayoutInflater mLayoutInflater;
    /**
     * Name to highlight. It is compared with equals, so a null value leaves every row black, and
     * each copy of it in the list turns red.
     */
    String mChooseItem;


    public SwitchInterfaceAdapter2(Context context, List<String> IfDescribeNameList, String chooseItem) {
        mIfDescribeNameList = IfDescribeNameList;
        mLayoutInflater = LayoutInflater.from(context);
        mChooseItem = chooseItem;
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
        if (convertView == null) {

            // Uses the popup variant of the row layout, but with the same text view id.
            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv_popup, parent, false);
            holder = new ViewHolder();
            holder.port = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.port.setText(mIfDescribeNameList.get(position));
        // The row's name is the receiver of equals. For example, with the list [eth0, eth1] and
        // the chosen name eth1, the first row is black and the second red.
        if (mIfDescribeNameList.get(position).equals(mChooseItem)) {
            holder.port.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_red));
        }else {
            holder.port.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.color_black));
        }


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
        // Replaces the names and redraws. The highlighted name stays as given to the constructor.
        mIfDescribeNameList = beans;
        notifyDataSetChanged();
    }
}
