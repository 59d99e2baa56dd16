/*
 * Shows one help topic. It reads the title "HelpName" and the image id list "HelpList" from the
 * launching intent's extras. It then shows the title and hands the list to ImageViewAdapter for
 * the ListView. The back image closes the screen, and logs are saved on pause.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.ImageViewAdapter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

import java.util.ArrayList;

public class HelpShowActivity extends BaseActivity {
	ImageView mBackImageView;
	TextView mName;
	ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<Integer> list = null;
		String name = null;
		Intent intent = getIntent();
		// Without an intent or extras, name and list both stay null and are still passed to init.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				name = bundle.getString("HelpName");
				list = bundle.getIntegerArrayList("HelpList");
			}
		}
		
		// Extras are read first, but views are looked up only in init, after the layout is set,
		// because findViewById needs it.
		setContentView(R.layout.help_show);
		init(list, name);
	}
	private void init(ArrayList<Integer> list, String name) {
		
		mBackImageView = (ImageView) findViewById(R.id.help_show_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mName = (TextView) findViewById(R.id.help_show_name);
		mListView = (ListView) findViewById(R.id.help_show_lv);
		// A null name leaves the title blank.
		mName.setText(name);
		ImageViewAdapter adapter = new ImageViewAdapter(list, this);
		mListView.setAdapter(adapter);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 保存log文件
		AppUtil.saveLog();
	}
}
