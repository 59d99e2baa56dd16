/*
 * Shows a panel of four sliders, each ranging from 0 to 255, for brightness, contrast, saturation
 * and hue, and reports changes to the hosting MainActivity2. The caller sets the four starting
 * values through initArgument before the view is created, because onCreateView calls init(), which
 * reads them once. A value of -1 marks a control as disabled. Each slider stores its live value in
 * a shared field. When the finger lifts, the slider sends a message with what 801 that carries all
 * four fields. The icons act as tabs that pick which slider row is visible. The default button
 * resets the enabled values to 128 and sends them, and the close button sends
 * OPEN_CLOSE_COLOR_SETTING.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

/**
 * 调色
 */
public class AdjustColorFragment2 extends BasePresenterFragment<NullPersenterFragmentPersenter> {

    public static final String TAG = "AdjustColorFragment2";

    /**
     * These four fields hold the current values. A value of -1 means the control is disabled, and
     * anything else is a 0..255 slider position. Every listener below reads and writes these
     * fields, and every 801 message sends all four of them.
     */
    public int mBright = 0;
    public int mContrast = 0;
    public int mSaturation = 0;
    public int mHue = 0;


    /**
     * There is one row container per setting, and each icon click makes exactly one of them
     * visible.
     */
    public RelativeLayout mBarLayout1;
    public RelativeLayout mBarLayout2;
    public RelativeLayout mBarLayout3;
    public RelativeLayout mBarLayout4;
    /**
     * The title is switched to the name of the setting whose icon was last clicked.
     */
    public TextView mTitle;
    public TextView mCurValue1;
    public TextView mCurValue2;
    public TextView mCurValue3;
    public TextView mCurValue4;
    private SeekBar bar1;
    private SeekBar bar2;
    private SeekBar bar3;
    private SeekBar bar4;
    /**
     * These icons double as tabs. Each background switches between the normal, _on and _disable
     * images.
     */
    public ImageView ldu;
    public ImageView duibi;
    public ImageView baohe;
    public ImageView sedu;
    /**
     * The defult row resets the enabled values to 128, and the close row asks the activity to
     * close the panel.
     */
    private RelativeLayout defult;
    private RelativeLayout close;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // All views must be found before init() runs, because init dereferences every one of them.
        View view = inflater.inflate(R.layout.main_secai, null);
        mBarLayout1 = (RelativeLayout) view.findViewById(R.id.color_rl1);
        mBarLayout2 = (RelativeLayout) view.findViewById(R.id.color_rl2);
        mBarLayout3 = (RelativeLayout) view.findViewById(R.id.color_rl3);
        mBarLayout4 = (RelativeLayout) view.findViewById(R.id.color_rl4);
        mTitle = (TextView) view.findViewById(R.id.color_title);
        mCurValue1 = (TextView) view.findViewById(R.id.color_max1);
        mCurValue2 = (TextView) view.findViewById(R.id.color_max2);
        mCurValue3 = (TextView) view.findViewById(R.id.color_max3);
        mCurValue4 = (TextView) view.findViewById(R.id.color_max4);
        bar1 = (SeekBar) view.findViewById(R.id.color_bar1);
        bar2 = (SeekBar) view.findViewById(R.id.color_bar2);
        bar3 = (SeekBar) view.findViewById(R.id.color_bar3);
        bar4 = (SeekBar) view.findViewById(R.id.color_bar4);
        ldu = (ImageView) view.findViewById(R.id.color_ldu);
        duibi = (ImageView) view.findViewById(R.id.color_duibidu);
        baohe = (ImageView) view.findViewById(R.id.color_baohe);
        sedu = (ImageView) view.findViewById(R.id.color_sedu);
        defult = (RelativeLayout) view.findViewById(R.id.color_def);
        close = (RelativeLayout) view.findViewById(R.id.color_close);
        // init reads the four fields right now. If initArgument was not called first, all four are
        // still 0, so every control is enabled and starts at 0.
        init();
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * This method only stores the values and updates no views. A call made after onCreateView
     * affects only what later listeners send, not the enabled state or the slider positions.
     */
    public void initArgument(int bright, int contrast, int saturation, int hue){
        mBright = bright;
        mContrast = contrast;
        mSaturation = saturation;
        mHue = hue;
    }

