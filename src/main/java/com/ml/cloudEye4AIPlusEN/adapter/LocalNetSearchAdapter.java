/*
 * Lists DeviceSearch results from a local network search. Each row shows the device's uid and ip,
 * a checkbox bound to its select flag, and a modify icon. Checkbox changes are written straight
 * back into the shared list, so the caller reads the selection from the DeviceSearch objects. Taps
 * on the modify icon are not handled here; they are posted to the caller's Handler as a message
 * that carries the row index.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.DeviceSearch;

import java.util.ArrayList;
import java.util.List;

public class LocalNetSearchAdapter extends BaseAdapter {

	List<DeviceSearch> mSearchList;
	LayoutInflater mLayoutInflater;
	List<Integer> mChooseList = new ArrayList<Integer>();;
	Handler mHandler;

	/**
	 * The list and the Handler both belong to the caller. The Handler must be non-null for modify
	 * taps to be delivered.
	 */
	public LocalNetSearchAdapter(Context context, List<DeviceSearch> searchList, Handler handler) {
		mSearchList = searchList;
		mLayoutInflater = LayoutInflater.from(context);
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mSearchList == null ? 0 : mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchList == null ? null : mSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mSearchList == null ? 0 : position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_local_net, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.uid = (TextView) convertView.findViewById(R.id.item_local_net_uid);
			viewHolder.ip = (TextView) convertView.findViewById(R.id.item_local_net_ip);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_local_net_cb);
			viewHolder.modify = (ImageView) convertView.findViewById(R.id.item_local_net_modify);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" hands setText a String whatever type getUid and getIp return. A
		// numeric value is therefore shown as text rather than passed to setText(int), which takes
		// a resource id.
		viewHolder.uid.setText("" + mSearchList.get(index).getUid());
		viewHolder.ip.setText("" + mSearchList.get(index).getIp());
		// The listener is replaced on every bind so a recycled checkbox writes to the current
		// index, and the box then shows the current device's own selection.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSearchList.get(index).setSelect(isChecked);
			}
		});
		// setChecked runs only after the new listener is in place. Any change event it fires
		// therefore writes the device's own value back to that same device, never to the device
		// the row showed before.
		viewHolder.checkBox.setChecked(mSearchList.get(index).isSelect());
		viewHolder.modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message already targeted at mHandler. what 0x501
				// tags the event, and arg1 carries the row index, which the receiver must apply to
				// the same list order.
				Message message = mHandler.obtainMessage();
				message.what = 0x501;
				message.arg1 = index;
				mHandler.sendMessage(message);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView uid;
		TextView ip;
		CheckBox checkBox;
		ImageView modify;
	}
	
	/**
	 * notifyDataSetChanged makes the ListView rebind its visible rows, so every checkbox is set
	 * again from its device's select flag.
	 */
	public void refresh(List<Integer> chooseList) {
		mChooseList = chooseList;
		notifyDataSetChanged();
	}
}
