/*
 * Panel with two check boxes that toggle display of smart rules and smart results, plus a close
 * button that sends SHOW_SMART to MainActivity2. Its state lives in the "opensmartrule" and
 * "opensmartresult" preferences, the same keys NewSmartFragment uses, so a change in either panel
 * shows up the next time the other is created. onCreateView inflates main_opensmart and restores
 * both boxes. It then attaches listeners that forward each change to the activity with the state
 * as obj and save it.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

/**
 * 智能规则/结果显示开关
 */
public class OpenSmartFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {

    public static final String TAG = "OpenSmartFragment";

    private CheckBox mRuleCheckBox;
    private CheckBox mResultCheckBox;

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

    /**
     * Must be called after onCreateView, because the box is bound there. Once listeners are
     * attached, an actual change also messages the activity and rewrites the preference.
     */
    public void setSmartRule(boolean bln) {
        mRuleCheckBox.setChecked(bln);
    }

    public void setSmartResult(boolean bln) {
        mResultCheckBox.setChecked(bln);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_opensmart, null);
        mRuleCheckBox = view.findViewById(R.id.opensmart_rule);
        mResultCheckBox = view.findViewById(R.id.opensmart_result);
        ImageView imageView = (ImageView) view.findViewById(R.id.opensmart_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
            }
        });

        boolean openSmartRuleFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
        boolean openSmartResultFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);
        // Set before the listeners exist, so restoring saved state sends no message and writes
        // nothing.
        mRuleCheckBox.setChecked(openSmartRuleFlag);
        mResultCheckBox.setChecked(openSmartResultFlag);

        mRuleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, isChecked));
                // Saving after the message keeps the stored value equal to the last state the
                // activity was told about.
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartrule", isChecked);
            }
        });

        mResultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RESULT, isChecked));
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "opensmartresult", isChecked);
            }
        });


        return view;
    }


}
