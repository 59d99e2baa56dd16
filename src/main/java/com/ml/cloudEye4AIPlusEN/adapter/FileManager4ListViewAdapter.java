/*
 * Shows local files grouped by day: each list row holds a day check box and its own non-scrolling
 * grid of files. The check flags live in the FileListViewInfo and FileGridViewInfo objects, so the
 * day level and the file level read and write the same state. Every check box click ends in
 * notifyDataSetChanged on this outer adapter. That rebuilds each visible row, with a fresh
 * GridAdapter and a recomputed grid height, from those flags. Taps on grid cells go to openFile,
 * which chooses the replay screen or a full screen picture by the file's type string.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity.LocalReplayActivity;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.FileGridViewInfo;
import com.ml.cloudEye4AIPlusEN.model.FileListViewInfo;

import java.io.File;
import java.util.List;

/**
 * Local file list of the file manager: one row per date, holding a check box for the whole day and
 * a grid of thumbnails with a check box each. A tap on a recording (types 1, 2, 3) plays it in
 * LocalReplayActivity; a tap on a picture shows it full screen.
 */
public class FileManager4ListViewAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and cells, to start the replay screen and to build the picture dialog.
     */
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Day rows, held by reference rather than copied; a null list makes the adapter report no
     * rows.
     */
    List<FileListViewInfo> mLists;

    public FileManager4ListViewAdapter(Context context, List<FileListViewInfo> lists) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLists = lists;
    }

    /**
     * 刷新页面
     */
    public void refresh(List<FileListViewInfo> lists) {
        // Passing null empties the list view, since every count method treats null as zero rows.
        mLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists == null ? null : mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mLists == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its three views cached in a ViewHolder tag only when there is no
        // recycled view; a recycled row keeps its old content, so every view below is reset for
        // the new position.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_file_manage_lv, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.item_filemg_date);
            holder.check = (CheckBox) convertView.findViewById(R.id.item_filemg_cb);
            holder.grid = (GridView) convertView.findViewById(R.id.item_filemg_gv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileListViewInfo info = mLists.get(position);
        holder.date.setText(info.getDate());
        // Set on every bind because a recycled row may still show the previous day's check.
        holder.check.setChecked(info.isCheck());
        //选中日期即选中当天全部文件
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = ((CheckBox) v).isChecked();
                info.setCheck(check);
                // A day with a null file list only stores its own flag.
                if (info.getInfos() != null) {
                    for (int i = 0; i < info.getInfos().size(); i++) {
                        info.getInfos().get(i).setCheck(check);
                    }
                }
                // Redrawing is needed so the grid cells show the day's new check state.
                notifyDataSetChanged();
            }
        });

        // A new grid adapter is made on each bind, so a recycled grid never keeps another day's
        // files.
        GridAdapter gridAdapter = new GridAdapter(info);
        holder.grid.setAdapter(gridAdapter);
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid index i maps to the same index of the day's file list, because GridAdapter
                // reads that list in order.
                openFile(info.getInfos().get(i));
            }
        });
        // Runs after setAdapter, so the height matches this day's file count.
        setGridHeight(holder.grid, gridAdapter);
        return convertView;
    }

    /**
     * The grid sits inside a list row and does not scroll, so it is made as tall as all its rows.
     */
    private void setGridHeight(GridView grid, GridAdapter gridAdapter) {
        int count = gridAdapter.getCount();
        int height = 0;
        // With no files the height stays 0 and the grid collapses.
        if (count > 0) {
            // Falls back to 3 columns when the grid reports no positive column count.
            int columns = grid.getNumColumns() > 0 ? grid.getNumColumns() : 3;
            // Ceiling division: 7 files in 3 columns give (7 + 2) / 3 = 3 rows.
            int rows = (count + columns - 1) / columns;
            // One cell is inflated and measured without constraints, and every cell is taken to be
            // that tall.
            View item = mLayoutInflater.inflate(R.layout.item_file_manage_gv, grid, false);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // For example, 3 rows of 100 px with 10 px vertical spacing give 3 * 100 + 2 * 10 =
            // 320 px.
            height = rows * item.getMeasuredHeight() + (rows - 1) * grid.getVerticalSpacing();
        }
        // Writes into the grid's existing layout params, so the grid must already have params from
        // its inflated row.
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.height = height;
        grid.setLayoutParams(params);
    }

    /**
     * Types "1", "2" and "3" open the replay screen. Any other type, including null, is shown as a
     * picture from the file manager folder.
     */
    private void openFile(FileGridViewInfo ginfo) {
        String type = ginfo.getType();
        if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
            //录像: 时间带上三位后缀, 回放界面会截掉
            Intent intent = new Intent(mContext, LocalReplayActivity.class);
            Bundle bundle = new Bundle();
            // The replay screen gets the video path and the start and stop times under these three
            // keys.
            bundle.putString("file_path4video", ginfo.getVideoPath());
            bundle.putString("file_stime", ginfo.getStartTime() + "z00");
            bundle.putString("file_etime", ginfo.getStopTime() + "z00");
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            //图片全屏显示, 点击关闭
            final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The picture is loaded from the same file the grid thumbnail uses and scaled to fit
            // inside the screen.
            Glide.with(mContext).load(getFile(ginfo.getPath())).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(imageView);
            dialog.show();
        }
    }

    private File getFile(String name) {
        // name is relative to the file manager folder: "a.jpg" gives
        // mRoot/cloudeye/filemanager/a.jpg.
        return new File(CloudEyeAPP.mRoot + "/cloudeye/filemanager/" + name);
    }

    private class ViewHolder {
        TextView date;
        CheckBox check;
        GridView grid;
    }

    /**
     * Thumbnails of one day.
     */
    private class GridAdapter extends BaseAdapter {

        /**
         * The day this grid shows; its file list is read afresh on every call.
         */
        FileListViewInfo mInfo;

        GridAdapter(FileListViewInfo info) {
            mInfo = info;
        }

        @Override
        public int getCount() {
            return mInfo.getInfos() == null ? 0 : mInfo.getInfos().size();
        }

        @Override
        public Object getItem(int position) {
            return mInfo.getInfos() == null ? null : mInfo.getInfos().get(position);
        }

        @Override
        public long getItemId(int position) {
            return mInfo.getInfos() == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the same recycling as the outer rows: four views are cached per cell, and each
            // one is reset below.
            GridViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_file_manage_gv, parent, false);
                holder = new GridViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_filemg_gv_iv);
                holder.video = convertView.findViewById(R.id.item_filemg_gv_video);
                holder.time = (TextView) convertView.findViewById(R.id.item_filemg_gv_time);
                holder.check = (CheckBox) convertView.findViewById(R.id.item_filemg_gv_cb);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            final FileGridViewInfo ginfo = mInfo.getInfos().get(position);
            String type = ginfo.getType();
            // Uses the same type rule as openFile, so cells that play as recordings show the video
            // marker.
            boolean isVideo = "1".equals(type) || "2".equals(type) || "3".equals(type);
            holder.video.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            //只显示时分秒
            String time = ginfo.getCreatTime();
            // Skips the first 11 characters, so "yyyy-MM-dd HH:mm:ss" shows as "HH:mm:ss". Null,
            // and strings of 11 characters or fewer, are shown unchanged.
            holder.time.setText(time != null && time.length() > 11 ? time.substring(11) : time);
            Glide.with(mContext).load(getFile(ginfo.getPath())).into(holder.image);
            // Reset on every bind because recycled cells keep their old check state.
            holder.check.setChecked(ginfo.isCheck());
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file's new state is stored first so that the scan below counts it.
                    ginfo.setCheck(((CheckBox) v).isChecked());
                    //当天文件全部选中时日期也选中
                    boolean all = true;
                    // Stops at the first unchecked file, which clears the day flag.
                    for (int i = 0; i < mInfo.getInfos().size(); i++) {
                        if (!mInfo.getInfos().get(i).isCheck()) {
                            all = false;
                            break;
                        }
                    }
                    mInfo.setCheck(all);
                    // Notifies the outer adapter rather than this one, so the whole row rebuilds
                    // and the day check box shows the new day flag.
                    FileManager4ListViewAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    private class GridViewHolder {
        ImageView image;
        View video;
        TextView time;
        CheckBox check;
    }
}
