/*
 * Reads QR codes from the back camera preview. The camera opens only once the permission is
 * granted and the surface exists, in whichever of onResume, onRequestPermissionsResult or
 * surfaceCreated comes last. It closes on pause or when the surface is destroyed. Frames come one
 * at a time through a one-shot preview callback and each is decoded on a new thread. Back on the
 * main thread, a miss asks for the next frame after DECODE_INTERVAL ms, while a hit goes to
 * handleDecode, which closes the camera and either opens LoginActivity or returns the text.
 * mDecoding keeps one decode in flight, and mFinishFlag stops everything after the first result.
 */
package com.ml.cloudEye4AIPlusEN.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.LoginActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描页面
 * 从相机预览取帧用 zxing 解码；扫到结果后，从主界面进入（FromMain）时带 FromCapture=true 打开添加设备页面，
 * 其他情况（含 fromlogin）把结果放在 QRScanResult 中 setResult 返回。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 11004;
    //两次解码之间的间隔
    private static final int DECODE_INTERVAL = 200;

    SurfaceView mSurfaceView;
    ImageView mBackImageView;

    Camera mCamera = null;
    /**
     * True from surfaceCreated until surfaceDestroyed. It lets a later permission grant or resume
     * open the camera on the existing surface.
     */
    boolean mHasSurface = false;
    boolean mFromLoginFlag = false;
    boolean mFromMainFlag = false;
    //正在解码或已经得到结果
    volatile boolean mDecoding = false;
    /**
     * Set only by handleDecode and never cleared. It blocks reopening the camera, further frame
     * requests and any second result.
     */
    volatile boolean mFinishFlag = false;

    /**
     * Main-looper handler. Decode results come back through it and the next frame request is
     * delayed on it, so closeCamera can cancel a pending request with removeCallbacks.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader serves both camera frames and decodeBitmap; decode is synchronized, so only one
     * call uses it at a time.
     */
    MultiFormatReader mMultiFormatReader = new MultiFormatReader();

    private Runnable mRequestFrameRunnable = new Runnable() {
        @Override
        public void run() {
            requestPreviewFrame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays portrait, and openCamera rotates the preview display 90°. Frames are
        // still decoded in the camera's own orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_capture);

        Intent intent = getIntent();
        if (intent != null) {
            mFromLoginFlag = intent.getBooleanExtra("fromlogin", false);
            mFromMainFlag = intent.getBooleanExtra("FromMain", false);
        }
        LogUtils.i("CaptureActivity fromlogin[" + mFromLoginFlag + "] FromMain[" + mFromMainFlag + "]");

        // The hints limit the reader to QR codes, read text as UTF-8 and allow more effort per
        // frame. setHints runs once, and every decode reuses it.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mMultiFormatReader.setHints(hints);

        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        mBackImageView = (ImageView) findViewById(R.id.capture_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button ends the screen with RESULT_CANCELED and no scan text.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission the system dialog is shown and the camera opens later from
        // onRequestPermissionsResult. With permission it opens here only if the surface exists,
        // for example on return from a pause; otherwise surfaceCreated opens it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else if (mHasSurface) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing on every pause releases the camera and stops the frame loop; onResume opens it
        // again.
        closeCamera();
        AppUtil.saveLog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults counts as a refusal: a toast is shown and the screen closes
            // with RESULT_CANCELED.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mHasSurface) {
                    openCamera(mSurfaceView.getHolder());
                }
            } else {
                AppUtil.showToast(getString(R.string.please_open_camerapermission));
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // Permission is checked again because the surface can appear before the user has answered
        // the dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    /**
     * 打开后置相机并开始预览，没有相机时只是不出预览
     */
    private void openCamera(SurfaceHolder holder) {
        // Three callbacks can reach this method, so an already open camera or a finished scan
        // makes it do nothing.
        if (mCamera != null || mFinishFlag) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none, leaving the screen without a preview.
            mCamera = Camera.open();
            if (mCamera == null) {
                LogUtils.e("CaptureActivity no camera");
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only when listed as supported; otherwise the camera
            // keeps its default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Clearing the busy flag lets the first frame after a reopen be decoded, even if an
            // older decode has not reported back yet.
            mDecoding = false;
            requestPreviewFrame();
        } catch (Exception e) {
            LogUtils.e(AppUtil.getTopStackInfo() + " openCamera " + e.getMessage());
            // On any failure, whatever was opened is released, so a later call starts over with a
            // fresh open.
            closeCamera();
        }
    }

    private void closeCamera() {
        // Pending frame requests are removed first, so none fires after the release.
        mHandler.removeCallbacks(mRequestFrameRunnable);
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                LogUtils.e(AppUtil.getTopStackInfo() + " closeCamera " + e.getMessage());
            }
            // mCamera is cleared even when release threw, so openCamera will attempt a new open.
            mCamera = null;
        }
    }

    private void requestPreviewFrame() {
        if (mCamera != null && !mFinishFlag) {
            try {
                // A one-shot callback delivers a single frame; the loop goes on only when this is
                // called again after a miss.
                mCamera.setOneShotPreviewCallback(this);
            } catch (Exception e) {
                LogUtils.e(AppUtil.getTopStackInfo() + " requestPreviewFrame " + e.getMessage());
            }
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The frame is dropped while another decode runs or after a result has been taken.
        if (data == null || camera == null || mDecoding || mFinishFlag) {
            return;
        }
        Camera.Size size;
        try {
            // The frame's dimensions come from the current preview size; if reading the parameters
            // fails, the frame is dropped.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // The flag is set before the thread starts, so a frame arriving meanwhile is ignored.
        mDecoding = true;
        // Decoding on a separate thread keeps the main thread free, and the frame array is handed
        // to that thread as it is.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decodeYuv(data, width, height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the main thread the busy flag is cleared first, then the text is
                        // handled or another frame is asked for 200 ms later.
                        mDecoding = false;
                        if (!TextUtils.isEmpty(text)) {
                            handleDecode(text);
                        } else {
                            mHandler.postDelayed(mRequestFrameRunnable, DECODE_INTERVAL);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 解码一帧 NV21（相机预览默认格式）数据，没有二维码时返回 null
     */
    public String decodeYuv(byte[] data, int width, int height) {
        // A frame shorter than its luminance plane of width × height bytes is rejected; 640×480
        // needs at least 307200 bytes. Bytes after the plane are not read.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        try {
            // The crop area is the whole frame, and no mirroring is applied.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return decode(source);
        } catch (Exception e) {
            LogUtils.e(AppUtil.getTopStackInfo() + " decodeYuv " + e.getMessage());
            return null;
        }
    }

    /**
     * 解码一张图片，没有二维码时返回 null
     */
    public String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // All pixels are copied into one ARGB int array of width × height entries before
            // decoding.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return decode(new RGBLuminanceSource(width, height, pixels));
        } catch (Exception e) {
            LogUtils.e(AppUtil.getTopStackInfo() + " decodeBitmap " + e.getMessage());
            return null;
        }
    }

    /**
     * The source is decoded as it is and, only if nothing is found, once more with light and dark
     * swapped. reset in finally clears the reader state for the next call. Exceptions other than
     * ReaderException pass to the caller, which logs them and returns null.
     */
    private synchronized String decode(LuminanceSource source) {
        Result result = null;
        try {
            result = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 找不到时按反色（深底浅码）再试一次
            try {
                result = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
            } catch (ReaderException e1) {
                result = null;
            }
        } finally {
            mMultiFormatReader.reset();
        }
        return result == null ? null : result.getText();
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(String scanResult) {
        // Only the first non-empty result is handled; later calls after mFinishFlag is set do
        // nothing.
        if (TextUtils.isEmpty(scanResult) || mFinishFlag) {
            return;
        }
        mFinishFlag = true;
        LogUtils.i("QRScanResult:" + scanResult);
        closeCamera();
        Bundle bundle = new Bundle();
        bundle.putString("QRScanResult", scanResult);
        // From the main screen the text goes to LoginActivity with FromCapture set. Otherwise the
        // caller gets RESULT_OK with QRScanResult, and the screen closes in both cases.
        if (mFromMainFlag) {
            // 主界面扫码添加设备
            Intent intent = new Intent(CaptureActivity.this, LoginActivity.class);
            bundle.putBoolean("FromCapture", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }
}
