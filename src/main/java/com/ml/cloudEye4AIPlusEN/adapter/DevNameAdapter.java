/*
 * List adapter that shows device names and colours red each row whose name equals the name given
 * at construction, with all other rows in the bai colour. The name is fixed for the adapter's
 * life, while the list is read on every row.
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
import com.ml.cloudEye4AIPlusEN.model.DeviceInfo;

import java.util.List;

public class DevNameAdapter extends BaseAdapter {

    List<DeviceInfo> mDevInfoList;
    LayoutInflater mLayoutInflater;
    /**
     * Must not be null, since getView calls equals on it.
     */
    String mName;  //用来存放传过来deviceInfo中name的字段

    public DevNameAdapter(List<DeviceInfo> devInfoList, Context context, String name) {
        mDevInfoList = devInfoList;
        mLayoutInflater = LayoutInflater.from(context);
        mName = name;
    }

    @Override
    public int getCount() {
        // getView indexes mDevInfoList directly and relies on this count being 0 when the list is
        // null.
        return null == mDevInfoList ? 0 : mDevInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mDevInfoList ? null : mDevInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == mDevInfoList ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVH;
        DeviceInfo mDeviceInfo = mDevInfoList.get(position);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_main_zhenlv_device, parent, false);
            mVH = new ViewHolder();
            mVH.title = (TextView) convertView.findViewById(R.id.main_zhenlv_text);
            convertView.setTag(mVH);
        } else
            mVH = (ViewHolder) convertView.getTag();

        if (mDeviceInfo != null)
            mVH.title.setText(mDeviceInfo.getDevName());
        else
            mVH.title.setText("");
        // A null item has no name here and is shown in the bai colour.
        String temp = mDeviceInfo != null ? mDeviceInfo.getDevName() : null;
        // Example: with mName "Cam A" and devices "Cam A" and "Cam B", only the first row is red;
        // several devices sharing that name would all be red.
        if (mName.equals(temp)) {
            // Colours come from the CloudEyeAPP resources, not from the Context passed to the
            // constructor.
            mVH.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
        } else {
            mVH.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.bai));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
