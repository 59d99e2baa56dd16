/*
 * Shows an about page with a QR code for a download page, and keeps a share button hidden until a
 * run of rapid taps on a layout area reveals it. Tapping the share button opens a ShareBoard. The
 * board is built once from the JShare platform list, minus a fixed set of names. Choosing a
 * platform shares today's date-named text file under CloudEyeAPP.mRoot. JShare results reach
 * mShareListener, which posts message code 872 to UIHandler. The handler then shows a toast and
 * dismisses the progress dialog that was shown when sharing began.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.twitter.Twitter;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

import com.apkfuns.logutils.LogUtils;
import com.google.zxing.WriterException;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.share.ShareBoard;
import com.ml.cloudEye4AIPlusEN.share.ShareBoardlistener;
import com.ml.cloudEye4AIPlusEN.share.SnsPlatform;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.zxing.encoding.EncodingHandler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AboutShareAppActivity extends BaseActivity implements View.OnClickListener {

    TextView mTitleTextView;
    ImageView mEWMImageView, mEWMImageView2, mBackImageView, mShareImageView;
    LinearLayout mClickLayout;
    static final int COUNTS = 20;// 点击次数
    static final long DURATION = 5 * 1000;// 规定有效时长
    /**
     * Holds the times of the last COUNTS taps, oldest at index 0, newest at the end; every slot is
     * zero until that many taps have been recorded.
     */
    long[] mHits = new long[COUNTS];
    /**
     * UIHandler keeps only a weak reference to this activity.
     */
    UIHandler mUIHandler = new UIHandler(this);
    /**
     * It is static so the static UIHandler can reach it; each init replaces it with a dialog bound
     * to the current activity.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Nothing in this class changes mAction, so the share callback always takes its single case 9
     * branch.
     */
    private int mAction = 9;
    /**
     * Left null until the first share tap, then reused for later taps.
     */
    private ShareBoard mShareBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_share_app);
        init();
    }

    private void init() {

        mTitleTextView = (TextView) findViewById(R.id.about_share_title);
        mEWMImageView = (ImageView) findViewById(R.id.about_share_ewm);
        mEWMImageView2 = (ImageView) findViewById(R.id.about_share_ewm2);
        mBackImageView = (ImageView) findViewById(R.id.about_share_back);
        mShareImageView = (ImageView) findViewById(R.id.about_share_share);
        mClickLayout = (LinearLayout) findViewById(R.id.about_share_ly);

        mEWMImageView.setOnClickListener(this);
        mEWMImageView2.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mShareImageView.setOnClickListener(this);
        mClickLayout.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(AboutShareAppActivity.this);
        mProgressDialog.setOwnerActivity(this);
        mProgressDialog.setTitle(getString(R.string.share_please_hold_on));

        mTitleTextView.setText(getString(R.string.app_name) + " " + AppUtil.getVersionName(AboutShareAppActivity.this));
        // The QR bitmap is 600 by 600 pixels; if encoding fails, getEwm returns null and the image
        // view is given null.
        mEWMImageView.setImageBitmap(getEwm("http://download.example:8000/autodownload/cloudEye4AIPlusEN.html", 600));
    }

    @Override
    public void onClick(View v) {
        // Only the back, share and tap-area ids are handled; taps on the two QR images fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.about_share_back:
                finish();
                break;
            case R.id.about_share_share:
                showBroadView();
                break;
            case R.id.about_share_ly:
                continuousClick(COUNTS, DURATION);
                break;
            default:
                break;
        }
    }

    /**
     * Catches zxing's WriterException, prints the stack trace and returns null instead of
     * throwing.
     */
    public Bitmap getEwm(String url, int widthAndHeight) {

        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.createQRCode(url, widthAndHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.getOwnerActivity() == this) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    // Shows the hidden share button after COUNTS taps within DURATION
    private void continuousClick(int count, long time) {
        // Shifts every timestamp one slot toward index 0, dropping the oldest, so the array stays
        // a sliding window of the most recent tap times.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // The check passes when the oldest of the last 20 taps is no more than 5000 ms old,
        // meaning all 20 fell inside five seconds. Example: the first tap at 1000 ms and the
        // twentieth at 5500 ms gives 1000 >= 5500 - 5000 = 500, so the button appears.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the window means the check can pass again only after another full run of
            // taps.
            mHits =new long[COUNTS];
            mShareImageView.setVisibility(View.VISIBLE);
        }
    }

    private void showBroadView() {

        // The board is built only on the first call; later calls just show it again, so the
        // platform list is read once per activity.
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(this);

            List<String> platforms = JShareInterface.getPlatformList();

            if (platforms != null) {
                for (final String temp : platforms) {
                    // Platforms are skipped by exact name; every other name returned by JShare
                    // gets an entry on the board.
                    if (temp.equals("FbMessenger") || temp.equals("Facebook") || temp.equals("SinaWeiboMessage")
                            || temp.equals("SinaWeibo") || temp.equals("WechatFavorite") || temp.equals("WechatMoments") ||
                            temp.equals("QZone") || temp.equals("QQ")) {
                        continue;
                    }
                    final SnsPlatform snsPlatform = createSnsPlatform(temp);
                    mShareBoard.addPlatform(snsPlatform);
                }
            }
            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }
        mShareBoard.show();
    }

    /**
     * Maps a JShare platform name to resource names for its icon and label. An unrecognised name
     * keeps the raw name as its label and gets empty icon names. The keyword is always the
     * platform name itself.
     */
    public static SnsPlatform createSnsPlatform(String platform) {

        String mShowWord = platform;
        String mIcon = "";
        String mGrayIcon = "";
        String mKeyword = platform;

        if (platform.equals(Wechat.Name)) {
            mIcon = "jiguang_socialize_wechat";
            mGrayIcon = "jiguang_socialize_wechat";
            mShowWord = "jiguang_socialize_text_weixin_key";
        } else if (platform.equals(SinaWeibo.Name)) {
            mIcon = "jiguang_socialize_sina";
            mGrayIcon = "jiguang_socialize_sina";
            mShowWord = "jiguang_socialize_text_sina_key";
        } else if (platform.equals(QQ.Name)) {
            mIcon = "jiguang_socialize_qq";
            mGrayIcon = "jiguang_socialize_qq";
            mShowWord = "jiguang_socialize_text_qq_key";
        } else if (platform.equals(Facebook.Name)) {
            mIcon = "jiguang_socialize_facebook";
            mGrayIcon = "jiguang_socialize_facebook";
            mShowWord = "jiguang_socialize_text_facebook_key";
        } else if (platform.equals(Twitter.Name)) {
            mIcon = "jiguang_socialize_twitter";
            mGrayIcon = "jiguang_socialize_twitter";
            mShowWord = "jiguang_socialize_text_twitter_key";
        }
        return ShareBoard.createSnsPlatform(mShowWord, mKeyword, mIcon, mGrayIcon, 0);
    }

    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, String token) {
            switch (mAction) {
                case 9: {
                    // The dialog is shown before the share starts; only a code 872 message handled
                    // by UIHandler dismisses it.
                    mProgressDialog.show();
                    ShareParams shareParams = new ShareParams();
                    // share today's log file
                    shareParams.setShareType(7);
                    // The yyyyMMdd pattern gives an eight-digit local date, so the shared path is
                    // mRoot/cloudeye/<yyyyMMdd>.txt.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String date = sdf.format(new Date());
                    shareParams.setFilePath(CloudEyeAPP.mRoot + "/cloudeye/" + date + ".txt");
                    JShareInterface.share(token, shareParams, mShareListener);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // Results are not shown directly. They are posted so the toast and the dialog
            // dismissal run on the thread that created mUIHandler, which is the main thread for an
            // activity field.
            if (mUIHandler != null) {
                Message message = new Message();
                message.obj = getString(R.string.share_succeed);
                message.what = 872;
                mUIHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (mUIHandler != null) {
                Message message = new Message();
                // The failure text is the failed string followed by the error message, "---", and
                // the numeric error code.
                message.obj = getString(R.string.share_failed) + error.getMessage() + "---" + errorCode;
                LogUtils.e(AppUtil.getTopStackInfo() + "=======error.getMessage()======" + error.getMessage());
                message.what = 872;
                mUIHandler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (mUIHandler != null) {
                Message message = new Message();
                message.obj = getString(R.string.share_cancel);
                message.what = 872;
                mUIHandler.sendMessage(message);
            }
        }
    };

    /**
     * It is static and holds only a weak reference, so pending messages do not keep a finished
     * activity in memory.
     */
    public static class UIHandler extends Handler {
        WeakReference<AboutShareAppActivity> weakReference;

        public UIHandler(AboutShareAppActivity inst) {
            weakReference = new WeakReference<>(inst);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AboutShareAppActivity inst = weakReference.get();
            // Messages are dropped once the activity has been collected or is finishing.
            if (inst == null || inst.isFinishing()) {
                return;
            }
            // Code 872 is the only code handled; messages with any other what value are ignored.
            switch (msg.what) {
                case 872: {
                    String toastMsg = (String) msg.obj;
                    AppUtil.showToast(toastMsg);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                }
            }
        }
    }
}
