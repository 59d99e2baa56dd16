/*
 * Keeps its own copy of the list given to setData, and null gives an empty list. Any change of
 * data, style, row height or selected position calls notifyDataSetChanged, so the wheel rebuilds
 * its rows.
 */
package com.wx.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wx WheelView widget (not served by any registry): the adapter that shows each
 * data item as text (String.valueOf), the selected one in the style's selected colour and size.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mData = new ArrayList<>();
    private WheelView.WheelViewStyle mStyle = new WheelView.WheelViewStyle();
    private int mItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mSelectedPosition;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setWheelStyle(WheelView.WheelViewStyle style, int itemHeight) {
        mStyle = style;
        mItemHeight = itemHeight;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        boolean selected = position == mSelectedPosition;
        textView.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
        textView.setText(String.valueOf(mData.get(position)));
        return textView;
    }
}
