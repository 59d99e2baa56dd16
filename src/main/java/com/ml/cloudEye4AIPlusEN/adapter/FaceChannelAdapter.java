/*
 * Binds a list of Face2Channel entries to rows, each with a checkbox, a channel label and an
 * editable similarity value. Ticking the box or typing a valid value writes straight into the
 * Face2Channel at that row's index, so the caller's list, held by reference, carries the user's
 * choices. Each bind detaches the old checkbox listener and text watcher before filling in the
 * row, then attaches new ones tied to the current index. Inside FaceConfigActivity the checkbox
 * and field are made non-interactive, so rows only display stored values; refresh swaps in a new
 * list and redraws.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity.FaceConfigActivity;
import com.ml.cloudEye4AIPlusEN.model.Face2Channel;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

import java.util.List;

public class FaceChannelAdapter extends BaseAdapter {
    List<Face2Channel> mFace2ChannelList;
    LayoutInflater mLayoutInflater;
    Activity mContext;

    public FaceChannelAdapter(Activity context, List<Face2Channel> face2ChannelList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.mFace2ChannelList = face2ChannelList;
    }

    @Override
    public int getCount() {
        return mFace2ChannelList == null ? 0 : mFace2ChannelList.size();
    }

    @Override
    public Object getItem(int index) {
        return mFace2ChannelList == null ? null : mFace2ChannelList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return mFace2ChannelList == null ? 0 : index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_face_ch, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.item_face_ch_cb);
            viewHolder.channel = (TextView) convertView.findViewById(R.id.item_face_ch_ch);
            viewHolder.similar = (EditText) convertView.findViewById(R.id.item_face_ch_simi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The read-only settings are never undone on a later bind, which holds together because
        // every row of one adapter shares the same activity.
        if (mContext instanceof FaceConfigActivity) {
            viewHolder.check.setFocusable(false);
            viewHolder.check.setClickable(false);
            viewHolder.similar.setFocusable(false);
            viewHolder.similar.setBackground(null);
        }

        // The checkbox is set before the listener is replaced below, so the old listener from a
        // recycled view is detached first and cannot fire with the previous row's index.
        viewHolder.check.setOnCheckedChangeListener(null);
        if (mFace2ChannelList.get(index).isCheck()) {
            viewHolder.check.setChecked(true);
        } else {
            viewHolder.check.setChecked(false);
        }

        viewHolder.channel.setText(mFace2ChannelList.get(index).getChannel());
        viewHolder.similar.removeTextChangedListener(viewHolder.watcher);
        viewHolder.similar.setText(mFace2ChannelList.get(index).getSimilar());
        // A change stores the new flag at this row's index and redraws every row so all of them
        // reflect the list.
        viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mFace2ChannelList.get(index).setCheck(true);
                } else {
                    mFace2ChannelList.get(index).setCheck(false);
                }
                notifyDataSetChanged();
            }
        });

        // Puts the cursor after the last character of the rebound text, so typing continues at the
        // end.
        viewHolder.similar.setSelection(viewHolder.similar.getText().length());
        // addTextChangedListener adds rather than replaces a watcher, so the previous watcher of a
        // recycled view is removed above before the new one, which writes to this index, is added.
        viewHolder.similar.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so clearing the field leaves the last stored value;
                // non-numeric text and values over 100 only show a toast, and only 0 to 100
                // inclusive is saved, e.g. 85 is stored but 150 is not, while a negative value
                // that passes isInteger is neither stored nor reported.
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (AppUtil.isInteger(editable.toString())) {
                        if (Integer.valueOf(editable.toString()) > 100) {
                            AppUtil.showToast(mContext.getString(R.string.face_similar_can_not_up_100));
                        } else if (Integer.valueOf(editable.toString()) >= 0) {
                            mFace2ChannelList.get(index).setSimilar(editable.toString());
                            // Redrawing here rebinds the rows and calls setText on the field
                            // while its watcher is detached, so no watcher fires again.
                            notifyDataSetChanged();
                        }
                    } else {
                        AppUtil.showToast(mContext.getString(R.string.please_input_number));
                    }
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        CheckBox check;
        TextView channel;
        EditText similar;
        /**
         * The watcher now attached to similar, kept so the next bind can remove it; it stays null
         * until the first bind assigns one.
         */
        TextWatcher watcher;
    }


    /**
     * Replaces the list by reference and redraws, so later edits write into the new list's
     * entries.
     */
    public void refresh(List<Face2Channel> list) {
        this.mFace2ChannelList = list;
        notifyDataSetChanged();
    }
}
