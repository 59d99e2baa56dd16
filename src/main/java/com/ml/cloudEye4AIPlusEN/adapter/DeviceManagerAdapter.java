/*
 * Binds a list of DeviceRecord rows and forwards each button tap to the one ButtonInterface set
 * through buttonSetOnclick. getView reuses rows through a ViewHolder kept as the view tag. It
 * rebinds every button on each call with the current position, so a recycled row reports the
 * position it now shows. A null list gives zero rows.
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
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;

import java.util.ArrayList;

/**
 * Device list of the device manager: name, uid and state of each device, with five buttons
 * reported through ButtonInterface as which = 1 delete, 2 edit, 3 info, 4 live view, 5 upgrade.
 */
public class DeviceManagerAdapter extends BaseAdapter {

    LayoutInflater mLayoutInflater = null;
    ArrayList<DeviceRecord> mDeviceRecordList = null;
    /**
     * May stay null, in which case button taps are ignored.
     */
    ButtonInterface mButtonInterface = null;

    public interface ButtonInterface {
        void onclick(View view, int position, int which);
    }

    public DeviceManagerAdapter(Context context, ArrayList<DeviceRecord> deviceRecordList) {
        mLayoutInflater = LayoutInflater.from(context);
        mDeviceRecordList = deviceRecordList;
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        mButtonInterface = buttonInterface;
    }

    /**
     * 刷新页面
     */
    public void refresh(ArrayList<DeviceRecord> deviceRecordList) {
        // Keeps the caller's list object itself rather than a copy, and then asks the view to
        // redraw.
        mDeviceRecordList = deviceRecordList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem then returns null and getItemId returns 0.
        return null == mDeviceRecordList ? 0 : mDeviceRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mDeviceRecordList ? null : mDeviceRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == mDeviceRecordList ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mVH;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_device_manage, parent, false);
            mVH = new ViewHolder();
            mVH.name = (TextView) convertView.findViewById(R.id.item_devmg_name);
            mVH.uid = (TextView) convertView.findViewById(R.id.item_devmg_uid);
            mVH.state = (TextView) convertView.findViewById(R.id.item_devmg_state);
            mVH.delete = convertView.findViewById(R.id.item_devmg_delete);
            mVH.modify = convertView.findViewById(R.id.item_devmg_modify);
            mVH.info = convertView.findViewById(R.id.item_devmg_info);
            mVH.play = convertView.findViewById(R.id.item_devmg_play);
            mVH.update = convertView.findViewById(R.id.item_devmg_update);
            convertView.setTag(mVH);
        } else {
            mVH = (ViewHolder) convertView.getTag();
        }

        // The list cannot be null here, because with a null list getCount is 0 and no row is
        // requested.
        DeviceRecord deviceRecord = mDeviceRecordList.get(position);
        mVH.name.setText(deviceRecord.getDevName());
        mVH.uid.setText(deviceRecord.getUid());
        //2 在线
        if (deviceRecord.getDevState() == 2) {
            mVH.state.setText(CloudEyeAPP.getInstance().getString(R.string.online));
        } else {
            mVH.state.setText(CloudEyeAPP.getInstance().getString(R.string.offline));
        }

        // The which codes 1 to 5 are fixed here, and the ButtonInterface receiver has to use the
        // same mapping.
        setButton(mVH.delete, position, 1);
        setButton(mVH.modify, position, 2);
        setButton(mVH.info, position, 3);
        setButton(mVH.play, position, 4);
        setButton(mVH.update, position, 5);
        return convertView;
    }

    private void setButton(View button, final int position, final int which) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonInterface != null) {
                    mButtonInterface.onclick(v, position, which);
                }
            }
        });
    }

    private class ViewHolder {
        TextView name;
        TextView uid;
        TextView state;
        View delete;
        View modify;
        View info;
        View play;
        View update;
    }
}
