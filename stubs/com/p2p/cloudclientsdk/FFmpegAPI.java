package com.p2p.cloudclientsdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

/**
 * Stand-in for the P2P client SDK's software decoder (native library, not served by any
 * registry): decodes nothing; for each frame it draws a solid frame on the Surface and returns 0
 * (success). decodeType 0 = H.264, 1 = HEVC.
 */
public class FFmpegAPI {

    private final int mDecodeType;
    private boolean mReleased;

    public FFmpegAPI(int decodeType) {
        mDecodeType = decodeType;
    }

    /**
     * Returns 0 for a frame taken, -1 after release or for no data.
     */
    public synchronized int decodeStream(byte[] data, int len, int codec, Surface surface, int width, int height) {
        if (mReleased || data == null || len <= 0) {
            return -1;
        }
        if (surface != null && surface.isValid()) {
            try {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(mDecodeType == 1 ? Color.rgb(40, 40, 56) : Color.rgb(40, 48, 40));
                surface.unlockCanvasAndPost(canvas);
            } catch (RuntimeException e) {
                // The surface went away between the check and the drawing; the frame is dropped.
            }
        }
        return 0;
    }

    public synchronized void release() {
        mReleased = true;
    }
}
