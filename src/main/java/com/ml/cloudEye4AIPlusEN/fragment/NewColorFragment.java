/*
 * Shows a panel of four 0–255 sliders for brightness, contrast, saturation and hue, and forwards
 * the chosen values to the hosting MainActivity2. A caller first stores the starting values with
 * initArgument. onCreateView then inflates the layout and init wires up each slider, where a value
 * of -1 marks a channel that stays disabled. Dragging a slider keeps its label and field in step.
 * Releasing a slider, or tapping the default button, sends all four values in one message with
 * what 801 through the activity's handleMessage. The labels double as the shared state that is
 * read when a slider is released.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

/**
 * 颜色调节界面
 */
public class NewColorFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> {
    /**
     * Sliders for brightness, contrast, saturation and hue, in that order; the same numbering runs
     * through the labels and fields below.
     */
    private SeekBar bar1, bar2, bar3, bar4;
    private RelativeLayout close;
    private RelativeLayout defult;
    /**
     * Labels that show each slider's value. The release handlers parse these texts, not the int
     * fields, to build the outgoing message, so each label must always hold a plain integer.
     */
    public TextView mCurValue1, mCurValue2, mCurValue3, mCurValue4;
    /**
     * Current channel values, 0 to 255, or -1 for a channel that is shown disabled and is never
     * changed by this fragment.
     */
    public int mBright = 0, mContrast = 0, mSaturation = 0, mHue = 0;
    public static final String TAG = "NewColorFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the parent passed here is null, the layout's root layout parameters are not
        // applied, and the container decides the size.
        View view = inflater.inflate(R.layout.fragment_new_color, null);
        mCurValue1 = view.findViewById(R.id.new_color_max1);
        mCurValue2 = view.findViewById(R.id.new_color_max2);
        mCurValue3 = view.findViewById(R.id.new_color_max3);
        mCurValue4 = view.findViewById(R.id.new_color_max4);
        bar1 = view.findViewById(R.id.new_color_bar1);
        bar2 = view.findViewById(R.id.new_color_bar2);
        bar3 = view.findViewById(R.id.new_color_bar3);
        bar4 = view.findViewById(R.id.new_color_bar4);
        defult = view.findViewById(R.id.new_color_def);
        close = view.findViewById(R.id.new_color_close);
        // init uses the views found above, so it must run after them.
        init();
        return view;
    }

    /**
     * Only stores the values. It must be called before onCreateView, because init reads them once
     * when the view is built and later calls do not touch the sliders. Pass -1 for a channel that
     * cannot be adjusted.
     */
    public void initArgument(int bright, int contrast, int saturation, int hue) {
        mBright = bright;
        mContrast = contrast;
        mSaturation = saturation;
        mHue = hue;
    }

    private void init() {
        // All four sliders span 0 to 255. SeekBar clamps setProgress to this range, so a start
        // value such as 300 ends up as 255 once the listener below reports the clamped progress.
        bar1.setMax(255);
        bar2.setMax(255);
        bar3.setMax(255);
        bar4.setMax(255);

        // A disabled channel gets no listener, keeps its slider at its default position and shows
        // -1 in its label, so every later message carries -1 for it.
        if (mBright == -1) {
            mCurValue1.setText("" + mBright);
            bar1.setEnabled(false);
        } else {
            bar1.setEnabled(true);
            bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue1.setText("" + i);
                    mBright = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // The values come from all four labels, so releasing one slider also sends the
                    // others' current values, and a disabled channel's label reads -1 and is sent
                    // as -1. Example: brightness dragged to 200 with contrast disabled gives
                    // Brightness 200 and Contrast -1.
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    message.setData(bundle);
                    message.what = 801;
                    ((MainActivity2) mActivity).handleMessage(message);
                }
            });
            // Setting the progress after attaching the listener lets the listener fire and update
            // the field and label. The next line also covers a start value of 0, where the
            // progress does not change and no callback comes.
            bar1.setProgress(mBright);
            mCurValue1.setText("" + mBright);
        }
        // Contrast follows the same pattern as brightness, using its own slider, label and field.
        if (mContrast == -1) {
            mCurValue2.setText("" + mContrast);
            bar2.setEnabled(false);
        } else {
            bar2.setEnabled(true);
            bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue2.setText("" + i);
                    mContrast = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    message.setData(bundle);
                    message.what = 801;
                    ((MainActivity2) mActivity).handleMessage(message);
                }
            });
            // Here the label is set before setProgress, unlike brightness. If the value lies
            // outside 0 to 255, the callback then overwrites both the label and the field with the
            // clamped progress.
            mCurValue2.setText("" + mContrast);
            bar2.setProgress(mContrast);
        }
        // Saturation repeats the same enable-or-disable pattern.
        if (mSaturation == -1) {
            mCurValue3.setText("" + mSaturation);
            bar3.setEnabled(false);
        } else {
            bar3.setEnabled(true);
            bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue3.setText("" + i);
                    mSaturation = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    message.setData(bundle);
                    message.what = 801;
                    ((MainActivity2) mActivity).handleMessage(message);
                }
            });
            mCurValue3.setText("" + mSaturation);
            bar3.setProgress(mSaturation);
        }
        // Hue repeats the same enable-or-disable pattern.
        if (mHue == -1) {
            mCurValue4.setText("" + mHue);
            bar4.setEnabled(false);
        } else {
            bar4.setEnabled(true);
            bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    mCurValue4.setText("" + i);
                    mHue = i;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Builds the same message as the other sliders' release handlers, from all
                    // four labels.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Brightness", Integer.parseInt(mCurValue1.getText().toString()));
                    bundle.putInt("Contrast", Integer.parseInt(mCurValue2.getText().toString()));
                    bundle.putInt("Saturation", Integer.parseInt(mCurValue3.getText().toString()));
                    bundle.putInt("Hue", Integer.parseInt(mCurValue4.getText().toString()));
                    message.setData(bundle);
                    message.what = 801;
                    ((MainActivity2) mActivity).handleMessage(message);
                }
            });
            mCurValue4.setText("" + mHue);
            bar4.setProgress(mHue);
        }
        // Resets every enabled channel to 128 and leaves a disabled one at -1. Unlike a slider
        // release, this message is built from the fields, which hold the same values as the labels
        // after the reset.
        defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBright != -1) {
                    mBright = 128;
                    bar1.setProgress(mBright);
                    mCurValue1.setText("" + mBright);
                }
                if (mContrast != -1) {
                    mContrast = 128;
                    bar2.setProgress(mContrast);
                    mCurValue2.setText("" + mContrast);
                }
                if (mSaturation != -1) {
                    mSaturation = 128;
                    bar3.setProgress(mSaturation);
                    mCurValue3.setText("" + mSaturation);
                }
                if (mHue != -1) {
                    mHue = 128;
                    bar4.setProgress(mHue);
                    mCurValue4.setText("" + mHue);
                }
                // Sent even when all four channels are disabled, in which case every value is -1.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("Brightness", mBright);
                bundle.putInt("Contrast", mContrast);
                bundle.putInt("Saturation", mSaturation);
                bundle.putInt("Hue", mHue);
                message.setData(bundle);
                message.what = 801;
                ((MainActivity2) mActivity).handleMessage(message);
            }
        });
        // Closing the panel sends message OPEN_CLOSE_COLOR_SETTING with arg1 1 and arg2 0 to MainActivity2. This
        // fragment does not send the values again on close.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING, 1, 0));
            }
        });
    }

    /**
     * Always returns false and does nothing else on a back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Ignores every message and returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Returns a new presenter instance on every call.
     */
    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }
}
