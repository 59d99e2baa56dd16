/*
 * Binds FileManager4Dev entries to rows the same way FileManagerSearchAdapter does, but inflates
 * item_file_search_lv2 and draws unselected names in color_black rather than bai. The selection
 * look comes only from each entry's isSelect() flag in the caller's list, read again on every
 * bind.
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

public class FileManagerSearchAdapter2 extends BaseAdapter{
	
	LayoutInflater mLayoutInflater;
	Activity mContext;
	List<FileManager4Dev> mFileManager4DevList;
	
	/**
	 * Only the inflater is derived from the Activity; the Activity itself is kept to resolve
	 * colours while binding, and the list is shared by reference with the caller.
	 */
	public FileManagerSearchAdapter2(Activity context,List<FileManager4Dev> lists){
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mFileManager4DevList = lists;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not reached with a null list.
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
		// Inflation and view lookup happen only for new rows. A recycled row returns its holder
		// from the tag set when it was first built.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_file_search_lv2, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_file_search_tv); 
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_file_search_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(mFileManager4DevList.get(position).getDev());
		// Colour and tick image are set in both branches, so a reused row never keeps the look of
		// its previous entry. For example, a row that showed a selected entry switches to
		// color_black with tick_off when bound to an unselected one.
		if(mFileManager4DevList.get(position).isSelect()) {
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.lan));
			viewHolder.img.setBackgroundResource(R.mipmap.tick_on);
		}else {
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.color_black));
			viewHolder.img.setBackgroundResource(R.mipmap.tick_off);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		ImageView img;
	}

}
