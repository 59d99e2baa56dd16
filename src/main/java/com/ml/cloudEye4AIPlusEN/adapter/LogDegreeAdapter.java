/*
 * Shows the log lines of an UpdateDevResult body, one TextView per entry, coloured by the entry's
 * level. Colours are resolved through the CloudEyeAPP instance's resources. The Context passed in
 * is used only to get the inflater.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.UpdateDevResult;

import java.util.List;

public class LogDegreeAdapter extends BaseAdapter {

	List<UpdateDevResult.BodyBean.LogListBean> mLogList;
	LayoutInflater mLayoutInflater;

	/**
	 * The log list is held by reference; a null list gives zero rows.
	 */
	public LogDegreeAdapter(List<UpdateDevResult.BodyBean.LogListBean> list, Context context) {
		mLogList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mLogList == null ? 0 : mLogList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLogList == null ? null : mLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mLogList == null ? 0 : position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and recycled through the holder stored in the view's tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_textview_log, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_textview_log_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The level picks the text colour: 1 gives red, 2 gives showcolor, and 3 or any other
		// value, such as 0 or 5, gives hei_l. Every path sets a colour, so a recycled row never
		// keeps the previous entry's colour.
		int level = mLogList.get(index).getLevel();
		switch (level) {
			case 1:
				viewHolder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.red));
				break;
			case 2:
				viewHolder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.showcolor));
				break;
			case 3:
				viewHolder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.hei_l));
				break;
			default:
				viewHolder.title.setTextColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.hei_l));
				break;
		}
		// The text is set after the colour on every bind, replacing whatever log line the recycled
		// row held.
		viewHolder.title.setText(mLogList.get(index).getLog());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
	}
}
