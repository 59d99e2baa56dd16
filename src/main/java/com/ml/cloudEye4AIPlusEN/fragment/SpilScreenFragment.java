/*
 * Lets the user switch the live view between one, four, nine and sixteen panes. It inflates a
 * portrait or landscape layout; the four pane buttons ask MainActivity2 for the new layout unless
 * CloudEyeAPP.mSplitScreenNum already holds that choice. The close button, wired only in portrait,
 * hands control back to a parent NewFragment. While the activity has no current handle, every
 * button except close just shows an offline toast.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.FragmentCheckUtil;

/**
 * 窗格界面切换
 */
public class SpilScreenFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnClickListener {
    public static final String TAG = "SpilScreenFragment";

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
        // No messages are handled here.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        // Only the portrait layout wires a close button; the landscape one gets just the four pane
        // buttons below.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            v = inflater.inflate(R.layout.spil_screen_layout, null);
            v.findViewById(R.id.main_changech_close).setOnClickListener(this);
        } else {
            v = inflater.inflate(R.layout.spil_screen_layout2, null);
        }
        // Both layouts are expected to contain these four ids, since the result of findViewById is
        // used directly.
        v.findViewById(R.id.main_changech_iv1).setOnClickListener(this);
        v.findViewById(R.id.main_changech_iv2).setOnClickListener(this);
        v.findViewById(R.id.main_changech_iv3).setOnClickListener(this);
        v.findViewById(R.id.main_changech_iv4).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // A handle of 0 blocks pane changes, but close still works.
        if (v.getId() != R.id.main_changech_close && ((MainActivity2) mActivity).getCurHandle() == 0) {
            AppUtil.showToast(getString(R.string.dev_offline_try_again_later));
            return;
        }
        switch (v.getId()) {
            // mSplitScreenNum codes 1 to 4 stand for one, four, nine and sixteen panes; tapping
            // the layout already in use does nothing.
            case R.id.main_changech_iv1:
                //一窗格
                if (1 != CloudEyeAPP.mSplitScreenNum)
                    ((MainActivity2) mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.ONE_SCREEN);
                break;
            case R.id.main_changech_iv2:
                //四窗格
                if (2 != CloudEyeAPP.mSplitScreenNum)
                    ((MainActivity2) mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                break;
            case R.id.main_changech_iv3:
                //九窗格
                if (3 != CloudEyeAPP.mSplitScreenNum)
                    ((MainActivity2) mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.NINE_SCREEN);
                break;
            case R.id.main_changech_iv4:
                //16窗
                if (4 != CloudEyeAPP.mSplitScreenNum)
                    ((MainActivity2) mActivity).setmNowShowVideoNumModel(MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN);
                break;
            case R.id.main_changech_close:
                removeSelf();
                break;
        }
    }

    /**
     * Does not detach this fragment itself; it calls showSpilScreenV2 on the parent only when the
     * parent is a NewFragment that FragmentCheckUtil reports as added, and otherwise does nothing.
     */
    void removeSelf() {
        Fragment f = getParentFragment();
        if (f instanceof NewFragment && FragmentCheckUtil.checkFragmentIsAdd(f)) {
            ((NewFragment) f).showSpilScreenV2();
        }
    }
}
