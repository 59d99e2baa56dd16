/*
 * Lets the user edit a device's light settings and send them back as JSON. initData parses the
 * incoming JSON into one of two formats, chosen by channel count: a single-channel LightParam or
 * an NVR-style LightParam4NVR. onCreateView then builds dropdown lists for light type, light mode
 * and day/night mode, and fills their labels from that parsed object. The save button calls
 * modify, which reads the displayed label texts back into numeric codes and type keys, writes them
 * into the same parsed object and serializes it. The result goes to MainActivity2 as message 1282.
 * initData must run before onCreateView, because the view reads the type list, channel count and
 * parsed data only once.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The label texts in the views are the only record of the user's choices, so modify decodes them
 * by comparing against the same string resources that onCreateView wrote.
 */
public class NewLightFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    public static final String TAG = "NewLightFragment";

    RelativeLayout mCloseImageView;
    TextView mTypeTextView;
    TextView mModelTextView;
    LinearLayout mTypeLayout;
    LinearLayout mModelLayout;
    TextView mProgressTextView;
    View mCoverView;
    LinearLayout mTypeLayoutView;
    LinearLayout mModelLayoutView;
    ListView mTypeListView;
    ListView mModelListView;
    SeekBar mSeekBar;
    RelativeLayout mSaveTextView;
    LinearLayout mDaynightLayout;
    TextView mDaynightTextView;
    LinearLayout mDaynightLayoutView;
    ListView mDaynightListView;
    LinearLayout mDaynightLayoutView2;

    //Gson
    Gson mGson = new Gson();
    //Light
    LightParam mLightParam = null;
    /**
     * Only one of mLightParam and mLightParam4NVR is filled by initData, depending on chanNum.
     * modify edits that object in place and re-serializes it, so fields the screen does not touch
     * are sent back as they were received.
     */
    LightParam4NVR mLightParam4NVR = null;
    //Light Type
    ArrayList<String> mLightTypeList = null;
    /**
     * Maps the device type keys "Warm", "Ir" and "Ir_Warm" to their localized labels. modify walks
     * it in reverse to turn the shown label back into a key.
     */
    ConcurrentHashMap<String, String> mLightTypeMap = new ConcurrentHashMap<String, String>();
    // Light Model
    ArrayList<String> mLightModelList = new ArrayList<>();
    /**
     * A value of 1 selects the single-channel LightParam format; any other value selects the NVR
     * format.
     */
    int mChanNum = 0;

    /**
     * Positions 0 to 3 in this list line up with the device dayNightMode codes 0 to 3, which both
     * onCreateView and modify rely on.
     */
    ArrayList<String> mDaynightList = new ArrayList<>();

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_light, null);
        mCloseImageView = root.findViewById(R.id.main_light_close);
        mSaveTextView = root.findViewById(R.id.main_light_save);
        mTypeTextView = root.findViewById(R.id.main_light_type_tv);
        mModelTextView = root.findViewById(R.id.main_light_model_tv);
        mTypeLayout = root.findViewById(R.id.main_light_type_ly);
        mModelLayout = root.findViewById(R.id.main_light_model_ly);
        mCoverView = root.findViewById(R.id.main_light_cover1);
        mTypeLayoutView = root.findViewById(R.id.main_light_type_view);
        mModelLayoutView = root.findViewById(R.id.main_light_model_view);
        mTypeListView = root.findViewById(R.id.main_light_type_lv);
        mModelListView = root.findViewById(R.id.main_light_model_lv);
        mSeekBar = root.findViewById(R.id.main_light_pb);
        mProgressTextView = root.findViewById(R.id.main_light_gress);
        mDaynightTextView = root.findViewById(R.id.main_light_daynight_tv);
        mDaynightLayout = root.findViewById(R.id.main_light_daynight_ly);
        mDaynightLayoutView = root.findViewById(R.id.main_light_daynight_view);
        mDaynightListView = root.findViewById(R.id.main_light_daynight_lv);
        mDaynightLayoutView2 = root.findViewById(R.id.main_light_daynight_view_ly);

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

        // Keep this add order: the label at index n is shown for dayNightMode code n, and modify
        // maps it back to the same n.
        mDaynightList.clear();
        mDaynightList.add(getString(R.string.string_smartlight_light15));
        mDaynightList.add(getString(R.string.string_smartlight_light16));
        mDaynightList.add(getString(R.string.string_smartlight_light17));
        mDaynightList.add(getString(R.string.string_smartlight_light18));
        LightAdapter daynightAdapter = new LightAdapter(mDaynightList, CloudEyeAPP.getInstance());
        mDaynightListView.setAdapter(daynightAdapter);
        mDaynightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDaynightLayoutView.setVisibility(View.GONE);
                // The label is only replaced when it differs; picking an item has no other effect
                // until save.
                if (!mDaynightTextView.getText().toString()
                        .equals(mDaynightList.get(position))) {

                    mDaynightTextView.setText(mDaynightList.get(position));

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

        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the parent is not a NewFragment, the close tap does nothing.
                Fragment parent = getParentFragment();
                if (parent instanceof NewFragment) {
                    ((NewFragment) parent).closeLightFragment();
                }

            }
        });

        mSaveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // modify returns an empty string when no parsed light data exists, which shows the
                // hint toast instead of sending anything.
                String data = modify();

                if (TextUtils.isEmpty(data)) {
                    AppUtil.showToast(getString(R.string.string_smartlight_light10));
                } else {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("light", data);
                    message.setData(bundle);
                    // The serialized light JSON goes to the hosting activity under bundle key
                    // "light" with code 1282; mActivity must be a MainActivity2 or the cast
                    // throws.
                    message.what = 1282;
                    ((MainActivity2) mActivity).handleMessage(message);
                }

            }
        });

        // Mode options: light7 and light8 are active modes, while light9 is the disabled state
        // that puts the cover over the controls.
        mLightModelList.clear();
        mLightModelList.add(getString(R.string.string_smartlight_light7));
        mLightModelList.add(getString(R.string.string_smartlight_light8));
        mLightModelList.add(getString(R.string.string_smartlight_light9));
        LightAdapter modelAdapter = new LightAdapter(mLightModelList, CloudEyeAPP.getInstance());
        mModelListView.setAdapter(modelAdapter);
        mModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mModelLayoutView.setVisibility(View.GONE);
                if (!mModelTextView.getText().toString()
                        .equals(mLightModelList.get(position))) {

                    mModelTextView.setText(mLightModelList.get(position));
                    // light7 and light8 hide the cover; any other label shows it.
                    if (mLightModelList.get(position).equals(getString(R.string.string_smartlight_light7))) {
                        mCoverView.setVisibility(View.GONE);
                    } else if (mLightModelList.get(position).equals(getString(R.string.string_smartlight_light8))) {
                        mCoverView.setVisibility(View.GONE);
                    } else {
                        mCoverView.setVisibility(View.VISIBLE);
                        // setOnClickListener, even with null, marks the view clickable, so the
                        // visible cover absorbs taps meant for the controls beneath it.
                        mCoverView.setOnClickListener(null);
                    }
                }
            }
        });

        // The item click listener below captures mlists, so list positions refer to this list.
        // Only the three recognised keys are kept, in the order of mLightTypeList; any other entry
        // is skipped.
        ArrayList<String> mlists = new ArrayList<>();
        // When initData has not run, mLightTypeList is null, and both the type dropdown and
        // mLightTypeMap stay empty.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeLayoutView.setVisibility(View.GONE);
                if (!mTypeTextView.getText().toString()
                        .equals(mlists.get(position))) {

                    mTypeTextView.setText(mlists.get(position));

                }
            }
        });

        //mLightParam
        if (mChanNum == 1) {
            // The single-channel format has no day/night setting, so that row is hidden.
            mDaynightLayoutView2.setVisibility(View.GONE);
            if (mLightParam != null && mLightParam.getImageList() != null) {
                List<LightParam.ImageListBean> lists = mLightParam.getImageList();
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getTypeName().equals("IrLight")) {
                        if (lists.get(i).getParam() != null) {
                            int mode = lists.get(i).getParam().getMode();
                            int enable = lists.get(i).getParam().getEnable();

                            // An enable value of 0 wins over mode and shows the disabled label.
                            // Otherwise mode 0 shows light7, mode 1 shows light8 and any other
                            // mode falls back to light7; for example, enable=1 with mode=1 shows
                            // light8 with the cover hidden.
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
                            // SeekBar.setProgress clamps to the bar's range, so the text is read
                            // back from the bar and shows the clamped value, not the raw level.
                            mSeekBar.setProgress(lists.get(i).getParam().getLevel());
                            mProgressTextView.setText("" + mSeekBar.getProgress());
                        }
                    }

                    if (lists.get(i).getTypeName().equals("LightType")) {
                        if (lists.get(i).getParam() != null) {
                            String lighttype = lists.get(i).getParam().getType();
                            // A type key missing from mLightTypeMap gives a null label, which
                            // shows as empty text. modify then finds no match and sends "Warm".
                            mTypeTextView.setText(lighttype == null ? null : mLightTypeMap.get(lighttype));
                        }
                    }
                }
            }
        } else {
            // NVR data carries a day/night setting, so that row is shown.
            mDaynightLayoutView2.setVisibility(View.VISIBLE);
            if (mLightParam4NVR != null && mLightParam4NVR.getData() != null) {
                LightParam4NVR.DataBean dataBean = mLightParam4NVR.getData();
                mTypeTextView.setText(dataBean.getLightType() == null ? null : mLightTypeMap.get(dataBean.getLightType()));
                // NVR mode codes run the other way from the single-channel ones: 0 is disabled
                // (light9 with the cover), 1 is light8 and 2 is light7. Unknown codes show light7.
                // modify reverses this mapping.
                int mode = dataBean.getIcrLightMode();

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

                // Codes 0 to 3 pick the matching list entry, and an unknown code shows the first
                // entry. A missing dayNightMode object leaves the label as the layout set it,
                // which modify then decodes as code 3.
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

        // The listener is attached only after the initial setProgress calls, which is why the
        // progress text was set by hand above.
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

        return root;
    }

    /**
     * Must be called before onCreateView. The list is stored as given, not copied. Empty or
     * invalid JSON leaves both parsed fields as they were, null on a first call, and modify then
     * returns an empty string. For the NVR format, mLightParam is not cleared.
     */
    public void initData(ArrayList<String> lists, String lightdata, int chanNum) {
        mLightTypeList = lists;
        mChanNum = chanNum;
        if (!TextUtils.isEmpty(lightdata) && AppUtil.isJSONValid(lightdata)) {

            if (chanNum == 1) {
                mLightParam = mGson.fromJson(lightdata, LightParam.class);
            } else {
                mLightParam4NVR = mGson.fromJson(lightdata, LightParam4NVR.class);
            }
        }
    }

    /**
     * Builds the outgoing JSON from the current labels and the seek bar, and returns "" when the
     * matching parsed object is missing. For a single channel, light7 gives mode 0 with enable 1,
     * light8 gives mode 1 with enable 1, and anything else gives mode 0 with enable 0. For
     * example, choosing light8 at level 40 writes mode=1, enable=1 and level=40 into the IrLight
     * entry.
     */
    public String modify() {
        String data = "";
        if (mChanNum == 1) {
            int model = 0;
            int enable = 0;
            String type = "Warm";
            if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))) {
                model = 0;
                enable = 1;
            } else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))) {
                model = 1;
                enable = 1;
            } else {
                model = 0;
                enable = 0;
            }

            int level = mSeekBar.getProgress();

            String temptype = mTypeTextView.getText().toString();
            // This reverse lookup matches the shown label against each map value; an empty or
            // unmatched label keeps the default "Warm".
            for (Map.Entry<String, String> entry : mLightTypeMap.entrySet()) {
                if (temptype.equals(entry.getValue())) {
                    type = entry.getKey();
                }
            }

            // Only the IrLight and LightType entries are edited, and in place; other entries in
            // the image list are serialized unchanged.
            if (mLightParam != null && mLightParam.getImageList() != null) {
                List<LightParam.ImageListBean> lists = mLightParam.getImageList();
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getTypeName().equals("IrLight")) {
                        if (lists.get(i).getParam() != null) {
                            LightParam.ImageListBean.ParamBean paramBean = lists.get(i).getParam();
                            paramBean.setMode(model);
                            paramBean.setEnable(enable);
                            paramBean.setLevel(level);
                            mLightParam.getImageList().get(i).setParam(paramBean);
                        }
                    }

                    if (lists.get(i).getTypeName().equals("LightType")) {
                        if (lists.get(i).getParam() != null) {
                            LightParam.ImageListBean.ParamBean paramBean = lists.get(i).getParam();
                            paramBean.setType(type);
                            mLightParam.getImageList().get(i).setParam(paramBean);
                        }
                    }
                }
            }

            // The object is serialized even if its image list was null, so a non-empty result does
            // not prove any setting was applied.
            if (mLightParam != null) {
                data = mGson.toJson(mLightParam);
            }
        } else {
            int model = 0;
            int daynight = 0;
            String type = "Warm";

            // Any label other than the first three entries, including an empty label, becomes code
            // 3.
            if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light15))) {
                daynight = 0;
            } else if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light16))) {
                daynight = 1;
            } else if (mDaynightTextView.getText().toString().equals(getString(R.string.string_smartlight_light17))) {
                daynight = 2;
            } else {
                daynight = 3;
            }

            // This mirrors the NVR decoding in onCreateView: light7 becomes 2, light8 becomes 1,
            // and the disabled label or anything else becomes 0.
            if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light7))) {
                model = 2;
            } else if (mModelTextView.getText().toString().equals(getString(R.string.string_smartlight_light8))) {
                model = 1;
            } else {
                model = 0;
            }

            int level = mSeekBar.getProgress();

            // If the type dropdown was never filled, no label matches and the type is sent as
            // "Warm".
            String temptype = mTypeTextView.getText().toString();
            for (Map.Entry<String, String> entry : mLightTypeMap.entrySet()) {
                if (temptype.equals(entry.getValue())) {
                    type = entry.getKey();
                }
            }

            // Without parsed NVR data nothing can be sent; the empty result shows a hint instead
            if (mLightParam4NVR != null && mLightParam4NVR.getData() != null) {
                mLightParam4NVR.getData().setIcrLightAue(level);
                mLightParam4NVR.getData().setIcrLightMode(model);
                mLightParam4NVR.getData().setLightType(type);
                // The day/night code is written only when the received data already held a
                // dayNightMode object; it is never created here.
                if (mLightParam4NVR.getData().getDayNightMode() != null) {
                    mLightParam4NVR.getData().getDayNightMode().setDayNightMode(daynight);
                }

                data = mGson.toJson(mLightParam4NVR);
            }
        }


        // The full payload is logged at error level on every call, including the empty-string
        // case.
        LogUtils.e("==data==" + data);
        return data;
    }

    /**
     * Back presses are not handled here; in the shown code the panel closes only through the close
     * button's call to NewFragment.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Messages sent to this fragment are not handled and always return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

}
