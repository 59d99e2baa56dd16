/*
 * Shows a list of saved devices whose record state equals 2 and lets the user pick one. The pick
 * is not handled here but forwarded to the host as internal messages. The list is rebuilt from the
 * device database each time onCreateView runs. The host is cast to MainActivity2 in several
 * places, so this fragment must be attached to that activity. It declines back presses and
 * messages by returning false.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.DevNameAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseDevFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnTouchListener {
    public static final String TAG = "ChooseDevFragment";
    private ListView mLv;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, and the returned view is attached to the container by the
        // fragment manager.
        View rootView = inflater.inflate(R.layout.main_zhenlv, null);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait, a tap outside the list dismisses the device chooser
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
                }
            }
        });

        mLv = (ListView) rootView.findViewById(R.id.main_zhenlv_lv);

        final List<DeviceInfo> devInfoList = new ArrayList<>();

        // Records with any other state are skipped, and a null or empty result leaves devInfoList
        // empty, so the list shows no rows.
        ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();

        if (deviceRecordList != null && deviceRecordList.size() > 0) {
            for (int i = 0; i < deviceRecordList.size(); ++i) {
                if (deviceRecordList.get(i).getDevState() == 2) {

                    // Only the name and uid are copied into each DeviceInfo the adapter displays.
                    DeviceInfo devinfo = new DeviceInfo();
                    devinfo.setDevName(deviceRecordList.get(i).getDevName());
                    devinfo.setDevUid(deviceRecordList.get(i).getUid());
                    devInfoList.add(devinfo);
                }
            }
        }


        // Also passes the host's current device name, alongside the filtered list.
        final DevNameAdapter adapter = new DevNameAdapter(devInfoList, mActivity, ((MainActivity2)mActivity).getCurDevName());
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // After a bounds check on the captured list, the host is first told to switch to
                // the chosen uid and is then sent DEV_CHOOSE_FRAGMENT. Both orientation branches
                // send that same message, whereas the root click handler sends it only in
                // portrait.
                if (devInfoList != null && position >= 0 && position < devInfoList.size()) {
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.MSG_SWITCH_DEV_LAND, devInfoList.get(position).getDevUid()));
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
                    } else {
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.DEV_CHOOSE_FRAGMENT));
                    }
                }

            }
        });
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
