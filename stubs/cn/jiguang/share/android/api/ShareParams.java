package cn.jiguang.share.android.api;

/**
 * Stand-in for the JShare SDK (not served by any registry): what to share (the app sets a type
 * and a file path).
 */
public class ShareParams {

    private int mShareType;
    private String mFilePath;

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public int getShareType() {
        return mShareType;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
