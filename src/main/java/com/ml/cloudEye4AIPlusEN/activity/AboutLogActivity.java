/*
 * Shows an about screen whose title joins the app name and the installed version, above a list of
 * update-log lines chosen by the system language. onCreate must set the layout before init runs,
 * because init looks up every view in it. Leaving the screen in onPause calls AppUtil.saveLog.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AboutLogActivity extends BaseActivity {

    TextView mTitleTextView;
    ImageView mBaceImageView;
    ListView mShowLogListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_log);
        init();
    }

    public void init() {

        mTitleTextView = (TextView) findViewById(R.id.about_log_title);
        mShowLogListView = (ListView) findViewById(R.id.about_lv);
        mBaceImageView = (ImageView) findViewById(R.id.about_log_back);
        mBaceImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back image only closes this screen; it passes no result back.
                AboutLogActivity.this.finish();
            }
        });

        // The title is the app name, one space, then the version name that AppUtil reads for this
        // activity.
        mTitleTextView.setText(getString(R.string.app_name) + " " + AppUtil.getVersionName(AboutLogActivity.this));
        List<String> list4UpdateLogs = new ArrayList<>();
        Resources resources4UpdateLog = getResources();
        String[] string4UpdateLogs;
        // Any language code that starts with "zh", such as "zh" or "zh-CN", gets the Chinese
        // array; every other language falls back to the English one.
        if (AppUtil.getSysLanguageV2().startsWith("zh")) {
            string4UpdateLogs = resources4UpdateLog.getStringArray(R.array.zh_updatelog);
        } else {
            string4UpdateLogs = resources4UpdateLog.getStringArray(R.array.en_updatelog);
        }

        if (string4UpdateLogs != null) {
            // The loop copies entries in resource order, so the list shows them in the same order;
            // an empty array gives an empty list.
            for (int index = 0; index < string4UpdateLogs.length; index++) {
                list4UpdateLogs.add(string4UpdateLogs[index]);
            }
        }
        // The adapter uses the application context, and item_textview draws each entry.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CloudEyeAPP.getInstance(), R.layout.item_textview, list4UpdateLogs);
        mShowLogListView.setAdapter(arrayAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }
}
