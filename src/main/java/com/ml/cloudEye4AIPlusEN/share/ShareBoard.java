/*
 * Builds a bottom popup in code: a four-column grid of share platforms above a system Cancel
 * button, sized from dp values. Callers create SnsPlatform entries, add them with addPlatform, set
 * the callback and call show. PlatformAdapter renders mPlatformList in order, resolving the icon
 * and label by resource name at bind time. A tap dismisses the board and then calls the listener
 * with the tapped entry and its mKeyword.
 */
package com.ml.cloudEye4AIPlusEN.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板
 * 从屏幕底部弹出的平台网格，点击平台后关闭面板并回调 ShareBoardlistener（参数为平台和平台名）。
 */
public class ShareBoard extends PopupWindow {

    private static final int NUM_COLUMNS = 4;

    private Activity mActivity;
    /**
     * Grid order equals insertion order; both the click handler and getView index this list by
     * grid position.
     */
    private List<SnsPlatform> mPlatformList = new ArrayList<>();
    private ShareBoardlistener mShareBoardlistener;
    /**
     * Created in initView during the constructor, so addPlatform can notify it at any time after
     * construction.
     */
    private PlatformAdapter mAdapter;

    public ShareBoard(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * 生成一个平台
     */
    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        return new SnsPlatform(showWord, keyword, icon, grayIcon, index);
    }

    /**
     * Null entries are ignored; notifyDataSetChanged refreshes the grid even while it is showing.
     */
    public void addPlatform(SnsPlatform snsPlatform) {
        if (snsPlatform != null) {
            mPlatformList.add(snsPlatform);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setShareboardclickCallback(ShareBoardlistener shareBoardlistener) {
        mShareBoardlistener = shareBoardlistener;
    }

    public void show() {
        // Does not attach a popup to an activity that is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Anchored to the decor view at the bottom edge, and full width per initView.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        LinearLayout rootLayout = new LinearLayout(mActivity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));
        // 12 dp serves as the top padding, the row spacing and the gap above Cancel.
        int padding = dp2px(12);
        rootLayout.setPadding(0, padding, 0, 0);

        GridView gridView = new GridView(mActivity);
        gridView.setNumColumns(NUM_COLUMNS);
        gridView.setVerticalSpacing(padding);
        // A transparent selector removes the default highlight behind the tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new PlatformAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is read before dismiss so the callback gets it even after the popup
                // closes.
                SnsPlatform snsPlatform = mPlatformList.get(position);
                dismiss();
                if (mShareBoardlistener != null) {
                    mShareBoardlistener.onclick(snsPlatform, snsPlatform.mKeyword);
                }
            }
        });
        rootLayout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelTextView = new TextView(mActivity);
        // Uses the platform's own cancel string, so it is localized without an app resource.
        cancelTextView.setText(mActivity.getString(android.R.string.cancel));
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelTextView.setTextColor(Color.parseColor("#333333"));
        cancelTextView.setBackgroundColor(Color.WHITE);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48));
        cancelParams.topMargin = padding;
        rootLayout.addView(cancelTextView, cancelParams);

        setContentView(rootLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, with a background drawable set, so a tap outside or the
        // back key closes the board.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Truncates toward zero. Example: 12 dp at density 2.75 is 33 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * 按资源名找图标（drawable 或 mipmap），找不到返回 0
     */
    private int getIconId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int id = mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName());
        if (id == 0) {
            id = mActivity.getResources().getIdentifier(name, "mipmap", mActivity.getPackageName());
        }
        return id;
    }

    /**
     * 显示文字：是字符串资源名时取资源，否则显示平台名
     */
    private String getShowWord(SnsPlatform snsPlatform) {
        // If mShowWord names a string resource, its localized text is shown. Otherwise mKeyword
        // wins when it is non-empty: a show word "Mail" with keyword "EMAIL" and no resource named
        // "Mail" shows "EMAIL".
        if (!TextUtils.isEmpty(snsPlatform.mShowWord)) {
            int id = mActivity.getResources().getIdentifier(snsPlatform.mShowWord, "string", mActivity.getPackageName());
            if (id != 0) {
                return mActivity.getString(id);
            }
        }
        return TextUtils.isEmpty(snsPlatform.mKeyword) ? snsPlatform.mShowWord : snsPlatform.mKeyword;
    }

    private class PlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPlatformList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlatformList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemLayout;
            ImageView iconImageView;
            TextView nameTextView;
            // The cell is built once and reused through convertView. Children are then fetched by
            // index, so the layout must keep the icon at 0 and the text at 1.
            if (convertView == null) {
                itemLayout = new LinearLayout(mActivity);
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                iconImageView = new ImageView(mActivity);
                itemLayout.addView(iconImageView, new LinearLayout.LayoutParams(dp2px(48), dp2px(48)));
                nameTextView = new TextView(mActivity);
                nameTextView.setGravity(Gravity.CENTER);
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                nameTextView.setTextColor(Color.parseColor("#666666"));
                itemLayout.addView(nameTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = itemLayout;
            } else {
                itemLayout = (LinearLayout) convertView;
            }
            iconImageView = (ImageView) itemLayout.getChildAt(0);
            nameTextView = (TextView) itemLayout.getChildAt(1);

            SnsPlatform snsPlatform = mPlatformList.get(position);
            int iconId = getIconId(snsPlatform.mIcon);
            if (iconId != 0) {
                iconImageView.setImageResource(iconId);
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                // Clearing the image matters when a reused cell held another platform's icon; GONE
                // lets the label move up.
                iconImageView.setImageDrawable(null);
                iconImageView.setVisibility(View.GONE);
            }
            nameTextView.setText(getShowWord(snsPlatform));
            return convertView;
        }
    }
}
