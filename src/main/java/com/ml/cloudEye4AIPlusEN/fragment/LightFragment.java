/*
 * Shows and edits a device's light settings. initData must run before the view is built. It stores
 * the supported light-type keys and the channel count, and it parses the JSON settings into a
 * LightParam when channum is 1 or into a LightParam4NVR otherwise. onCreateView sets up three
 * dropdown lists (type, mode, day/night), each opened and closed by tapping its header row, then
 * fills the text views and seek bar from whichever parsed object matches mChanNum. The selected
 * display strings are the only edit state. modify() compares them against the same string
 * resources to recover numeric codes, writes those into the parsed object and serializes it back
 * to JSON, which Save forwards to MainActivity2.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.LightAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.smartConfig2.LightParam4NVR;
import com.ml.cloudEye4AIPlusEN.smartconfig.LightParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LightFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    public static final String TAG = "LightFragment";

    LinearLayout mTypeLayout, mTypeLayoutView, mModelLayout, mModelLayoutView;

    LinearLayout mDaynightLayout,mDaynightLayoutView,mDaynightLayoutView2;

    ListView mTypeListView, mModelListView,mDaynightListView;

    TextView mTypeTextView, mModelTextView, mProgressTextView,mDaynightTextView;

    SeekBar mSeekBar;

    RelativeLayout mCloseLayout,mSaveLayout;

    /**
     * Made visible when the mode resolves to light9, or when the single-channel enable flag is 0.
     * Hidden for light7 and light8.
     */
    View mCoverView;

    Gson mGson = new Gson();

    /**
     * Only one of mLightParam and mLightParam4NVR is filled by initData, chosen by channum.
     * modify() reads the one that matches mChanNum.
     */
    LightParam mLightParam = null;

    LightParam4NVR mLightParam4NVR = null;

    /**
     * Raw type keys from the caller. Only "Warm", "Ir" and "Ir_Warm" are recognised; any other key
     * gets no list entry.
     */
    ArrayList<String> mLightTypeList = null;

    /**
     * Maps each recognised type key to its display string. modify() does the reverse lookup by
     * value to turn the shown text back into a key.
     */
    ConcurrentHashMap<String, String> mLightTypeMap = new ConcurrentHashMap<>();

    ArrayList<String> mLightModelList = new ArrayList<>();

    /**
     * 1 selects the LightParam path. Any other value, including the default 0, selects the
     * LightParam4NVR path and shows the day/night row.
     */
    int mChanNum = 0;

    /**
     * Labels light15 to light18 in order, so a list index equals the dayNightMode code 0 to 3 used
     * in onCreateView and modify().
     */
    ArrayList<String> mDaynightList = new ArrayList<>();

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_light, null);
        mCloseLayout = view.findViewById(R.id.main_light_close);
        mSaveLayout = view.findViewById(R.id.main_light_save);
        mTypeTextView = view.findViewById(R.id.main_light_type_tv);
        mModelTextView = view.findViewById(R.id.main_light_model_tv);
        mTypeLayout = view.findViewById(R.id.main_light_type_ly);
        mModelLayout = view.findViewById(R.id.main_light_model_ly);
        mCoverView = view.findViewById(R.id.main_light_cover1);
        mTypeLayoutView = view.findViewById(R.id.main_light_type_view);
        mModelLayoutView = view.findViewById(R.id.main_light_model_view);
        mTypeListView = view.findViewById(R.id.main_light_type_lv);
        mModelListView = view.findViewById(R.id.main_light_model_lv);
        mSeekBar = view.findViewById(R.id.main_light_pb);
        mProgressTextView = view.findViewById(R.id.main_light_gress);
        mDaynightTextView = view.findViewById(R.id.main_light_daynight_tv);
        mDaynightLayout = view.findViewById(R.id.main_light_daynight_ly);
        mDaynightLayoutView = view.findViewById(R.id.main_light_daynight_view);
        mDaynightListView = view.findViewById(R.id.main_light_daynight_lv);
        mDaynightLayoutView2 = view.findViewById(R.id.main_light_daynight_view_ly);

        mDaynightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDaynightLayoutView.getVisibility() == View.VISIBLE) {
                    mDaynightLayoutView.setVisibility(View.GONE);
                } else {
                    mDaynightLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The list is cleared first because onCreateView can run again when the view is recreated;
        // without it the four labels would be appended twice.
        mDaynightList.clear();
        mDaynightList.add(getString(R.string.string_smartlight_light15));
        mDaynightList.add(getString(R.string.string_smartlight_light16));
        mDaynightList.add(getString(R.string.string_smartlight_light17));
        mDaynightList.add(getString(R.string.string_smartlight_light18));

        LightAdapter daynightAdapter = new LightAdapter(mDaynightList, CloudEyeAPP.getInstance());
        mDaynightListView.setAdapter(daynightAdapter);
        mDaynightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDaynightLayoutView.setVisibility(View.GONE);
                // The label is rewritten only when the choice differs from what is shown. Nothing
                // is sent until Save is pressed.
                if (!mDaynightTextView.getText().toString().equals(mDaynightList.get(i))) {
                    mDaynightTextView.setText(mDaynightList.get(i));
                }
            }
        });



        mTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTypeLayoutView.getVisibility() == View.VISIBLE) {
                    mTypeLayoutView.setVisibility(View.GONE);
                } else {
                    mTypeLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        mModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mModelLayoutView.getVisibility() == View.VISIBLE) {
                    mModelLayoutView.setVisibility(View.GONE);
                } else {
                    mModelLayoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        mCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING, 1, 0));
            }
        });
        mSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty result means there was nothing to send. That happens when no data was
                // loaded. It raises a toast instead of sending message 1282.
                String data = modify();
                if (TextUtils.isEmpty(data)) {
                    AppUtil.showToast(getString(R.string.string_smartlight_light10));
                } else {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("light", data);
                    message.setData(bundle);
                    message.what = 1282;
                    ((MainActivity2) mActivity).handleMessage(message);
                }
            }
        });

        // Order matters only for display. Mode codes are derived later by comparing text, not by
        // position.
        mLightModelList.clear();
        mLightModelList.add(getString(R.string.string_smartlight_light7));
        mLightModelList.add(getString(R.string.string_smartlight_light8));
        mLightModelList.add(getString(R.string.string_smartlight_light9));

        LightAdapter modelAdapter = new LightAdapter(mLightModelList, CloudEyeAPP.getInstance());
        mModelListView.setAdapter(modelAdapter);

        mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mModelLayoutView.setVisibility(View.GONE);
                if (!mModelTextView.getText().toString().equals(mLightModelList.get(i))) {
                    mModelTextView.setText(mLightModelList.get(i));
                    // light7 and light8 hide the cover; any other choice, which here can only be
                    // light9, shows it.
                    if (mLightModelList.get(i).equals(getString(R.string.string_smartlight_light7))) {
                        mCoverView.setVisibility(View.GONE);
                    } else if (mLightModelList.get(i).equals(getString(R.string.string_smartlight_light8))) {
                        mCoverView.setVisibility(View.GONE);
                    } else {
                        mCoverView.setVisibility(View.VISIBLE);
                        mCoverView.setOnClickListener(null);
                    }
                }
            }
        });

        // Built in the caller's key order, skipping unknown keys. For example ["Ir", "Foo",
        // "Warm"] yields [light5, light4], and the click handler indexes this same list.
        ArrayList<String> mlists = new ArrayList<>();

        // If initData was not called first, mLightTypeList is null, the type dropdown is empty and
        // mLightTypeMap stays empty.
        if (mLightTypeList != null) {
            for (int i = 0; i < mLightTypeList.size(); i++) {
                if (mLightTypeList.get(i).equals("Warm")) {
                    mLightTypeMap.put("Warm", getString(R.string.string_smartlight_light4));
                    mlists.add(getString(R.string.string_smartlight_light4));
                }
                if (mLightTypeList.get(i).equals("Ir")) {
                    mLightTypeMap.put("Ir", getString(R.string.string_smartlight_light5));
                    mlists.add(getString(R.string.string_smartlight_light5));
                }
                if (mLightTypeList.get(i).equals("Ir_Warm")) {
                    mLightTypeMap.put("Ir_Warm", getString(R.string.string_smartlight_light6));
                    mlists.add(getString(R.string.string_smartlight_light6));
                }
            }
        }
        LightAdapter typeAdapter = new LightAdapter(mlists, CloudEyeAPP.getInstance());
        mTypeListView.setAdapter(typeAdapter);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mTypeLayoutView.setVisibility(View.GONE);
                if (!mTypeTextView.getText().toString().equals(mlists.get(i))) {
                    mTypeTextView.setText(mlists.get(i));
                }
            }
        });

        if(mChanNum == 1){
            mDaynightLayoutView2.setVisibility(View.GONE);
            // Each entry is matched by typeName. "IrLight" carries enable, mode and level, and
            // "LightType" carries the type key. Entries with a null param are ignored.
            if (mLightParam != null&&mLightParam.getImageList()!=null) {
                List<LightParam.ImageListBean> lists = mLightParam.getImageList();
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getTypeName().equals("IrLight")&&lists.get(i).getParam()!=null) {
                        int mode = lists.get(i).getParam().getMode();
                        int enable = lists.get(i).getParam().getEnable();

                        // An enable of 0 overrides the mode and shows light9 with the cover.
                        // Otherwise mode 0 shows light7, mode 1 shows light8, and any other mode
                        // falls back to light7.
                        if (enable == 0) {
                            mCoverView.setVisibility(View.VISIBLE);
                            mCoverView.setOnClickListener(null);
                            mModelTextView.setText(getString(R.string.string_smartlight_light9));
                        } else {
                            switch (mode) {
                                case 0:
                                    mCoverView.setVisibility(View.GONE);
                                    mModelTextView.setText(getString(R.string.string_smartlight_light7));
                                    break;
                                case 1:
                                    mCoverView.setVisibility(View.GONE);
                                    mModelTextView.setText(getString(R.string.string_smartlight_light8));
                                    break;
                                default:
                                    mCoverView.setVisibility(View.GONE);
                                    mModelTextView.setText(getString(R.string.string_smartlight_light7));
                                    break;
                            }
                        }
                        // The seek bar clamps the level to its own range.
                        mSeekBar.setProgress(lists.get(i).getParam().getLevel());
                        // The text is set by hand because the seek bar listener that mirrors
                        // progress is only registered at the end of onCreateView.
                        mProgressTextView.setText("" + mSeekBar.getProgress());
                    }
                    if (lists.get(i).getTypeName().equals("LightType")&&lists.get(i).getParam()!=null) {
                        String lighttype = lists.get(i).getParam().getType();
                        // A type key that is absent from mLightTypeMap, for example one not passed
                        // in lists, makes get return null and leaves the label blank.
                        mTypeTextView.setText(lighttype == null ? null : mLightTypeMap.get(lighttype));
                    }
                }
            }
        }else{
            mDaynightLayoutView2.setVisibility(View.VISIBLE);
            if(mLightParam4NVR != null&&mLightParam4NVR.getData()!=null){
                LightParam4NVR.DataBean dataBean = mLightParam4NVR.getData();
                mTypeTextView.setText(dataBean.getLightType() == null ? null : mLightTypeMap.get(dataBean.getLightType()));

                int mode = dataBean.getIcrLightMode();
                // The NVR codes run the other way from the single-channel ones: 0 shows light9
                // with the cover, 1 shows light8, 2 shows light7, and any other code falls back to
                // light7. modify() uses the same mapping in reverse.
                switch (mode) {
                    case 0:
                        mCoverView.setVisibility(View.VISIBLE);
                        mCoverView.setOnClickListener(null);
                        mModelTextView.setText(getString(R.string.string_smartlight_light9));
                        break;
                    case 1:
                        mCoverView.setVisibility(View.GONE);
                        mModelTextView.setText(getString(R.string.string_smartlight_light8));
                        break;
                    case 2:
                        mCoverView.setVisibility(View.GONE);
                        mModelTextView.setText(getString(R.string.string_smartlight_light7));
                        break;
                    default:
                        mCoverView.setVisibility(View.GONE);
                        mModelTextView.setText(getString(R.string.string_smartlight_light7));
                        break;
                }

                mSeekBar.setProgress(dataBean.getIcrLightAue());
                mProgressTextView.setText("" + mSeekBar.getProgress());

                // Codes 0 to 3 select light15 to light18; any other code falls back to light15.
                // Without a dayNightMode object the label keeps its layout text.
                if (dataBean.getDayNightMode() != null) {
                    switch (dataBean.getDayNightMode().getDayNightMode()) {
                        case 0:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light15));
                            break;
                        case 1:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light16));
                            break;
                        case 2:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light17));
                            break;
                        case 3:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light18));
                            break;
                        default:
                            mDaynightTextView.setText(getString(R.string.string_smartlight_light15));
                            break;

                    }
                }
            }
        }



        // The listener only mirrors progress into the label. modify() reads the value straight
        // from mSeekBar when saving.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mProgressTextView.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return view;
    }

    /**
     * Only fields are stored here and no view is touched, so the call must come before
     * onCreateView for the values to be shown. Empty or non-JSON data leaves the parsed objects
     * unchanged, which on a first call means null.
     */
    public void initData(ArrayList<String> lists, String lightdata,int channum) {
        mLightTypeList = lists;
        mChanNum = channum;
        if (!TextUtils.isEmpty(lightdata)) {
            if (AppUtil.isJSONValid(lightdata)) {
                if(channum ==1){
                    mLightParam = mGson.fromJson(lightdata, LightParam.class);
                }else{
                    mLightParam4NVR = mGson.fromJson(lightdata, LightParam4NVR.class);
                }
            }
        }
    }

    /**
     * Returns the edited settings as JSON, or "" when nothing was loaded for the current channel
     * mode. Before serializing, it mutates the parsed object in place, so every field it does not
     * set is sent back as loaded, and repeated saves build on the earlier edits.
     */
    public String modify() {
        String data = "";
        // Single channel: light7 gives enable 1, mode 0. light8 gives enable 1, mode 1. Anything
        // else, including light9, keeps enable 0, mode 0.
        if (mChanNum == 1) {
            int model = 0;
            int enable = 0;
            if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))) {
                enable = 1;
                model = 0;
            } else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))) {
                enable = 1;
                model = 1;
            }
            int level = mSeekBar.getProgress();
            String type = "Warm";
            String temptype = mTypeTextView.getText().toString();
            // Reverse lookup from display text to key. If the label is light5 the key becomes
            // "Ir"; if the label matches no value (for example it is blank), the key stays "Warm".
            for (Map.Entry<String, String> entry : mLightTypeMap.entrySet()) {
                if (temptype.equals(entry.getValue())) {
                    type = entry.getKey();
                }
            }

            if (mLightParam != null&&mLightParam.getImageList()!=null) {
                List<LightParam.ImageListBean> lists = mLightParam.getImageList();
                for (int i = 0; i < lists.size(); i++) {
                    // The same getTypeName matching as in onCreateView. Only the IrLight and
                    // LightType entries are rewritten.
                    if (lists.get(i).getTypeName().equals("IrLight") && lists.get(i).getParam() != null) {
                        LightParam.ImageListBean.ParamBean paramBean = lists.get(i).getParam();
                        paramBean.setMode(model);
                        paramBean.setEnable(enable);
                        paramBean.setLevel(level);
                        mLightParam.getImageList().get(i).setParam(paramBean);
                    }
                    if (lists.get(i).getTypeName().equals("LightType") && lists.get(i).getParam() != null) {
                        LightParam.ImageListBean.ParamBean paramBean = lists.get(i).getParam();
                        paramBean.setType(type);
                        mLightParam.getImageList().get(i).setParam(paramBean);
                    }
                }
            }

            // If mLightParam is null, data stays empty so the caller shows the empty-data toast.
            if (mLightParam != null) {
                data = mGson.toJson(mLightParam);
            }
        } else {
            int daynight = 0;

            // Text to code: light15 gives 0, light16 gives 1, light17 gives 2, and any other text,
            // even an empty label, gives 3.
            if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light15))) {
                daynight = 0;
            } else if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light16))) {
                daynight = 1;
            }else if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light17))) {
                daynight = 2;
            }else{
                daynight = 3;
            }

            int model = 0;
            // light7 gives 2 and light8 gives 1. Anything else, in practice light9, keeps 0, which
            // onCreateView shows as light9 with the cover.
            if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))) {
                model = 2;
            } else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))) {
                model = 1;
            }
            int level = mSeekBar.getProgress();
            String type = "Warm";
            String temptype = mTypeTextView.getText().toString();
            for (Map.Entry<String, String> entry : mLightTypeMap.entrySet()) {
                if (temptype.equals(entry.getValue())) {
                    type = entry.getKey();
                }
            }
            // without loaded NVR data, leave data empty so the caller shows a toast
            if (mLightParam4NVR != null && mLightParam4NVR.getData() != null) {
                mLightParam4NVR.getData().setIcrLightAue(level);
                mLightParam4NVR.getData().setIcrLightMode(model);
                mLightParam4NVR.getData().setLightType(type);
                // The day/night choice is written only if the loaded data already had a
                // dayNightMode object; otherwise the selection is not included in the JSON.
                if (mLightParam4NVR.getData().getDayNightMode() != null) {
                    mLightParam4NVR.getData().getDayNightMode().setDayNightMode(daynight);
                }
                data = mGson.toJson(mLightParam4NVR);
            }
        }
        // The full JSON is logged at error level on every call, including the empty case.
        LogUtils.e("==data==" + data);
        return data;
    }


}
