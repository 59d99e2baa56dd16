/*
 * Shows a device's basic details: name, a type label, software version and version description.
 * They come from a JSON string passed in the launching intent, along with the device UID and
 * channel number. onCreate turns the extras into a DevBasicInfoParam with Gson, sets the layout,
 * then hands everything to init, which fills the views and wires up the rows. Tapping a row opens
 * a popup that repeats that row's caption and value.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.DevBasicInfoParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;

public class BasicInfoActivity extends BaseActivity implements View.OnClickListener{

    ImageView mBackImageView;
    /**
     * Each row pairs a value view with a caption view whose name ends in t; onClick passes the
     * caption first and the value second to the popup.
     */
    LinearLayout mDevNameLayout,mDevTypeLayout,mDevVersionLayout,mVersionDesLayout;

    //代表名称
    TextView mDevNameTextView,mDevNameTextViewt;
    //代表类型
    TextView mDevTypeTextView,mDevTypeTextViewt;
    //代表版本
    TextView mDevVersionTextView,mDevVersionTextViewt;
    //代表描述
    TextView mVersionDesTextView,mVersionDesTextViewt;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // These defaults (channel 0, null UID, null info) stand when there are no extras; a null
        // UID or null info makes init return early.
        int nChanNum = 0;
        String string4Uid = null;
        DevBasicInfoParam devBasicInfoParam = null;
        if(null != bundle) {
            // Bundle.getInt returns 0 when the key is missing, so a missing channel still counts
            // as valid.
            nChanNum = bundle.getInt("ChanNum");
            string4Uid = bundle.getString("DevUid");
            String string4BasicInfo = bundle.getString("DevBasicInfo");
            // JSON is parsed only when the extra is present; otherwise devBasicInfoParam stays
            // null.
            if(null != string4BasicInfo) {
                Gson gson = new Gson();
                devBasicInfoParam = gson.fromJson(string4BasicInfo,DevBasicInfoParam.class);
            }
        }
        // The layout is set after the extras are read but before init, which needs the views to
        // exist.
        setContentView(R.layout.device_info_basic);

        init(string4Uid,nChanNum,devBasicInfoParam);
    }

    public void init(String Uid, int nChanNum, DevBasicInfoParam devBasicInfoParam){

        mDevNameTextView = (TextView)findViewById(R.id.basic_tv1);
        mDevTypeTextView = (TextView)findViewById(R.id.basic_tv2);
        mDevVersionTextView = (TextView)findViewById(R.id.basic_tv3);
        mVersionDesTextView = (TextView)findViewById(R.id.basic_tv4);

        mDevNameTextViewt  = (TextView)findViewById(R.id.basic_tvt1);
        mDevTypeTextViewt = (TextView)findViewById(R.id.basic_tvt2);
        mDevVersionTextViewt = (TextView)findViewById(R.id.basic_tvt3);
        mVersionDesTextViewt = (TextView)findViewById(R.id.basic_tvt4);

        mBackImageView = (ImageView)findViewById(R.id.basic_back);
        mDevNameLayout = (LinearLayout)findViewById(R.id.basic_ly1);
        mDevTypeLayout = (LinearLayout)findViewById(R.id.basic_ly2);
        mDevVersionLayout = (LinearLayout)findViewById(R.id.basic_ly3);
        mVersionDesLayout = (LinearLayout)findViewById(R.id.basic_ly4);

        // Returns before any text or click listener is set when the UID is missing, the channel is
        // negative, or the info or its body is missing; the views then keep whatever the layout
        // gives them.
        if(null == Uid || nChanNum < 0 || null == devBasicInfoParam|| null == devBasicInfoParam.getBody()){
            LogUtils.i("Uid/ChanNum/BasicInfo Invalid");
            return;
        }

        mDevNameTextView.setText(devBasicInfoParam.getBody().getDVRName());
        // Uses the first four characters of the UID, so the UID must have at least four characters
        // or substring throws StringIndexOutOfBoundsException.
        String Uidv2 = Uid.substring(0,4);
        // The label is a type prefix, the UID prefix and the channel. Example: type 3, a UID
        // starting "ABCD" and channel 2 give "IPCAM-ABCD-CH2". Types 2 and 5 both give NVR, and
        // any code other than 1 to 5 or 8 gives Unknown.
        switch(devBasicInfoParam.getBody().getDevType()){
            case 1:
            {
                mDevTypeTextView.setText("DVR-"+Uidv2+"-CH"+nChanNum);
                break;
            }
            case 2:
            {
                mDevTypeTextView.setText("NVR-"+Uidv2+"-CH"+nChanNum);
                break;
            }
            case 3:
            {
                mDevTypeTextView.setText("IPCAM-"+Uidv2+"-CH"+nChanNum);
                break;
            }
            case 4:
            {
                mDevTypeTextView.setText("DEC-"+Uidv2+"-CH"+nChanNum);
                break;
            }
            case 5:
            {
                mDevTypeTextView.setText("NVR-"+Uidv2+"-CH"+nChanNum);
                break;
            }
            case 8:
            {
                mDevTypeTextView.setText("HVR-"+Uidv2+"-CH"+nChanNum);
                break;
            }

            default:
            {
                mDevTypeTextView.setText("Unknown-"+Uidv2+"-CH"+nChanNum);
                break;
            }
        }

        mDevVersionTextView.setText(devBasicInfoParam.getBody().getSoftwareVersion());
        mVersionDesTextView.setText(devBasicInfoParam.getBody().getVersionDescription());

        // Listeners are attached only on this path, after valid data has filled the views.
        mBackImageView.setOnClickListener(this);
        mDevNameLayout.setOnClickListener(this);
        mDevTypeLayout.setOnClickListener(this);
        mDevVersionLayout.setOnClickListener(this);
        mVersionDesLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.basic_back:
                finish();
                break;
            case R.id.basic_ly1:
                // Every row builds its popup the same way: this activity, the row's caption, its
                // current value, and the literal "ok".
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mDevNameTextViewt.getText().toString(), mDevNameTextView.getText().toString(), "ok");
                break;
            case R.id.basic_ly2:
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mDevTypeTextViewt.getText().toString(), mDevTypeTextView.getText().toString(), "ok");
                break;
            case R.id.basic_ly3:
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mDevVersionTextViewt.getText().toString(), mDevVersionTextView.getText().toString(), "ok");
                break;
            case R.id.basic_ly4:
                Popup4PortraitUtil.initTextWindow2(BasicInfoActivity.this, mVersionDesTextViewt.getText().toString(), mVersionDesTextView.getText().toString(), "ok");
                break;
            default:
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving this screen calls AppUtil.saveLog, as the other screens do.
        AppUtil.saveLog();
    }
}
