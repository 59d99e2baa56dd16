/*
 * Shows a list of drawable resource ids as a column of images, one ImageView per entry. Rows are
 * reused through a ViewHolder stored as the view's tag.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ml.cloudEye4AIPlusEN.R;

import java.util.ArrayList;

public class ImageViewAdapter extends BaseAdapter{
	
	ArrayList<Integer> mList;
	LayoutInflater mLayoutInflater;
	
	/**
	 * The list is kept by reference, and a null list is allowed: it gives zero rows.
	 */
	public ImageViewAdapter(ArrayList<Integer> list,Context context){
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated and have their ImageView looked up once; reused rows get it back
		// from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_imgview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.ImageView); 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each element is used directly as a drawable resource id. Setting it on every bind
		// overwrites the background a recycled row showed before.
		viewHolder.iv.setBackgroundResource(mList.get(position));
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv;
	}

}
