/*
 * Builds the rows of an alarm message list from AlarmRecord entries, where each record's content
 * is one comma-separated string. getView splits that string, reads the alarm type from its first
 * field, and picks one of two layouts held in the row. Face, human, temperature and mask alarms
 * (types 26, 10, 34 and 38) use a picture layout. Their capture and template pictures load through
 * Glide, and tapping a loaded picture toggles a shared popup from Popup4PortraitUtil. Every other
 * type uses a text-only layout whose title and detail text come from showTitle. refresh swaps in a
 * new record list and redraws the list.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;

import java.util.ArrayList;

/**
 * Rows are recycled through a ViewHolder kept in each row's tag. Every bind therefore has to set
 * the visibility, text and listeners of the views it uses, or the row keeps what an earlier record
 * left there.
 */
public class MessageNoticeAdapter extends BaseAdapter {
    /**
     * Glide requests and the popup windows opened from row clicks both use this context.
     */
    Context mContext = null;

    /**
     * Built once from the constructor's context and reused for every row inflated in getView.
     */
    LayoutInflater mLayoutInflater = null;

    /**
     * Holds the reference passed by the caller, with no copy made. Changes the caller makes to
     * that list show up on the next redraw.
     */
    ArrayList<AlarmRecord> mAlarmRecordList = null;

    /**
     * The list may be null. getCount, getItem and getItemId then report an empty adapter, but
     * getView still reads the list directly, so it is only called once rows exist.
     */
    public MessageNoticeAdapter(Context context, ArrayList<AlarmRecord> alarmRecordList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mAlarmRecordList = alarmRecordList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing and does not call
        // getView.
        return mAlarmRecordList == null ? 0 : mAlarmRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, a position outside 0..size-1 throws the list's
        // IndexOutOfBoundsException.
        return mAlarmRecordList == null ? null : mAlarmRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever records are inserted or removed
        // ahead of a row.
        return mAlarmRecordList == null ? 0 : position;
    }

