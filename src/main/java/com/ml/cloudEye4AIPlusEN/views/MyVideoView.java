/*
 * Video view that fills exactly the space the layout gives it instead of matching the video's
 * aspect ratio.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 本地录像播放控件
 * VideoView 默认按视频比例测量，这里按布局给定的宽高铺满，配合 VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING 使用。
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for exact and at-most specs, and the 0 fallback for
        // an unspecified one.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
