/*
 * Shows the rules of one alarm type as check-box rows, and writes each toggle back into the shared
 * list and the app-wide temporary rule map. Each rule entry is a list whose element 0 is shown as
 * the label and whose element 1 is the on flag. After every toggle, the handler gets a message
 * with what 773 and the alarm type in arg1.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;

public class PushAlarmRuleSettingAdapter extends BaseAdapter {
    Context mContext = null;
    LayoutInflater mLayoutInflater = null;
    /**
     * The alarm type keys the edited list in CloudEyeAPP.mPushAlarmRuleMap4Temp and is also sent
     * in arg1 of each message.
     */
    int mAlarmType = 0;
    /**
     * Held by reference, so a toggle changes the caller's list as well as the map entry.
     */
    List<List<Integer>> mAlarmRuleList = null;
    Handler mHandler = null;

    public PushAlarmRuleSettingAdapter(Context context, List<List<Integer>> AlarmRuleList, int AlarmType, Handler handler) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAlarmType = AlarmType;
        mAlarmRuleList = AlarmRuleList;
        mHandler = handler;
    }

    private class ViewHolder {
        TextView tv;
        CheckBox cb;
    }

    @Override
    public int getCount() {
        return mAlarmRuleList == null ? 0 : mAlarmRuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlarmRuleList == null ? null : mAlarmRuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mAlarmRuleList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // a fresh row every time, so a recycled checkbox never fires the listener of another row
        View view = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.tv = (TextView) view.findViewById(R.id.item_push_set_tv);
        viewHolder.cb = (CheckBox) view.findViewById(R.id.item_push_set_cb);
        view.setTag(viewHolder);

        viewHolder.tv.setText("" + String.valueOf(mAlarmRuleList.get(position).get(0)));
        // Any non-zero flag shows as checked. setChecked runs before the listener is attached, so
        // binding a row does not send a message.
        viewHolder.cb.setChecked(mAlarmRuleList.get(position).get(1) != 0);
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The entry is replaced by a new two-element list of position plus one followed by
                // 1 or 0. For example, checking position 2 stores [3, 1].
                if (isChecked) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(position + 1);
                    temp_list.add(1);
                    mAlarmRuleList.set(position, temp_list);
                } else {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(position + 1);
                    temp_list.add(0);
                    mAlarmRuleList.set(position, temp_list);
                }
                // The update is made while holding the shared map's lock. Both branches store the
                // same list object under the alarm type.
                synchronized (CloudEyeAPP.mPushAlarmRuleMap4Temp) {
                    if (CloudEyeAPP.mPushAlarmRuleMap4Temp.get(mAlarmType) != null) {
                        CloudEyeAPP.mPushAlarmRuleMap4Temp.replace(mAlarmType, mAlarmRuleList);
                    } else {
                        CloudEyeAPP.mPushAlarmRuleMap4Temp.put(mAlarmType, mAlarmRuleList);
                    }
                }

                Message message = new Message();
                message.what = 773;
                message.arg1 = mAlarmType;
                mHandler.sendMessage(message);
            }
        });


        return view;
    }


}
