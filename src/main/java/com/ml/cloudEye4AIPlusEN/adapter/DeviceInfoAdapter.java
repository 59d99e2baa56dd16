/*
 * List adapter that turns each function code in the list into one of four string labels, one row
 * per code.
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

import java.util.ArrayList;

public class DeviceInfoAdapter extends BaseAdapter {

    LayoutInflater mLayoutInflater = null;
    Context mContext = null;
    /**
     * Holds one code per row in display order; elements must be non-null because getView switches
     * on the unboxed value.
     */
    ArrayList<Integer> mFuncValueList = null;

    public DeviceInfoAdapter(Context context, ArrayList<Integer> FuncValueList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mFuncValueList = FuncValueList;
    }

    @Override
    public int getCount() {
        return null == mFuncValueList ? 0 : mFuncValueList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mFuncValueList ? null : mFuncValueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == mFuncValueList ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVH;

        if (convertView == null) {
            // Rows are inflated once and their TextView is cached in the tag, so recycled views
            // skip the lookup.
            convertView = mLayoutInflater.inflate(R.layout.item_device_info, parent, false);
            mVH = new ViewHolder();
            mVH.tv1 = (TextView) convertView.findViewById(R.id.item_device_info_tv);
            convertView.setTag(mVH);
        } else {
            mVH = (ViewHolder) convertView.getTag();
        }

        Integer value = mFuncValueList.get(position);
        // Example: a list [4097, 4099] gives two rows with the basic_info and network_info
        // strings. A code outside the four cases sets no text, so the row keeps the layout's text
        // or a recycled row's old label.
        switch (value) {
            case 4097: // 基本信息
                // Labels are read from the CloudEyeAPP instance, not from mContext.
                mVH.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.basic_info));
                break;
            case 4098: // 通道状态
                mVH.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.channel_state));
                break;
            case 4099: // 网络信息
                mVH.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.network_info));
                break;
            case 4100: // 硬盘信息
                mVH.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.disk_info));
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv1;
    }
}
