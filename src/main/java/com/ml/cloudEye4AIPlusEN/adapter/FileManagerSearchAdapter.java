/*
 * Feeds a ListView with FileManager4Dev entries, one row per entry showing its getDev() text and a
 * tick image. Rows are inflated once and reused through a ViewHolder kept as the view's tag. The
 * adapter holds no selection state of its own: each time a row is bound it reads the entry's
 * isSelect() flag from the caller's list.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.FileManager4Dev;

import java.util.List;

public class FileManagerSearchAdapter extends BaseAdapter{
	
	LayoutInflater mLayoutInflater;
	Activity mContext;
	List<FileManager4Dev> mFileManager4DevList;
	
	/**
	 * The list is held by reference, so changes the caller makes to it appear the next time the
	 * ListView rebinds rows.
	 */
	public FileManagerSearchAdapter(Activity context,List<FileManager4Dev> lists){
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mFileManager4DevList = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows and never calls getView.
		return mFileManager4DevList == null ? 0 : mFileManager4DevList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFileManager4DevList == null ? null : mFileManager4DevList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mFileManager4DevList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// convertView is null only when the ListView has no recycled row to offer. The layout is
		// then inflated, its two children are looked up once, and the holder is stored as the tag
		// so later reuse skips findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_file_search_lv, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_file_search_tv); 
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_file_search_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(mFileManager4DevList.get(position).getDev());
		// Both branches set the colour and the image, because a recycled row keeps whatever the
		// previous entry set on it. Selected rows get colour lan with tick_on, others bai with
		// tick_off.
		if(mFileManager4DevList.get(position).isSelect()) {
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.lan));
			viewHolder.img.setBackgroundResource(R.mipmap.tick_on);
		}else {
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.bai));
			viewHolder.img.setBackgroundResource(R.mipmap.tick_off);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		ImageView img;
	}

}
