/*
 * Plain holder with public fields. ShareBoard reads mShowWord, mKeyword and mIcon to build and
 * label each grid cell.
 */
package com.ml.cloudEye4AIPlusEN.share;

/**
 * 分享面板上的一个平台
 * mShowWord 为显示的文字（字符串资源名或文字本身），mKeyword 为平台名，mIcon/mGrayIcon 为图标资源名。
 */
public class SnsPlatform {

    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public int mIndex;

    public SnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        mShowWord = showWord;
        mKeyword = keyword;
        mIcon = icon;
        mGrayIcon = grayIcon;
        mIndex = index;
    }
}