    /**
     * Binds one record to a row and returns the view. Each branch reads fields[0] and fields[1] as
     * integers and fields[3] and fields[5] as text without length checks. Every record's content
     * must therefore hold at least six comma-separated values, and a non-numeric type or channel
     * throws NumberFormatException. The picture branches start Glide loads whose callbacks may
     * arrive after this call has returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // The record at this position is fetched again further down to read its read flag. Both
        // reads rely on the list not changing during the bind.
        String content = mAlarmRecordList.get(position).getContent();
        // String.split drops trailing empty strings. For example, "26,1,a,t,b,Gate,n,lib,1,,,"
        // yields 9 fields, not 12, so the optional picture fields behind it count as absent.
        String[] fields = content.split(",");
    /*
     * 0代表告警类型 1代表通道号 3时间 5代表设备名称
     * 人脸告警: 6人脸名称 7人脸库 8人脸类型 9抓拍图片地址 10描述信息 11人脸模板 12人脸相似度 13人脸ID
     * 其他带抓拍的告警: 6抓拍图片地址 (温度告警 7温度)
     */
        if (convertView == null) {
            // The row is inflated with parent but not attached (attachToRoot false), because the
            // list view adds the returned view itself.
            convertView = mLayoutInflater.inflate(R.layout.item_msg_notice, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.item_msg_title);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.item_msg_date);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.item_msg_content);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_msg_read);
            viewHolder.tv11 = (TextView) convertView.findViewById(R.id.item_alarm_face_title);
            viewHolder.tv22 = (TextView) convertView.findViewById(R.id.item_alarm_face_date);
            viewHolder.tv33 = (TextView) convertView.findViewById(R.id.item_alarm_face_content);
            viewHolder.iv11 = (ImageView) convertView.findViewById(R.id.item_alarm_face_read);
            viewHolder.iv22 = (ImageView) convertView.findViewById(R.id.item_alarm_face_iv);
            viewHolder.rl1 = (RelativeLayout) convertView.findViewById(R.id.item_msg_rl1);
            viewHolder.rl2 = (RelativeLayout) convertView.findViewById(R.id.item_msg_rl2);
            viewHolder.iv33 = (ImageView) convertView.findViewById(R.id.item_alarm_face_iv1);
            viewHolder.iv44 = (ImageView) convertView.findViewById(R.id.item_alarm_face_iv2);
            viewHolder.ly = (LinearLayout) convertView.findViewById(R.id.item_alarm_face_ly);
            // The holder is stored in the row's tag so a recycled row skips all findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous record's layout, texts and visibility until
            // the branch below overwrites them.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The click listeners and Glide callbacks below are inner classes and can capture only
        // effectively final locals, so the holder and row get final copies.
        final ViewHolder finalViewHolder = viewHolder;
        final View finalView = convertView;
        // A new tag for each bind lets a late picture load see that the row now shows another
        // record; the old picture and listener are cleared until this record's load arrives.
        final Object finalBindTag = new Object();
        finalViewHolder.iv22.setTag(finalBindTag);
        finalViewHolder.iv22.setImageDrawable(null);
        finalViewHolder.iv22.setOnClickListener(null);
        // These defaults survive when the content is short. For example, similarity stays "1", and
        // describe, id, channel and time stay empty strings, and these are the values passed on to
        // the face popup.
        String temp = "";
        String faceName = null;
        String newFaceLib = null;
        String faceType = null;
        String capturePicturePath = null;
        String templatePicturePath = null;
        String describe = "";
        String similarity = "1";
        String id = "";
        String channel = "";
        String time = "";
        String faceTypeString = null;

        // Each branch below parses fields[0] again. Type 26 is the face alarm layout, read from up
        // to 14 fields.
        if (Integer.valueOf(fields[0]).intValue() == 26) {
            // The name, library, type, channel and time are set together only when at least 9
            // fields exist. With fewer, faceName, newFaceLib and faceType stay null, and the
            // detail text falls back to the shorter form below.
            if (fields.length >= 9) {
                faceName = fields[6];
                newFaceLib = fields[7];
                faceType = fields[8];
                channel = fields[1];
                time = fields[3];
            }
            // Each later field is optional and taken only when the split produced enough entries.
            // With 12 fields, for example, the capture, description and template are read, while
            // similarity keeps "1" and id stays empty.
            if (fields.length >= 10) {
                capturePicturePath = fields[9];
            }
            if (fields.length >= 11) {
                describe = fields[10];
            }
            if (fields.length >= 12) {
                templatePicturePath = fields[11];
            }
            if (fields.length >= 13) {
                similarity = fields[12];
            }
            if (fields.length >= 14) {
                id = fields[13];
            }
            // The picture layout rl2 replaces the text layout rl1 for this row.
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
            viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            // All three are assigned together in the length check above, so this test passes
            // exactly when the content had at least 9 fields.
            if (faceType != null && faceName != null && newFaceLib != null) {
                // A faceType of 1 maps to the white list string. Any other number, or text that
                // AppUtil.isInteger rejects, maps to the black list string.
                if (AppUtil.isInteger(faceType) && Integer.valueOf(faceType) == 1) {
                    faceTypeString = CloudEyeAPP.getInstance().getString(R.string.face_white_list);
                } else {
                    faceTypeString = CloudEyeAPP.getInstance().getString(R.string.face_black_list);
                }
                // Integer.valueOf normalizes the channel, so a field of "03" is shown as
                // "IPCamera3".
                viewHolder.tv33.setText(fields[5] + " IPCamera" + Integer.valueOf(fields[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.face_name) + " " + faceName + " " + CloudEyeAPP.getInstance().getString(R.string.face_library) + " " + newFaceLib + " " + faceTypeString + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            } else {
                viewHolder.tv33.setText(fields[5] + " IPCamera" + Integer.valueOf(fields[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            }
            // The date view shows fields[3] as received, with no parsing or formatting.
            viewHolder.tv22.setText(fields[3]);
            // A capture picture is shown only when its path is non-empty and contains "capture".
            // Otherwise the row gets no picture area at all.
            if (!TextUtils.isEmpty(capturePicturePath) && capturePicturePath.contains("capture")) {
                // These final copies let the click listeners hand the parsed face details to the
                // popup after getView has returned.
                final String finalString4FaceName = faceName;
                final String finalString4Describe = describe;
                final String finalFaceSimilarity = similarity;
                final String finalFace4id = id;
                final String finalFace4channel = channel;
                final String finalString4FaceTypev = faceTypeString;
                final String finalFace4time = time;
                viewHolder.iv22.setVisibility(View.VISIBLE);
                viewHolder.ly.setVisibility(View.GONE);
                // When a template path containing "template" is present as well, the row shows
                // capture and template side by side in ly instead of the single picture in iv22.
                if (!TextUtils.isEmpty(templatePicturePath) && templatePicturePath.contains("template")) {
                    // Memory and disk caching are both turned off, so every bind fetches the
                    // pictures again. The launcher icon appears as the placeholder while a load is
                    // pending.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv33.getWidth(), viewHolder.iv33.getWidth() * 0).fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // This overrides the VISIBLE set just above, so in the two-picture case only
                    // ly is visible.
                    viewHolder.iv22.setVisibility(View.GONE);
                    viewHolder.ly.setVisibility(View.VISIBLE);
                    // An array is used so the anonymous callbacks can change the flags. Index 0
                    // turns true when the capture picture arrives and index 1 when the template
                    // arrives.
                    final boolean[] mImageFlag = {false, false};
                    // The capture goes into iv33 and the template into iv44. The two loads finish
                    // independently and in either order.
                    Glide.with(mContext).load(capturePicturePath).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // iv22 carries the bind tag even in the two-picture case. A load that
                            // finishes after the row was rebound to another record is dropped
                            // here.
                            if (finalViewHolder.iv22.getTag() != finalBindTag) {
                                return;
                            }
                            finalViewHolder.iv33.setImageDrawable(resource);
                            mImageFlag[0] = true;
                        }
                    });
                    // The template load uses the same options as the capture, including the
                    // override size taken from iv33.
                    Glide.with(mContext).load(templatePicturePath).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (finalViewHolder.iv22.getTag() != finalBindTag) {
                                return;
                            }
                            finalViewHolder.iv44.setImageDrawable(resource);
                            mImageFlag[1] = true;
                        }
                    });
                    // Final copies of the two paths for the click listener below.
                    final String finalFile4capture1 = capturePicturePath;
                    final String finalFile4template = templatePicturePath;
                    // This listener is set on ly only in this branch. Other branches hide ly
                    // rather than clearing its listener.
                    viewHolder.ly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.e(AppUtil.getTopStackInfo() + "=face click=  mImageFlag[0]" + mImageFlag[0] + "==mImageFlag[1]->" + mImageFlag[1]);
                            // A tap opens the popup only after both pictures of this bind have
                            // loaded. A tap while either is still pending only logs the flag
                            // state.
                            if (mImageFlag[0] && mImageFlag[1]) {
                                // The shared face popup is built again with this record's data on
                                // every tap, before its showing state is checked. The two -1
                                // arguments are passed through unchanged.
                                Popup4PortraitUtil.initShowFaceWindow(mContext, -1, -1, finalFile4capture1, finalFile4template,
                                        finalFaceSimilarity, finalFace4id, finalString4FaceName, finalString4Describe, finalFace4channel,
                                        finalString4FaceTypev, finalFace4time);
                                // A tap shows the popup anchored at this row when it is hidden and
                                // dismisses it when it is showing, so repeated taps alternate.
                                if (!Popup4PortraitUtil.mShowFaceWindow.isShowing()) {
                                    Popup4PortraitUtil.showFaceWindow(finalView);
                                } else {
                                    Popup4PortraitUtil.mShowFaceWindow.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    // This is the single-picture case, with only a capture path. The override size
                    // comes from iv22's current width and height.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher)
                            .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight()).fitCenter()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    final String finalFile4capture2 = capturePicturePath;
                    // The click listener on iv22 is set only after the picture arrives, so a tap
                    // before the load does nothing, because the listener was cleared at the start
                    // of the bind.
                    Glide.with(mContext).load(capturePicturePath).apply(options).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // This stale check protects both the picture and the listener from
                            // being set on a row that now shows another record.
                            if (finalViewHolder.iv22.getTag() != finalBindTag) {
                                return;
                            }
                            finalViewHolder.iv22.setImageDrawable(resource);
                            // The face popup gets null as its template path in this case, while
                            // keeping the other parsed face details.
                            finalViewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // If iv22 has lost its drawable by the time of the tap, the
                                    // tap is ignored.
                                    if (finalViewHolder.iv22.getDrawable() != null) {
                                        Popup4PortraitUtil.initShowFaceWindow(mContext, -1, -1, finalFile4capture2, null,
                                                finalFaceSimilarity, finalFace4id, finalString4FaceName, finalString4Describe, finalFace4channel,
                                                finalString4FaceTypev, finalFace4time);
                                        if (!Popup4PortraitUtil.mShowFaceWindow.isShowing()) {
                                            Popup4PortraitUtil.showFaceWindow(finalView);
                                        } else {
                                            Popup4PortraitUtil.mShowFaceWindow.dismiss();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                // Without a usable capture path, both picture areas are hidden and iv22 stops
                // taking clicks.
                viewHolder.iv22.setVisibility(View.GONE);
                viewHolder.ly.setVisibility(View.GONE);
                viewHolder.iv22.setClickable(false);
            }
            // A read flag of 0 marks an unread record and shows the marker. Any other value hides
            // it with INVISIBLE, which keeps the marker's space in the layout.
            if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                viewHolder.iv11.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv11.setVisibility(View.INVISIBLE);
            }
        } else if (Integer.valueOf(fields[0]).intValue() == 10) {
            // Type 10 is the human alarm. Its only optional field is the capture path at index 6,
            // present when the split yields 7 or more fields.
            if (fields.length >= 7) {
                capturePicturePath = fields[6];
            }
            // The same picture layout as the face alarm, but with one picture and no template.
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
            viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            viewHolder.tv33.setText(fields[5] + " IPCamera" + Integer.valueOf(fields[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            viewHolder.tv22.setText(fields[3]);
            // The same "capture" substring rule as for faces decides whether a picture area is
            // shown.
            if (!TextUtils.isEmpty(capturePicturePath) && capturePicturePath.contains("capture")) {
                viewHolder.iv22.setVisibility(View.VISIBLE);
                viewHolder.ly.setVisibility(View.GONE);
                // Same uncached, view-sized request as the single face picture.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight()).fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                final String finalFile4capture = capturePicturePath;
                Glide.with(mContext).load(capturePicturePath).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (finalViewHolder.iv22.getTag() != finalBindTag) {
                            return;
                        }
                        finalViewHolder.iv22.setImageDrawable(resource);
                        finalViewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalViewHolder.iv22.getDrawable() != null) {
                                    // A loaded human or temperature picture opens the human popup
                                    // with only the capture path, shown or dismissed on alternate
                                    // taps.
                                    Popup4PortraitUtil.initShowHumanWindow(mContext, -1, -1, finalFile4capture);
                                    if (!Popup4PortraitUtil.mShowHumanWindow.isShowing()) {
                                        Popup4PortraitUtil.showHumanWindow(finalView);
                                    } else {
                                        Popup4PortraitUtil.mShowHumanWindow.dismiss();
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                viewHolder.iv22.setVisibility(View.GONE);
                viewHolder.ly.setVisibility(View.GONE);
                viewHolder.iv22.setClickable(false);
            }
            if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                viewHolder.iv11.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv11.setVisibility(View.INVISIBLE);
            }
        } else if (Integer.valueOf(fields[0]).intValue() == 34) {
            // Type 34 is the high-temperature alarm. Index 6 holds the capture path and index 7
            // the temperature reading.
            if (fields.length >= 7) {
                capturePicturePath = fields[6];
            }
            // With exactly 7 fields, temp stays the empty string.
            if (fields.length >= 8) {
                temp = fields[7];
            }
            // The reading appears in the detail text only when a capture path is present. With a
            // path and a reading of "37.5", for example, the text ends in "(37.5)" followed by the
            // alarm word, while with a path but no eighth field the parentheses are empty.
            if (TextUtils.isEmpty(capturePicturePath)) {
                viewHolder.tv33.setText(fields[5] + " IPCamera" + Integer.valueOf(fields[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            } else {
                viewHolder.tv33.setText(fields[5] + " IPCamera" + Integer.valueOf(fields[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type) + "(" + temp + ")" + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            }
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
            viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            viewHolder.tv22.setText(fields[3]);
            // The text is chosen on a non-empty path, but the picture still needs the path to
            // contain "capture". A path without that word gives text with the reading but no
            // picture.
            if (!TextUtils.isEmpty(capturePicturePath) && capturePicturePath.contains("capture")) {
                viewHolder.iv22.setVisibility(View.VISIBLE);
                viewHolder.ly.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight()).fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                final String finalFile4capture = capturePicturePath;
                Glide.with(mContext).load(capturePicturePath).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (finalViewHolder.iv22.getTag() != finalBindTag) {
                            return;
                        }
                        finalViewHolder.iv22.setImageDrawable(resource);
                        finalViewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalViewHolder.iv22.getDrawable() != null) {
                                    Popup4PortraitUtil.initShowHumanWindow(mContext, -1, -1, finalFile4capture);
                                    if (!Popup4PortraitUtil.mShowHumanWindow.isShowing()) {
                                        Popup4PortraitUtil.showHumanWindow(finalView);
                                    } else {
                                        Popup4PortraitUtil.mShowHumanWindow.dismiss();
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                viewHolder.iv22.setVisibility(View.GONE);
                viewHolder.ly.setVisibility(View.GONE);
                viewHolder.iv22.setClickable(false);
            }
            if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                viewHolder.iv11.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv11.setVisibility(View.INVISIBLE);
            }
        } else if (Integer.valueOf(fields[0]).intValue() == 38) {
            // Type 38 is the mask alarm and follows the human alarm layout exactly, with only its
            // title and detail strings changed.
            if (fields.length >= 7) {
                capturePicturePath = fields[6];
            }
            viewHolder.rl1.setVisibility(View.GONE);
            viewHolder.rl2.setVisibility(View.VISIBLE);
            // The title joins the mask type string with the shared alarm suffix, as every other
            // branch does.
            viewHolder.tv11.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_mask) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            viewHolder.tv33.setText(fields[5] + " IPCamera" + Integer.valueOf(fields[1]) + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_mask) + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
            viewHolder.tv22.setText(fields[3]);
            if (!TextUtils.isEmpty(capturePicturePath) && capturePicturePath.contains("capture")) {
                viewHolder.iv22.setVisibility(View.VISIBLE);
                viewHolder.ly.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .override(viewHolder.iv22.getWidth(), viewHolder.iv22.getHeight()).fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                final String finalFile4capture = capturePicturePath;
                Glide.with(mContext).load(capturePicturePath).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (finalViewHolder.iv22.getTag() != finalBindTag) {
                            return;
                        }
                        finalViewHolder.iv22.setImageDrawable(resource);
                        finalViewHolder.iv22.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalViewHolder.iv22.getDrawable() != null) {
                                    Popup4PortraitUtil.initShowHumanWindow(mContext, -1, -1, finalFile4capture);
                                    if (!Popup4PortraitUtil.mShowHumanWindow.isShowing()) {
                                        Popup4PortraitUtil.showHumanWindow(finalView);
                                    } else {
                                        Popup4PortraitUtil.mShowHumanWindow.dismiss();
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                viewHolder.iv22.setVisibility(View.GONE);
                viewHolder.ly.setVisibility(View.GONE);
                viewHolder.iv22.setClickable(false);
            }
            if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                viewHolder.iv11.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv11.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every other type, including numbers with no case in showTitle, uses the text-only
            // layout.
            viewHolder.rl1.setVisibility(View.VISIBLE);
            viewHolder.rl2.setVisibility(View.GONE);
            // faceType, faceName and newFaceLib are assigned only in the type 26 branch, so they
            // reach this call still null.
            showTitle(viewHolder.tv1, Integer.valueOf(fields[0]), viewHolder.tv3, fields[5], Integer.valueOf(fields[1]), faceType,
                    faceName, newFaceLib);
            viewHolder.tv2.setText(fields[3]);
            // The text layout has its own unread marker iv, set by the same read flag rule as the
            // picture branches.
            if (mAlarmRecordList.get(position).getReadFlag() == 0) {
                viewHolder.iv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv.setVisibility(View.INVISIBLE);
            }
        }
        // Glide callbacks still pending for this row may update it later, but only while the iv22
        // tag still matches this bind.
        return convertView;
    }

    /**
     * Writes the title and detail text for the text-only alarm types. Types with no matching case
     * leave both views untouched.
     */
    private void showTitle(TextView tv1, int type, TextView content, String devName, int channel, String faceTypeString, String faceName, String faceLibString) {
        // Most cases build the detail as "device IPCamera<channel> happen type+alarm". For
        // example, type 1 with device "Gate" and channel 2 gives "Gate IPCamera2 " followed by the
        // happen string and the motion-alarm title.
        switch (type) {
            // Channel-based video alarms use the "IPCamera" prefix with the channel number.
            case 1:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // For type 2 the channel number follows the alarm-input label instead of "IPCamera".
            case 2:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type) + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 3:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 4:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // For the disk alarms, types 5 and 6, the channel number follows the disk label, so it
            // names a disk rather than a camera.
            case 5:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " " + CloudEyeAPP.getInstance().getString(R.string.disk_name) + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 6:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " " + CloudEyeAPP.getInstance().getString(R.string.disk_name) + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // Types 7, 8 and 9 are device-wide. Their detail omits the channel altogether.
            case 7:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 8:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 9:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ipconflict_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " " + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ipconflict_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // Type 10 has no case here because getView handles it in the picture layout, and the
            // same holds for 26, 34 and 38.
            case 11:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_mediadisconnect_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_mediadisconnect_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 20:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_countwire_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_countwire_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 21:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectwire_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectwire_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 22:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectregion_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectregion_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 23:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_objectregion_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_objectregion_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 24:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_soundalarm_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_soundalarm_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 25:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_platedetectalarm_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_platedetectalarm_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 27:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_firedetectalarm_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_firedetectalarm_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 28:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 29:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 30:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 31:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 32:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 33:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_motiondetect_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_motiondetect_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            // Low temperature, type 35, is a text-only alarm, unlike high temperature (34), which
            // can carry a picture.
            case 35:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_templow_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_templow_type)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 36:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_retrograde)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_retrograde)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
            case 37:
                tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_absent)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                content.setText(devName + " IPCamera" + channel + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name)
                        + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_absent)
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm));
                break;
        }
    }

    /**
     * Replaces the adapter's list reference with the given one and asks the list view to redraw
     * all rows. A null list empties the view.
     */
    public void refresh(ArrayList<AlarmRecord> alarmRecordList) {
        mAlarmRecordList = alarmRecordList;
        notifyDataSetChanged();
    }

    /**
     * Holds both row layouts. rl1 with tv1, tv2, tv3 and iv is the text-only form, while rl2 with
     * tv11, tv22, tv33, iv11, iv22, ly, iv33 and iv44 is the picture form.
     */
    private class ViewHolder {
        /**
         * Title, date and detail of the text-only layout, set in the final else branch of getView.
         */
        TextView tv1;

        TextView tv2;

        TextView tv3;

        ImageView iv;

        /**
         * Title, date and detail of the picture layout, set by the 26, 10, 34 and 38 branches.
         */
        TextView tv11;

        TextView tv22;

        TextView tv33;

        ImageView iv11;

        /**
         * Single capture picture. Its tag also holds the current bind token that all Glide
         * callbacks for the row check.
         */
        ImageView iv22;

        /**
         * iv33 receives the capture and iv44 the template when both paths are present.
         */
        ImageView iv33;

        ImageView iv44;

        RelativeLayout rl1;

        RelativeLayout rl2;

        /**
         * Container shown instead of iv22 for two-picture face alarms. Its click listener opens
         * the face popup once both pictures have loaded.
         */
        LinearLayout ly;
    }
}
