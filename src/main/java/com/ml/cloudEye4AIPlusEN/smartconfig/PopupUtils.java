/*
 * Builds and shows two independent list popups held in static fields. Each init method inflates
 * the pup_comlist layout and fills its ListView with the given strings. On an item tap it sends
 * the handler a Message whose what is the given code and whose data Bundle holds the chosen string
 * under key, then dismisses the popup. The show methods use whatever window the matching init last
 * stored, so init must run first. The second variant sends nothing when the tapped string equals
 * curCh as text.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.List;

public class PopupUtils {
	/**
	 * Each init call replaces the stored window, and calling a show method before its init throws
	 * NullPointerException.
	 */
	public static PopupWindow mCommonListWindow, mCommonListWindow2;

	public static void initCommonListWindow(final Activity context, final Handler handler, final List<String> list, int wight, int height, final String key, final int what) {
		LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.pup_comlist, null);
		mCommonListWindow = new PopupWindow(contentView, wight, height);
		// With focus and outside touches enabled, a tap outside the popup closes it.
		mCommonListWindow.setFocusable(true);
		mCommonListWindow.setOutsideTouchable(true);
		ListView pup_comlist_lv = (ListView) contentView.findViewById(R.id.pup_comlist_lv);
		CommonListAdapter adapter = new CommonListAdapter(context, list);
		pup_comlist_lv.setAdapter(adapter);
		pup_comlist_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				// The Bundle carries the string itself, so a receiver reads it back with the same
				// key.
				bundle.putString(key, list.get(position));
				message.setData(bundle);
				message.what = what;
				handler.sendMessage(message);
				mCommonListWindow.dismiss();
			}
		});
		mCommonListWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
		// A tap on the pup_comlist_ly view closes the popup without sending any message.
		contentView.findViewById(R.id.pup_comlist_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCommonListWindow.dismiss();
			}
		});
	}

	public static void showCommonListWindow(View v) {
		// Centers the popup over the window of v, shifted 100 pixels up.
		mCommonListWindow.showAtLocation(v, Gravity.CENTER, 0, -100);
	}

	public static void showCommonListWindow4Land(View v, int x, int y) {
		// Anchors the popup below v, shifted by x and y.
		mCommonListWindow.showAsDropDown(v, x, y);
	}

	public static void initCommonListWindow2(final Activity context, final Handler handler, final List<String> list, int wight, int height, final String key, final int what, final int curCh) {
		LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.pup_comlist, null);
		mCommonListWindow2 = new PopupWindow(contentView, wight, height);
		mCommonListWindow2.setFocusable(true);
		mCommonListWindow2.setOutsideTouchable(true);
		ListView pup_comlist_lv = (ListView) contentView.findViewById(R.id.pup_comlist_lv);
		CommonListAdapter adapter = new CommonListAdapter(context, list);
		pup_comlist_lv.setAdapter(adapter);
		pup_comlist_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// curCh is compared as text, so with curCh 3 and list "1", "2", "3", tapping "3"
				// sends nothing and only dismisses the popup.
				if (!list.get(position).equals(curCh + ""))
				{
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(key, list.get(position));
					message.setData(bundle);
					message.what = what;
					handler.sendMessage(message);
				}
				// Dismissal happens whether or not a message was sent.
				mCommonListWindow2.dismiss();
			}
		});
		mCommonListWindow2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
		contentView.findViewById(R.id.pup_comlist_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCommonListWindow2.dismiss();
			}
		});
	}

	public static void showCommonListWindow2(View v) {
		mCommonListWindow2.showAtLocation(v, Gravity.CENTER, 0, -100);
	}

	public static void showCommonListWindow4Land2(View v, int x, int y) {
		mCommonListWindow2.showAsDropDown(v, x, y);
	}
}
