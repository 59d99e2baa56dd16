/*
 * Binds LinkSoundParam.ResListBean entries to rows that show an editable name, a play count and
 * two action controls, and reports clicks to the owner through a Handler. Tapping a row's count
 * area builds a drop-down PopupWindow with initWindow and shows it with showWindow; the window
 * offers the counts 1 to 10 plus a loop entry. The play control sends message 4889 and the alter
 * control sends 4890, each with the row's current name text and position. 4890 also carries the
 * count. One PopupWindow field serves every row.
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
import com.ml.cloudEye4AIPlusEN.smartconfig.LinkSoundParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音适配器
 */
public class VoiceConfigAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; if the caller changes it, notifyDataSetChanged must follow so
     * that getCount and getView stay in step with it.
     */
    List<LinkSoundParam.ResListBean> mSoundList;
    LayoutInflater mLayoutInflater;
    Handler mHandler;
    /**
     * Shared by all rows: null before the first open, and replaced with a new window on each open.
     */
    PopupWindow mPopupWindow;
    /**
     * Popup entries: indices 0 to 9 hold "1" to "10", and index 10 holds the loop string.
     */
    List<String> mLists = new ArrayList<>();
    Context mContext;


    public VoiceConfigAdapter(Context context, List<LinkSoundParam.ResListBean> soundList, Handler handler) {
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
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates only when no recycled row is offered; otherwise the ViewHolder cached in the
        // tag spares the findViewById calls.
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
        // Every bind rewrites both texts, so a recycled row never keeps a previous item's name or
        // count.
        viewHolder.title.setText(mSoundList.get(position).getName());
        int temptime = mSoundList.get(position).getTimes();
        // Counts above 10 show the loop string, the same text as the popup's last entry. For
        // example, a times of 86400 shows the loop text, 3 shows "3", and 0 or a negative value is
        // shown as a number.
        if (temptime > 10) {
            viewHolder.time.setText(mContext.getString(R.string.voice_string_play_again));
        } else {
            viewHolder.time.setText(temptime + "");
        }
        final ViewHolder finalViewHolder = viewHolder;
        // Listeners are reattached on every bind so that the position they capture matches the
        // item now shown in this recycled row.
        viewHolder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any popup left open from another row before building a fresh one for this
                // row.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                // 300 and 400 are the popup's width and height in pixels; the window just built is
                // not showing yet, so the check below drops it down under ly1.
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
                // Sends the EditText's current text, which can differ from the bean's name once
                // the user has edited it.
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
                // The count is read back from the row's text. If AppUtil.isInteger accepts it, for
                // example "5", arg2 is 5. Otherwise arg2 is 24*60*60 = 86400, the value the loop
                // entry replaces.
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
     * Holds the five row views looked up once per inflated row and kept on it with setTag.
     */
    private class ViewHolder {
        EditText title;
        LinearLayout ly1;
        TextView time;
        LinearLayout ly2;
        TextView alter;
    }

    /**
     * Builds the popup but does not show it; showWindow must follow, because showWindow uses
     * mPopupWindow directly and would throw if it were still null.
     */
    public void initWindow(List<String> lists, int pw, int ph, final TextView camname) {
        final List<String> list = lists;
        // Inflated with a null parent, so the window's size comes from pw and ph rather than from
        // the layout's root parameters.
        final View view = (LayoutInflater.from(CloudEyeAPP.getInstance())).inflate(R.layout.main_zhenlv, null);
        mPopupWindow = new PopupWindow(view, pw, ph);
        //设置PopupWindow
        mPopupWindow.setFocusable(false);
        // Not focusable but outside-touchable, and with the background set below, a touch outside
        // the window closes it.
        mPopupWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchTimeZoneAdapter switchTimeZoneAdapter = new SwitchTimeZoneAdapter(CloudEyeAPP.getInstance(), list);
        listView.setAdapter(switchTimeZoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen entry into the given TextView only; the bean's times is left
                // as it was, so a later rebind of the row shows getTimes() again.
                camname.setText(list.get(position));
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        // A tap on the popup's ly container also closes the window.
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Anchors the popup just below the given view; initWindow must have run first.
     */
    public void showWindow(View view) {
        mPopupWindow.showAsDropDown(view);
    }
}
