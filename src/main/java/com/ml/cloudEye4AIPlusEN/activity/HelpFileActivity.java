/*
 * Submenu reached from the help menu's file-management row, offering two topics. Each tap picks a
 * single image id by system language and opens HelpShowActivity with it under "HelpList" and a
 * localized title under "HelpName". Language matching works as in the main help menu: the Chinese
 * codes match exactly, en_US matches by prefix, and anything else gets the English image. The back
 * image closes the screen, and logs are saved each time it pauses.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;

import java.util.ArrayList;

/**
 * The activity handles clicks for all three views, routed by id in onClick.
 */
public class HelpFileActivity extends BaseActivity implements View.OnClickListener {
	ImageView mBackImageView;

	LinearLayout mFilelistLayout;
	LinearLayout mLocalReplayLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help_file);
		init();
	}

	private void init() {
		mBackImageView = (ImageView) findViewById(R.id.help_file_back);
		mFilelistLayout = (LinearLayout) findViewById(R.id.help_file_list);
		mLocalReplayLayout = (LinearLayout) findViewById(R.id.help_file_replay);

		mBackImageView.setOnClickListener(this);
		mFilelistLayout.setOnClickListener(this);
		mLocalReplayLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_file_back:
			finish();
			break;
		// The file-list topic is a single page, so the list holds one id.
		case R.id.help_file_list: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				list.add(R.mipmap.zh_filelist1);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_filelist1);
			} else {
				list.add(R.mipmap.en_filelist1);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_file_list));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		// The local-replay topic also passes one id, with its title taken from help_local_replay.
		case R.id.help_file_replay: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				list.add(R.mipmap.zh_localreplay2);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_localreplay2);
			} else {
				list.add(R.mipmap.en_localreplay2);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_local_replay));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// Logs are saved on every pause, including when HelpShowActivity opens on top.
		super.onPause();
		// 保存log文件
		AppUtil.saveLog();
	}
}
