/*
 * Shows face images from a list of FaceCompare3 face results, one ImageView per row, reusing rows
 * through a ViewHolder kept in the view's tag. Each bind decodes the entry's Base64 face data into
 * raw bytes and hands them to Glide, which decodes and draws them into the row's ImageView,
 * showing the launcher icon until it is done.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.FaceCompare3;

import java.util.List;

public class FaceImageViewAdapter extends BaseAdapter {
    List<FaceCompare3.DataBean.FaceResultsBean> mList;
    LayoutInflater mLayoutInflater;
    Context mContext;
    public FaceImageViewAdapter(List<FaceCompare3.DataBean.FaceResultsBean> list,
                                Context context) {
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mList == null ? 0 : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_face_imgview, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) view.findViewById(R.id.item_faceimg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which nothing here
        // catches, so the bind fails for that row.
        byte[] decode = Base64.decode(mList.get(i).getFaceData(), Base64.NO_WRAP);
        BitmapFactory.decodeByteArray(decode, 0, decode.length);
        // With both the memory and the disk cache turned off, Glide decodes the bytes again on
        // every bind, including when a row scrolls back into view.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);// 缓存策略
        Glide.with(mContext).load(decode).apply(requestOptions).into(viewHolder.iv);
        return view;
    }

    private class ViewHolder {
        ImageView iv;
    }

    /**
     * Replaces the list by reference and redraws, so rows now read face data from the new list.
     */
    public void reflash(List<FaceCompare3.DataBean.FaceResultsBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
