/*
 * Shows modal loading and message dialogs through one static Dialog slot that every show method
 * and dismiss() share. Each show method resolves the context, closes the earlier dialog, creates a
 * dialog in the LoadWindowDialogStyle theme and shows it, then inflates a layout into it and fills
 * the views. The three loading variants share one layout and differ only in which of the rotating
 * image, progress bar and animated dots stay visible. viewLoadAnimation stands apart: it plays an
 * animation resource on any view.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.lang.ref.WeakReference;

/**
 * Holds only the most recently shown dialog; each show method first dismisses any earlier one, so
 * dismiss() closes the dialog currently shown.
 */
public class ShowLoadWindowUtil {
    /**
     * Null when nothing is showing; each show method sets it and dismiss() clears it. Because it
     * is static, a dialog built for one screen stays referenced here until another show call or
     * dismiss() replaces it.
     */
    public static Dialog dialog;

    /**
     * 显示Dialog 带动画 不带图片
     */
    public static void showLoadDialog(float amount, Context contextTemp, String msg) {
        // amount goes to setDimAmount, so 0 leaves the screen behind undimmed and 1 darkens it
        // fully; msg is set as the message text.
        Context context = null;
        if (contextTemp != null) {
            WeakReference<Context> wr = new WeakReference<>(contextTemp);
            context = wr.get();
        }
        // A null context skips everything, so any dialog already showing is left in place.
        if (context != null) {
            // Dismisses the previous dialog before reassigning.
            dismiss();
            dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
            // The dialog is shown before its layout is attached, so the views below are filled
            // while it is already on screen.
            dialog.show();
            //设置布局文件
            View layout = LayoutInflater.from(context).inflate(R.layout.load_window_loading, null);
            dialog.setContentView(layout);
            // Outside touches do not close the loading dialog, but it stays cancelable, so the
            // back key can still close it.
            dialog.setCanceledOnTouchOutside(false);
            //设置遮罩背景
            dialog.getWindow().setDimAmount(amount);
            // 获取控件
            final ImageView load_loading_img = (ImageView) layout.findViewById(R.id.load_loading_img);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            load_loading_img.startAnimation(animation); // 开始动画
            TextView load_loading_msg = (TextView) layout.findViewById(R.id.load_loading_msg);
            load_loading_msg.setText(msg);
            final TextView load_loading_point = (TextView) layout.findViewById(R.id.load_loading_point);
            // Four suffix states, from no dots up to three, shown in turn after the message.
            final String[] dotText = {"", ".", "..", "..."};
            // ofInt(0, 4) over 1000 ms gives values 0 to 4, so each dot state lasts about a
            // quarter second. The final value 4 wraps through the modulo below: 4 % 4 = 0 shows no
            // dots.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, dotText.length).setDuration(1000);
            // Repeats until the dialog is dismissed, which cancels it.
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (int) animation.getAnimatedValue();
                    load_loading_point.setText(dotText[i % dotText.length]);
                }
            });
            // Without this listener, the infinite animator would keep running and keep updating
            // the text view after the dialog closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    valueAnimator.cancel();
                }
            });
            // Started only after the dismiss listener is attached, so a dismiss from then on
            // always stops it.
            valueAnimator.start();
        }
    }
    /**
     * 显示Dialog 带动画 不带图片 不带...动画点
     */
    public static void showLoadDialogCommon(float amount, Context contextTemp, String msg) {
        // Same steps and layout as showLoadDialog, but the dot view is hidden and no animator is
        // created, so no dismiss listener is needed.
        Context context = null;
        if (contextTemp != null) {
            WeakReference<Context> wr = new WeakReference<>(contextTemp);
            context = wr.get();
        }
        if (context != null) {
            dismiss();
            dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
            dialog.show();
            //设置布局文件
            View layout = LayoutInflater.from(context).inflate(R.layout.load_window_loading, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            //设置遮罩背景
            dialog.getWindow().setDimAmount(amount);
            // 获取控件
            ImageView load_loading_img = (ImageView) layout.findViewById(R.id.load_loading_img);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            load_loading_img.startAnimation(animation); // 开始动画
            TextView load_loading_msg = (TextView) layout.findViewById(R.id.load_loading_msg);
            load_loading_msg.setText(msg);
            TextView load_loading_point = (TextView) layout.findViewById(R.id.load_loading_point);
            // GONE rather than INVISIBLE, so the hidden dots also take no space beside the
            // message.
            load_loading_point.setVisibility(View.GONE);
        }
    }

    /**
     * 显示dialog 带动画 不带图片
     */
    public static void showLoadDialogPB(float amount, Context contextTemp, String msg) {
        // Uses the same layout but swaps the rotating image for the layout's ProgressBar. The bar
        // is made visible and the image and dots are hidden, so no animation is started here.
        Context context = null;
        if (contextTemp != null) {
            WeakReference<Context> wr = new WeakReference<>(contextTemp);
            context = wr.get();
        }
        if (context != null) {
            dismiss();
            dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
            dialog.show();
            //设置布局文件
            View layout = LayoutInflater.from(context).inflate(R.layout.load_window_loading, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            //设置遮罩背景
            dialog.getWindow().setDimAmount(amount);
            // 获取控件

            ProgressBar load_loading_pb = (ProgressBar) layout.findViewById(R.id.load_loading_pb);
            load_loading_pb.setVisibility(View.VISIBLE);
            ImageView load_loading_img = (ImageView) layout.findViewById(R.id.load_loading_img);
            load_loading_img.setVisibility(View.GONE);
            TextView load_loading_msg = (TextView) layout.findViewById(R.id.load_loading_msg);
            load_loading_msg.setText(msg);
            TextView load_loading_point = (TextView) layout.findViewById(R.id.load_loading_point);
            load_loading_point.setVisibility(View.GONE);
        }
    }
    /**
     * 显示提示框
     */
    public static void showMsgCS(Context contextTemp, int imgResource, String title, String msg, boolean isCancelOnTouchOutside, String cancelName, View.OnClickListener cancelListener, String sureName, View.OnClickListener sureListener) {
        // Builds a two-button prompt from load_window_msg_cs. The dim is fixed at 0.5, and the
        // caller decides whether an outside touch closes it.
        Context context = null;
        if (contextTemp != null) {
            WeakReference<Context> wr = new WeakReference<>(contextTemp);
            context = wr.get();
        }
        if (context != null) {
            dismiss();
            dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
            dialog.show();
            //设置布局文件
            View layout = LayoutInflater.from(context).inflate(R.layout.load_window_msg_cs, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);
            //设置遮罩背景
            dialog.getWindow().setDimAmount(0.5f);
            //设置宽度
            Window dialogWindow = dialog.getWindow();
            // Only the width is changed; the height and every other attribute keep the values the
            // shown window already had.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            // 获取控件
            ImageView load_msg_cs_logo = (ImageView) layout.findViewById(R.id.load_msg_cs_logo);
            TextView load_msg_cs_title = (TextView) layout.findViewById(R.id.load_msg_cs_title);
            TextView load_msg_cs_msg = (TextView) layout.findViewById(R.id.load_msg_cs_msg);
            TextView load_msg_cs_cancel = (TextView) layout.findViewById(R.id.load_msg_cs_cancel);
            TextView load_msg_cs_sure = (TextView) layout.findViewById(R.id.load_msg_cs_sure);
            // 设置值
            if (imgResource != 0) {
                load_msg_cs_logo.setImageResource(imgResource);
            }
            load_msg_cs_title.setText(title);
            load_msg_cs_msg.setText(msg);
            // Each button is relabelled and wired only when both its name and its listener are
            // given. Otherwise it keeps the layout's text and gets no click handler here. Nothing
            // here closes the dialog on a click, so a listener that should close it has to call
            // dismiss().
            if (cancelName != null && cancelListener != null) {
                load_msg_cs_cancel.setText(cancelName);
                load_msg_cs_cancel.setOnClickListener(cancelListener);
            }
            if (sureName != null && sureListener != null) {
                load_msg_cs_sure.setText(sureName);
                load_msg_cs_sure.setOnClickListener(sureListener);
            }

        }
    }


    /**
     * 加载View 动画
     *
     * @param view ：加载动画的view
     * @param anim ：动画加载xml
     */
    public static void viewLoadAnimation(View view, int anim) {
        // Uses the application instance as the context rather than the view's own, so it relies on
        // CloudEyeAPP.getInstance() returning a live context.
        Animation animation = AnimationUtils.loadAnimation(CloudEyeAPP.getInstance(), anim);
        view.startAnimation(animation);
    }

    /**
     * 关闭dialog
     */
    public static void dismiss() {
        // Exceptions from closing are printed and not rethrown, so callers never see a failure
        // from dismiss().
        try {
            // With the field already null this does nothing, so calling it again after a dialog
            // has closed is harmless.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
