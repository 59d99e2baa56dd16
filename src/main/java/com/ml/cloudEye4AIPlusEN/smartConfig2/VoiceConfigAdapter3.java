/*
 * Binds LinkSoundParam3.ResListBean entries to rows with an editable name, a play count and two
 * action controls, and passes clicks to the owner through a Handler. The count area builds a
 * drop-down PopupWindow via initWindow and shows it via showWindow, listing the counts 1 to 10
 * plus a loop entry. Play sends message 4889 with the name text and position; alter sends 4890
 * with these and the count read back from the row. A single PopupWindow field is shared by all
 * rows, so each open first closes any earlier window.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchTimeZoneAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音适配器
 */
public class VoiceConfigAdapter3 extends BaseAdapter {

    /**
     * Kept by reference; after the caller changes this list, notifyDataSetChanged must be called
     * so that getCount and getView agree with it.
     */
    List<LinkSoundParam3.ResListBean> mSoundList;
    LayoutInflater mLayoutInflater;
    Handler mHandler;
    /**
     * Null until the first open, then replaced by a new window every time any row opens one.
     */
    PopupWindow mPopupWindow;
    /**
     * Eleven entries: "1" to "10" at indices 0 to 9, and the loop string at index 10.
     */
    List<String> mLists = new ArrayList<>();
    Context mContext;


    public VoiceConfigAdapter3(Context context, List<LinkSoundParam3.ResListBean> soundList, Handler handler) {
        mSoundList = soundList;
        mLayoutInflater = LayoutInflater.from(context);
        mHandler = handler;
        mContext = context;
        mLists.add("1");
        mLists.add("2");
        mLists.add("3");
        mLists.add("4");
        mLists.add("5");
        mLists.add("6");
        mLists.add("7");
        mLists.add("8");
        mLists.add("9");
        mLists.add("10");
        //循环播放代替86400
        mLists.add(context.getString(R.string.voice_string_play_again));
    }

    @Override
    public int getCount() {
        return mSoundList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSoundList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id does not follow its item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated only when convertView is null; recycled rows reuse the ViewHolder
        // kept in their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_voiceconfig, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (EditText) convertView.findViewById(R.id.item_voiceconfig_title); //语音名称
            viewHolder.ly1 = (LinearLayout) convertView.findViewById(R.id.item_voiceconfig_ly); //下拉布局
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_voiceconfig_time);//播放次数
            viewHolder.ly2 = (LinearLayout) convertView.findViewById(R.id.item_voiceconfig_play); //试听和停止
            viewHolder.alter = (TextView) convertView.findViewById(R.id.item_voiceconfig_alter);//修改声音

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so recycled rows show the current item's values and
        // never leftovers.
        viewHolder.title.setText(mSoundList.get(position).getName());
        int temptime = mSoundList.get(position).getTimes();
        // Any count above 10 shows the loop string. For example, 86400 shows the loop text, 7
        // shows "7", and 0 or negative values appear as plain numbers.
        if (temptime > 10) {
            viewHolder.time.setText(mContext.getString(R.string.voice_string_play_again));
        } else {
            viewHolder.time.setText(temptime + "");
        }
        final ViewHolder finalViewHolder = viewHolder;
        // Set again on each bind so the captured position and views belong to the item currently
        // in this row.
        viewHolder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses a popup still open from another row before a new one is made here.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                // The popup is 300 by 400 pixels; being newly built, it is not showing yet, so the
                // branch below displays it under ly1.
                initWindow(mLists, 300, 400, finalViewHolder.time);
                if (!mPopupWindow.isShowing()) {
                    showWindow(finalViewHolder.ly1);
                } else {
                    mPopupWindow.dismiss();
                }
            }
        });

        viewHolder.ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = mHandler.obtainMessage();
                message.what = 4889;
                // Carries the EditText's live text, which reflects any edit the user made rather
                // than the bean's stored name.
                message.obj = finalViewHolder.title.getText().toString();
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });

        viewHolder.alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = mHandler.obtainMessage();
                message.what = 4890;
                message.obj = finalViewHolder.title.getText().toString();
                message.arg1 = position;
                // If AppUtil.isInteger accepts the row text, for example "8", arg2 is 8. Otherwise
                // arg2 is 24*60*60 = 86400, the value the loop entry replaces.
                if (AppUtil.isInteger(finalViewHolder.time.getText().toString())) {
                    message.arg2 = Integer.valueOf(finalViewHolder.time.getText().toString());
                } else {
                    message.arg2 = 24 * 60 * 60;
                }
                mHandler.sendMessage(message);
            }
        });
        return convertView;
    }


    /**
     * Holds the five views of one inflated row so that lookups happen once per row.
     */
    private class ViewHolder {
        EditText title;
        LinearLayout ly1;
        TextView time;
        LinearLayout ly2;
        TextView alter;
    }

    /**
     * Creates the popup without showing it; call showWindow afterwards, as showWindow reads
     * mPopupWindow directly and would throw on null.
     */
    public void initWindow(List<String> lists, int pw, int ph, final TextView camname) {
        final List<String> list = lists;
        // No parent is passed, so the window's size comes from pw and ph rather than from the
        // layout root.
        final View view = (LayoutInflater.from(CloudEyeAPP.getInstance())).inflate(R.layout.main_zhenlv, null);
        mPopupWindow = new PopupWindow(view, pw, ph);
        //设置PopupWindow
        mPopupWindow.setFocusable(false);
        // Kept non-focusable, yet with the background set below, a touch outside the window
        // dismisses it.
        mPopupWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchTimeZoneAdapter switchTimeZoneAdapter = new SwitchTimeZoneAdapter(CloudEyeAPP.getInstance(), list);
        listView.setAdapter(switchTimeZoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changes only the given TextView; the bean's times is not updated, so rebinding
                // the row restores getTimes().
                camname.setText(list.get(position));
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        // Tapping the ly container inside the popup also dismisses it.
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the popup below the anchor view; initWindow has to have built it first.
     */
    public void showWindow(View view) {
        mPopupWindow.showAsDropDown(view);
    }
}
