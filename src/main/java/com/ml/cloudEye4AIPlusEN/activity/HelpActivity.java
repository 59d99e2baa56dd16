/*
 * Help menu with eight topics. Tapping a topic builds a list of image resource ids chosen by
 * system language and opens HelpShowActivity with it. File management is the exception: it opens
 * the HelpFileActivity submenu instead. The contract with HelpShowActivity is two extras:
 * "HelpList", the image ids in display order, and "HelpName", the title string. onCreate also
 * posts a message to the bus under "MainActivity2", and logs are saved whenever the screen pauses.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.ArrayList;

/**
 * The activity is the single click listener for every row and the back image, and onClick
 * dispatches by view id.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	ImageView mBackImageView;

	LinearLayout mLiveLayout;
	LinearLayout mReplayLayout;
	LinearLayout mDevManageLayout;
	LinearLayout mFileManageLayout;
	LinearLayout mRemoteConfigLayout;
	LinearLayout mLocalConfigLayout;
	LinearLayout mPushConfigLayout;
	LinearLayout mMsgNoticeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This is posted before setContentView, so whatever listens under "MainActivity2" is told
		// as soon as this screen is created. The message carries only its what code and has no
		// target handler.
		LiveDataBusController.getInstance().sendBusMessage("MainActivity2",
				Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
		setContentView(R.layout.help);
		init();
	}

	private void init() {
		mBackImageView = (ImageView) findViewById(R.id.help_back);

		mLiveLayout = (LinearLayout) findViewById(R.id.help_live);
		mReplayLayout = (LinearLayout) findViewById(R.id.help_replay);
		mDevManageLayout = (LinearLayout) findViewById(R.id.help_dev_manage);
		mFileManageLayout = (LinearLayout) findViewById(R.id.help_file_manage);
		mRemoteConfigLayout = (LinearLayout) findViewById(R.id.help_remote_config);
		mLocalConfigLayout = (LinearLayout) findViewById(R.id.help_local_config);
		mPushConfigLayout = (LinearLayout) findViewById(R.id.help_push_config);
		mMsgNoticeLayout = (LinearLayout) findViewById(R.id.help_message_notice);

		// Every view registered here needs a matching case in onClick; an id with no case falls to
		// default and does nothing.
		mBackImageView.setOnClickListener(this);

		mLiveLayout.setOnClickListener(this);
		mReplayLayout.setOnClickListener(this);
		mDevManageLayout.setOnClickListener(this);
		mFileManageLayout.setOnClickListener(this);
		mRemoteConfigLayout.setOnClickListener(this);
		mLocalConfigLayout.setOnClickListener(this);
		mPushConfigLayout.setOnClickListener(this);
		mMsgNoticeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each image case follows the same steps: pick images by language, pack them with a
		// localized title into a Bundle, then start HelpShowActivity.
		switch (v.getId()) {
		case R.id.help_back:
			finish();
			break;
		case R.id.help_live: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			// Chinese is matched exactly against both the simplified and traditional codes, while
			// English is matched by prefix with startsWith. Every language that is not one of the
			// two Chinese codes, en_US or otherwise, gets the same English images.
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				// The order of these adds is the order in which the ids reach HelpShowActivity.
				list.add(R.mipmap.zh_live1);
				list.add(R.mipmap.zh_live2);
				list.add(R.mipmap.zh_live3);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_live1);
				list.add(R.mipmap.en_live2);
				list.add(R.mipmap.en_live3);
			} else {
				list.add(R.mipmap.en_live1);
				list.add(R.mipmap.en_live2);
				list.add(R.mipmap.en_live3);
			}
			Bundle bundle = new Bundle();
			// These key names must match the ones read in HelpShowActivity.onCreate; a mismatch
			// would leave that screen with a null list and title.
			bundle.putIntegerArrayList("HelpList", list);
			// The title is resolved here in the current locale and passed on as a plain string.
			bundle.putString("HelpName", getString(R.string.help_live));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.help_replay: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				list.add(R.mipmap.zh_replay1);
				list.add(R.mipmap.zh_replay2);
				list.add(R.mipmap.zh_replay3);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_replay1);
				list.add(R.mipmap.en_replay2);
				list.add(R.mipmap.en_replay3);
			} else {
				list.add(R.mipmap.en_replay1);
				list.add(R.mipmap.en_replay2);
				list.add(R.mipmap.en_replay3);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_replay));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.help_dev_manage: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				// Device management has a single page, so the list holds one id.
				list.add(R.mipmap.zh_devmanage1);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_devmanage1);
			} else {
				list.add(R.mipmap.en_devmanage1);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_dev_manage));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.help_file_manage: {
			// File management opens a further submenu with its own topics and passes no extras.
			Intent intent = new Intent(this, HelpFileActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.help_remote_config: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				list.add(R.mipmap.zh_remoteset1);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_remoteset1);
			} else {
				list.add(R.mipmap.en_remoteset1);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_remote_config));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.help_local_config: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				list.add(R.mipmap.zh_localset1);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_localset1);
			} else {
				list.add(R.mipmap.en_localset1);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_local_config));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.help_push_config: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				// Push setup has two pages in each language, so two ids are added.
				list.add(R.mipmap.zh_pushset1);
				list.add(R.mipmap.zh_pushset2);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_pushset1);
				list.add(R.mipmap.en_pushset2);
			} else {
				list.add(R.mipmap.en_pushset1);
				list.add(R.mipmap.en_pushset2);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_push_config));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.help_message_notice: {
			Intent intent = new Intent(this, HelpShowActivity.class);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if (AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_CN)
					|| AppUtil.getSysLanguage().equals(ConstUtil.LANGUAGE_ZH_TW)) {
				list.add(R.mipmap.zh_notice1);
			} else if (AppUtil.getSysLanguage().startsWith(ConstUtil.LANGUAGE_EN_US)) {
				list.add(R.mipmap.en_notice1);
			} else {
				list.add(R.mipmap.en_notice1);
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("HelpList", list);
			bundle.putString("HelpName", getString(R.string.help_message_notice));
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		// Clicks from any unregistered view are ignored.
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// Logs are saved on every pause, including when a help page is opened on top of this menu.
		super.onPause();
		// 保存log文件
		AppUtil.saveLog();
	}
}
