/*
 * Lists the stored devices whose state equals 2 and opens PushAlarmRuleSettingActivity for the
 * tapped one, passing its uid and name. On creation it posts message MAIN2_ONPAUSE to the bus channel
 * "MainActivity2" and sets the layout. The views are bound and the list is rebuilt from the device
 * database in init(), which runs on every onResume, so returning from the settings screen rereads
 * the records.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.PushAlarmRuleAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.ArrayList;

public class PushAlarmRuleActivity extends BaseActivity {

    ImageView mBackImageView;
    ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
        this.setContentView(R.layout.activity_push_config);
    }

    /**
     * Called from onResume, after setContentView in onCreate, so findViewById finds the layout's
     * views; each call builds a new adapter and reattaches both listeners.
     */
    public void init(){
        mBackImageView = (ImageView) findViewById(R.id.push_back);
        mBackImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.push_lv);
        ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        final ArrayList<DeviceRecord> deviceRecordListv2 = new ArrayList<>();
        // With a null or empty record list the method returns before an adapter is set, so on
        // first resume the list has no adapter and on later resumes it keeps the previous one.
        if(deviceRecordList==null || deviceRecordList.size()<=0) return;

        // Only records with getDevState() == 2 are kept, in database order; e.g. states [2, 0, 2]
        // give two rows, the first and third records.
        for(int index=0;index<deviceRecordList.size();index++){
            if(deviceRecordList.get(index).getDevState()==2){
                deviceRecordListv2.add(deviceRecordList.get(index));
            }
        }
        PushAlarmRuleAdapter pushAlarmRuleAdapter = new PushAlarmRuleAdapter(this,deviceRecordListv2);
        mListView.setAdapter(pushAlarmRuleAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PushAlarmRuleActivity.this, PushAlarmRuleSettingActivity.class);
                Bundle bundle = new Bundle();
                // position indexes deviceRecordListv2, the same filtered list the adapter
                // received, so row n maps to the n-th state-2 record, not the n-th database
                // record.
                bundle.putString("DevUid",deviceRecordListv2.get(position).getUid());
                bundle.putString("DevName",deviceRecordListv2.get(position).getDevName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
