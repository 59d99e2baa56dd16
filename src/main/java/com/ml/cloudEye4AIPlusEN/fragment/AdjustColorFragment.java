/*
 * Builds a popup panel with four 0–255 sliders for brightness, contrast, saturation and hue.
 * Changes go to a caller's Handler as message 801, which carries all four values in a Bundle.
 * initAdjustColorWindow inflates the layout, sizes the popup, stores the starting values in static
 * fields, and wires the sliders, four tab icons, a reset button and a close button.
 * showAdjustColorWindow must run after it, because it shows the static popup that init creates. A
 * starting value of -1 marks a setting as unsupported, so its icon gets a disabled image and it
 * gets no listeners.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;

public class AdjustColorFragment {
    /**
     * Holds the popup built by the latest initAdjustColorWindow call. Each call replaces it, and
     * showAdjustColorWindow and the close button act on whichever instance is current.
     */
    public static PopupWindow mPopupWindow;
    /**
     * Current values that every outgoing message reads. They start as the caller's arguments, so
     * an unsupported setting stays at -1 because no slider listener is attached to overwrite it.
     */
    public static int mBright = 0;
    public static int mContrast = 0;
    public static int mSaturation = 0;
    public static int mHue = 0;

    /**
     * Views from the most recently inflated layout, kept static so the listeners can reach them.
     * mBarLayout1 to mBarLayout4 each wrap one slider row, and mCurValue1 to mCurValue4 show that
     * slider's number.
     */
    public static TextView mTitle;
    public static RelativeLayout mBarLayout1;
    public static RelativeLayout mBarLayout2;
    public static RelativeLayout mBarLayout3;
    public static RelativeLayout mBarLayout4;
    public static TextView mCurValue1;
    public static TextView mCurValue2;
    public static TextView mCurValue3;
    public static TextView mCurValue4;

    /**
     * Tab icons for the four settings. Their background image marks the setting as selected, plain
     * or disabled, and clicking one picks which slider row is visible.
     */
    public static ImageView ldu,duibi,baohe,sedu;


    /**
     * With screnntype 1 the popup is full width and five twelfths of the screen height tall. Any
     * other value makes it full height and five twelfths of the screen width wide; for example, a
     * 1080-pixel-wide screen gives 1080*5/12 = 450 pixels. ctx is used for sizing and for the
     * titles set by tab clicks.
     */
    public static void initAdjustColorWindow(Context ctx, final Handler handler, int bright, int contrast, int saturation, int hue, int screnntype) {

        // Inflates through the application instance rather than ctx. The layout has no parent, so
        // the popup's constructor supplies its size.
        LayoutInflater layoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.main_secai, null);

        if (screnntype == 1)
            mPopupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getSrceenHeightv2(ctx)*5/12);
        else {
            mPopupWindow = new PopupWindow(layout, ScreenUtil.getSrceenWidth(ctx) * 5 / 12, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // The popup neither takes focus nor closes on outside touches, so the screen behind it
        // stays usable. Within this code it is closed only by the close button.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        // Stored before any listener is attached, because the slider, tab and reset handlers read
        // these fields for the values they show and send.
        mBright = bright;
        mContrast = contrast;
        mSaturation = saturation;
        mHue = hue;

        mBarLayout1 = (RelativeLayout) layout.findViewById(R.id.color_rl1);
        mBarLayout2 = (RelativeLayout) layout.findViewById(R.id.color_rl2);
        mBarLayout3 = (RelativeLayout) layout.findViewById(R.id.color_rl3);
        mBarLayout4 = (RelativeLayout) layout.findViewById(R.id.color_rl4);

        mTitle = (TextView) layout.findViewById(R.id.color_title);
        mCurValue1 = (TextView) layout.findViewById(R.id.color_max1);
        mCurValue2 = (TextView) layout.findViewById(R.id.color_max2);
        mCurValue3 = (TextView) layout.findViewById(R.id.color_max3);
        mCurValue4 = (TextView) layout.findViewById(R.id.color_max4);

        final SeekBar bar1 = (SeekBar) layout.findViewById(R.id.color_bar1);
        final SeekBar bar2 = (SeekBar) layout.findViewById(R.id.color_bar2);
        final SeekBar bar3 = (SeekBar) layout.findViewById(R.id.color_bar3);
        final SeekBar bar4 = (SeekBar) layout.findViewById(R.id.color_bar4);

        ldu = (ImageView) layout.findViewById(R.id.color_ldu);
        duibi = (ImageView) layout.findViewById(R.id.color_duibidu);
        baohe = (ImageView) layout.findViewById(R.id.color_baohe);
        sedu = (ImageView) layout.findViewById(R.id.color_sedu);
        
        // All four sliders share the range 0 to 255, and the reset handler uses 128 within it.
        bar1.setMax(255);
        bar2.setMax(255);
        bar3.setMax(255);
        bar4.setMax(255);

        // -1 means brightness is unsupported. The icon shows its disabled image, clicks are
        // cleared, and bar1 gets neither a listener nor a starting position.
        if (bright == -1) {
            ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_disable);
            ldu.setOnClickListener(null);
        } else {
            // Only the brightness slider gets its starting position here. It is set before the
            // listener is attached, so this setProgress neither sends a message nor rewrites
            // mBright. The other three sliders get their position when their tab is clicked.
            bar1.setProgress(mBright);
            mCurValue1.setText(mBright + "");

            bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Keeps the label and the shared field in step with the slider on each change.
                // Nothing is sent here, so the receiver sees only the value at the end of a drag.
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    mCurValue1.setText(progress + "");
                    mBright = progress;
                }

                public void onStartTrackingTouch(SeekBar seekbar) {

                }

                // A message is sent only when a drag ends, not on every step. It carries all four
                // values, taken from the static fields, so disabled settings go out as -1.
                public void onStopTrackingTouch(SeekBar seekbar) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putInt("Brightness", mBright);
                    b.putInt("Contrast", mContrast);
                    b.putInt("Saturation", mSaturation);
                    b.putInt("Hue", mHue);
                    msg.setData(b);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });

            // Selecting the brightness tab refreshes its slider and label from mBright. It sets
            // this icon to its selected image and the other three to their plain images, then
            // shows only the first slider row. The other three tab handlers follow the same
            // pattern for their own setting.
            ldu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(ctx.getString(R.string.color_brightress));

                    mCurValue1.setText(mBright + "");
                    bar1.setProgress(mBright);

                    ldu.setBackgroundResource(R.mipmap.ipc_camera_brightness_on);
                    duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast);
                    baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation);
                    sedu.setBackgroundResource(R.mipmap.ipc_camera_hue);

                    mBarLayout1.setVisibility(View.VISIBLE);
                    mBarLayout2.setVisibility(View.GONE);
                    mBarLayout3.setVisibility(View.GONE);
                    mBarLayout4.setVisibility(View.GONE);
                }
            });
        }

        // Contrast is handled the same way as brightness, except that bar2's position is first set
        // from mContrast when its tab is clicked.
        if (contrast == -1) {
            duibi.setBackgroundResource(R.mipmap.ipc_camera_contrast_disable);
            duibi.setOnClickListener(null);
        } else {
            bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    mCurValue2.setText(progress + "");
                    mContrast = progress;
                }

                public void onStartTrackingTouch(SeekBar seekbar) {

                }

                // Sends the same four-value message as the brightness slider, so the receiver gets
                // a full set whichever slider moved.
                public void onStopTrackingTouch(SeekBar seekbar) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putInt("Brightness", mBright);
                    b.putInt("Contrast", mContrast);
                    b.putInt("Saturation", mSaturation);
                    b.putInt("Hue", mHue);
                    msg.setData(b);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });

            // Shows the contrast row after loading bar2 and its label from mContrast, so a value
            // changed by reset or a drag is what appears.
            duibi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(ctx.getString(R.string.color_constrast));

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

        // Unsupported saturation gets a disabled icon and no listeners, so bar3 and mSaturation
        // are left as they are.
        if (saturation == -1) {
            baohe.setBackgroundResource(R.mipmap.ipc_camera_saturation_disable);
            baohe.setOnClickListener(null);
        } else {
            bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    mCurValue3.setText(progress + "");
                    mSaturation = progress;
                }

                public void onStartTrackingTouch(SeekBar seekbar) {

                }

                // Same full four-value message, sent when a saturation drag ends.
                public void onStopTrackingTouch(SeekBar seekbar) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putInt("Brightness", mBright);
                    b.putInt("Contrast", mContrast);
                    b.putInt("Saturation", mSaturation);
                    b.putInt("Hue", mHue);
                    msg.setData(b);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });

            // Loads bar3 from mSaturation before showing the third row, which is where bar3 first
            // gets its stored position.
            baohe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(ctx.getString(R.string.color_saturation));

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

        // Unsupported hue gets a disabled icon and no listeners, so mHue keeps the -1 it was
        // given.
        if (hue == -1) {
            sedu.setBackgroundResource(R.mipmap.ipc_camera_hue_disable);
            sedu.setOnClickListener(null);
        } else {
            bar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    mCurValue4.setText(progress + "");
                    mHue = progress;
                }

                public void onStartTrackingTouch(SeekBar seekbar) {

                }

                // Same full four-value message, sent when a hue drag ends.
                public void onStopTrackingTouch(SeekBar seekbar) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putInt("Brightness", mBright);
                    b.putInt("Contrast", mContrast);
                    b.putInt("Saturation", mSaturation);
                    b.putInt("Hue", mHue);
                    msg.setData(b);
                    msg.what = 801;
                    handler.sendMessage(msg);
                }
            });

            // Loads bar4 from mHue before showing the fourth row and marking only the hue icon as
            // selected.
            sedu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitle.setText(ctx.getString(R.string.color_hue));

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

        // Reset handler. Each supported setting goes to 128, the midpoint of 0 to 255, and its
        // slider and label are updated to match. Unsupported settings are left untouched, and one
        // message is sent even if all four are unsupported.
        RelativeLayout defult = (RelativeLayout) layout.findViewById(R.id.color_def);
        defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Support is decided from the original arguments captured by this listener, not
                // from the fields. With bright = 200 and contrast = -1, a tap sets mBright to 128
                // and leaves mContrast at -1.
                if (bright != -1) {
                    mBright = 128;
                    bar1.setProgress(mBright);
                    mCurValue1.setText(mBright + "");
                }

                if (contrast != -1) {
                    mContrast = 128;
                    bar2.setProgress(mContrast);
                    mCurValue2.setText(mContrast + "");
                }

                if (saturation != -1) {
                    mSaturation = 128;
                    bar3.setProgress(mSaturation);
                    mCurValue3.setText(mSaturation + "");
                }

                if (hue != -1) {
                    mHue = 128;
                    bar4.setProgress(mHue);
                    mCurValue4.setText(mHue + "");
                }

                // This sends the static fields directly rather than parsing labels, so
                // disabled settings go out as -1 instead of failing.
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("Brightness", mBright);
                b.putInt("Contrast",mContrast);
                b.putInt("Saturation", mSaturation);
                b.putInt("Hue", mHue);
                msg.setData(b);
                msg.what = 801;
                handler.sendMessage(msg);
            }
        });

        // The close button only dismisses the popup. It sends no message, so values already sent
        // stay in effect.
        RelativeLayout close = (RelativeLayout) layout.findViewById(R.id.color_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * screentype should match the value given to initAdjustColorWindow. With 1, the short
     * full-width popup drops below anchor; any other value places the narrow full-height popup at
     * the right edge of anchor's window, with no offset. mPopupWindow must already exist from an
     * init call.
     */
    public static void showAdjustColorWindow(View anchor, int screentype) {
        if (screentype == 1) {
            mPopupWindow.showAsDropDown(anchor);
        }else
            mPopupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
    }

}
