/*
 * Panel with two check boxes that switch the display of smart rules and smart results, plus a
 * close button that sends SHOW_SMART to MainActivity2. onCreateView restores both boxes from the
 * "opensmartrule" and "opensmartresult" preferences. It then attaches listeners that send
 * SHOW_SMART_RULE or SHOW_SMART_RESULT, with the new state boxed as obj, and write that state back
 * to the same key. setSmartRule and setSmartResult work only after onCreateView has bound the
 * boxes.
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

public class NewSmartFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {

    public static final String TAG = "NewSmartFragment";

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
     * Once the listeners exist, a change made here fires them, so the activity gets a message and
     * the preference is rewritten; setting the current value again fires nothing.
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
        View view = inflater.inflate(R.layout.fragment_new_smart, null);
        mRuleCheckBox = view.findViewById(R.id.opensmart_rule);
        mResultCheckBox = view.findViewById(R.id.opensmart_result);
        ImageView imageView = view.findViewById(R.id.opensmart_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
            }
        });

        boolean openSmartRuleFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartrule", ConstUtil.SHARE_BOOLEAN);
        boolean openSmartResultFlag = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "opensmartresult", ConstUtil.SHARE_BOOLEAN);
        // Restored before the listeners are attached, so loading saved state neither messages the
        // activity nor rewrites the preferences.
        mRuleCheckBox.setChecked(openSmartRuleFlag);
        mResultCheckBox.setChecked(openSmartResultFlag);

        mRuleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART_RULE, isChecked));
                // Written on every change, whether from a tap or from setSmartRule, so the next
                // onCreateView restores the latest state.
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