    /**
     * The same pattern is repeated for each of the four settings: either a disabled icon, or a
     * slider listener plus a tab click listener.
     */
    private void init() {
        // With a max of 255, every progress value, and so every stored field, stays within 0..255.
        bar1.setMax(255);
        bar2.setMax(255);
        bar3.setMax(255);
        bar4.setMax(255);
        // For a disabled control, no slider listener is attached, so the field stays -1 and is
        // sent as -1 by the other sliders' messages.
        if (-1 == mBright) {
            ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_disable);
            ldu.setOnClickListener(null);
        } else {
            // Only the brightness slider is positioned here. The other sliders get their stored
            // value when their icon is clicked.
            bar1.setProgress(mBright);
            mCurValue1.setText(mBright + "");
            bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue1.setText(i + "");
                    // Stores the live value so the icon click and the default button can restore
                    // it, and so that it is what gets sent.
                    mBright = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The message is sent only when the finger lifts, so a drag produces one
                    // message instead of one per step. The cast requires the host activity to be a
                    // MainActivity2, or it throws ClassCastException.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // All four values are packed, not only the changed one. For example, after
                    // dragging brightness to 200 with contrast at -1, the bundle holds Brightness
                    // 200 and Contrast -1, along with the current saturation and hue.
                    bundle.putInt("Brightness", mBright);
                    bundle.putInt("Contrast", mContrast);
                    bundle.putInt("Saturation", mSaturation);
                    bundle.putInt("Hue", mHue);
                    msg.setData(bundle);
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });

            // Selecting this tab re-applies the stored value to the slider and label, highlights
            // this icon and resets the other three to their normal images.
            ldu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitle.setText(mActivity.getString(R.string.color_brightress));
                    mCurValue1.setText(mBright + "");
                    bar1.setProgress(mBright);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_on);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue);
                    // Exactly one of the four rows is left visible.
                    mBarLayout1.setVisibility(View.VISIBLE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }

        if (-1 == mContrast) {
            duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast_disable);
            duibi.setOnClickListener(null);
        } else {
            // The contrast slider follows the brightness pattern, but it is not given an initial
            // progress here.
            bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The stored contrast follows the slider, so later messages from any slider
                    // carry it.
                    mCurValue2.setText(i + "");
                    mContrast = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The message is built the same way as brightness's: all four fields, what
                    // 801, sent on release.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", mBright);
                    bundle.putInt("Contrast", mContrast);
                    bundle.putInt("Saturation", mSaturation);
                    bundle.putInt("Hue", mHue);
                    msg.setData(bundle);
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });

            // The contrast tab restores bar2 from mContrast and shows only row 2.
            duibi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitle.setText(mActivity.getString(R.string.color_constrast));
                    mCurValue2.setText(mContrast + "");
                    bar2.setProgress(mContrast);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast_on);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.VISIBLE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }

        if (-1 == mSaturation) {
            baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation_disable);
            baohe.setOnClickListener(null);
        } else {
            // The saturation slider follows the same pattern, writing mSaturation live.
            bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue3.setText(i + "");
                    mSaturation = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The message is built the same way, with all four fields, and sent on
                    // release.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", mBright);
                    bundle.putInt("Contrast", mContrast);
                    bundle.putInt("Saturation", mSaturation);
                    bundle.putInt("Hue", mHue);
                    msg.setData(bundle);
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });

            // The saturation tab restores bar3 from mSaturation and shows only row 3.
            baohe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitle.setText(mActivity.getString(R.string.color_saturation));
                    mCurValue3.setText(mSaturation + "");
                    bar3.setProgress(mSaturation);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation_on);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.VISIBLE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }

        if (-1 == mHue) {
            sedu.setBackgroundResource(R.mipmap.ipc_camera_hue_disable);
            sedu.setOnClickListener(null);
        } else {
            // The hue slider follows the same pattern, writing mHue live.
            bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue4.setText(i + "");
                    mHue = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Same four stored values and message 801 as the other sliders.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", mBright);
                    bundle.putInt("Contrast", mContrast);
                    bundle.putInt("Saturation", mSaturation);
                    bundle.putInt("Hue", mHue);
                    msg.setData(bundle);
                    msg.what = 801;
                    ((MainActivity2) mActivity).handleMessage(msg);
                }
            });

            // The hue tab restores bar4 from mHue and shows only row 4.
            sedu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitle.setText(mActivity.getString(R.string.color_hue));
                    mCurValue4.setText(mHue + "");
                    bar4.setProgress(mHue);
                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue_on);
                    mBarLayout1.setVisibility(View.GONE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.VISIBLE);
                }
            });
        }

        defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled controls keep -1 and are skipped. Enabled ones go to 128, and the
                // message sends the fields directly, so disabled values go out as -1.
                if (-1 != mBright) {
                    mBright = 128;
                    // Because a listener is attached for enabled controls, setProgress also
                    // triggers onProgressChanged, which writes the same 128 back into the field
                    // and the label.
                    bar1.setProgress(mBright);
                    mCurValue1.setText(mBright + "");
                }
                if (-1 != mContrast) {
                    mContrast = 128;
                    bar2.setProgress(mContrast);
                    mCurValue2.setText(mContrast + "");
                }
                if (-1 != mSaturation) {
                    mSaturation = 128;
                    bar3.setProgress(mSaturation);
                    mCurValue3.setText(mSaturation + "");
                }
                if (-1 != mHue) {
                    mHue = 128;
                    bar4.setProgress(mHue);
                    mCurValue4.setText(mHue + "");
                }
                // The message is sent even when all four are disabled, in which case it carries
                // four -1 values. For example, with brightness 200 and contrast -1, it sends
                // Brightness 128 and Contrast -1.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("Brightness", mBright);
                bundle.putInt("Contrast", mContrast);
                bundle.putInt("Saturation", mSaturation);
                bundle.putInt("Hue", mHue);
                msg.setData(bundle);
                msg.what = 801;
                ((MainActivity2) mActivity).handleMessage(msg);
            }
        });

        // Message.obtain is given no target handler, so the message is passed straight into the
        // activity's handleMessage instead of going through a queue. Here arg1 is 1 and arg2 is 0.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING, 1, 0));
            }
        });
    }
}
