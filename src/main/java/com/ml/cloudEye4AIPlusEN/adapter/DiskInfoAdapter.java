/*
 * Binds a list of DiskParam records to list rows, one row per disk, showing disk number, capacity,
 * remaining space, a status string chosen from numeric codes, a record state and an alarm state.
 * getView inflates item_device_hd_info2 only when no recycled view is passed in, and caches the
 * row's views in a ViewHolder stored as the view's tag. Tapping any of the six value sections
 * opens a text popup built from that section's label and its current value. Tapping ly7 posts a
 * message with what 211 and the disk number to the Handler given by the caller. The list is kept
 * by reference, so the caller's later changes to it are what getView reads on the next redraw.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DiskParam;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;

import java.text.DecimalFormat;
import java.util.List;

public class DiskInfoAdapter extends BaseAdapter {
    /**
     * Context the value popups are opened in; the inflater is built from the same context.
     */
    Context mContext = null;
    LayoutInflater mLayoutInflater = null;
    List<DiskParam> mDiskParamList = null;
    /**
     * Receives the what-211 message from a tap on ly7; it must be non-null, because the click
     * handler calls obtainMessage on it without a check.
     */
    Handler mHandler;

    /**
     * Views looked up once per inflated row: ly1 to ly6 are the tappable sections, tv1 to tv6
     * their values, and tvt1 to tvt6 their labels, which are never written here and so keep the
     * layout's own text; ly7 triggers the handler message.
     */
    private class ViewHolder {
        LinearLayout ly1, ly2, ly3, ly4, ly5, ly6;
        LinearLayout ly7;
        TextView tv1, tv2, tv3, tv4, tv5, tv6;
        TextView tvt1, tvt2, tvt3, tvt4, tvt5, tvt6;
    }

    public DiskInfoAdapter(Context context, List<DiskParam> disksBeanList, Handler handler) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mDiskParamList = disksBeanList;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        // With no list the adapter reports zero rows, so getView, which reads the list without a
        // null check, is reached only once a list is set.
        if (mDiskParamList == null) {
            return 0;
        }
        return mDiskParamList.size();
    }

    @Override
    public Object getItem(int i) {
        if (mDiskParamList == null) {
            return null;
        }
        return mDiskParamList.get(i);
    }

    @Override
    public long getItemId(int i) {
        if (mDiskParamList == null) {
            return 0;
        }
        // The position doubles as the row id, so ids are not stable when entries are inserted or
        // removed.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse; otherwise the holder saved as its tag
        // is reused and every findViewById lookup is skipped.
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the layout's own params while
            // leaving attachment to the list view.
            convertView = mLayoutInflater.inflate(R.layout.item_device_hd_info2, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.item_hd_tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.item_hd_tv2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.item_hd_tv3);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.item_hd_tv4);
            viewHolder.tv5 = (TextView) convertView.findViewById(R.id.item_hd_tv5);
            viewHolder.tv6 = (TextView) convertView.findViewById(R.id.item_hd_tv6);
            viewHolder.tvt1 = (TextView) convertView.findViewById(R.id.item_hd_tvt1);
            viewHolder.tvt2 = (TextView) convertView.findViewById(R.id.item_hd_tvt2);
            viewHolder.tvt3 = (TextView) convertView.findViewById(R.id.item_hd_tvt3);
            viewHolder.tvt4 = (TextView) convertView.findViewById(R.id.item_hd_tvt4);
            viewHolder.tvt5 = (TextView) convertView.findViewById(R.id.item_hd_tvt5);
            viewHolder.tvt6 = (TextView) convertView.findViewById(R.id.item_hd_tvt6);

            viewHolder.ly1 = (LinearLayout) convertView.findViewById(R.id.item_hd_ly1);
            viewHolder.ly2 = (LinearLayout) convertView.findViewById(R.id.item_hd_ly2);
            viewHolder.ly3 = (LinearLayout) convertView.findViewById(R.id.item_hd_ly3);
            viewHolder.ly4 = (LinearLayout) convertView.findViewById(R.id.item_hd_ly4);
            viewHolder.ly5 = (LinearLayout) convertView.findViewById(R.id.item_hd_ly5);
            viewHolder.ly6 = (LinearLayout) convertView.findViewById(R.id.item_hd_ly6);

            viewHolder.ly7 = (LinearLayout) convertView.findViewById(R.id.item_hd_ly7);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // tv1 shows the raw disk number, the same value the ly7 tap later sends to the handler.
        viewHolder.tv1.setText((mDiskParamList.get(position).getDiskNum() + ""));
        // Capacity is shown divided by 1024 with no unit suffix, e.g. a capacity of 2048 is shown
        // as 2.
        viewHolder.tv2.setText(((mDiskParamList.get(position).getCapaticy() / 1024) + ""));

        // The pattern always prints two decimals and at least one integer digit, e.g. 0.5 becomes
        // "0.50"; the cast to double applies to the result of the division, not to the remainder
        // before it.
        DecimalFormat fnum = new DecimalFormat("#####0.00");
        String remainderText = fnum.format(((double) (mDiskParamList.get(position).getRemainder() / 1024)));

        viewHolder.tv3.setText((remainderText + ""));

        // Codes 0 to 10 and 400 to 405 each map to their own string, while code 0 and any unlisted
        // code both show the unknown state; every branch sets tv4, so a recycled row never keeps
        // an old status.
        switch (mDiskParamList.get(position).getDiskStatus()) {
            case 0:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_unknown));
                break;
            case 1:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_deleting));
                break;
            case 2:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_offline));
                break;
            case 3:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_initializing));
                break;
            case 4:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_need_to_format));
                break;
            case 5:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_exception));
                break;
            case 6:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_normal));
                break;
            case 7:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_nedd_to_format_v2));
                break;
            case 8:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_exception_v2));
                break;
            case 9:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_normal_v2));
                break;
            case 10:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_formating));
                break;
            case 400:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc1));
                break;
            case 401:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc2));
                break;
            case 402:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc3));
                break;
            case 403:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc4));
                break;
            case 404:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc5));
                break;
            case 405:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_ipc6));
                break;
            default:
                viewHolder.tv4.setText(CloudEyeAPP.getInstance().getString(R.string.disk_state_unknown));
                break;
        }

        // Values other than 1 and 0 clear tv5, so a recycled view does not keep the previous
        // row's record text.
        if (mDiskParamList.get(position).getRecordStatus() == 1) {
            viewHolder.tv5.setText(CloudEyeAPP.getInstance().getString(R.string.disk_record_state_v1));
        } else if (mDiskParamList.get(position).getRecordStatus() == 0) {
            viewHolder.tv5.setText(CloudEyeAPP.getInstance().getString(R.string.disk_record_state_v2));
        } else {
            viewHolder.tv5.setText("");
        }

        // Both known alarm values make ly6 visible again, since a recycled row may have been
        // hidden by the else branch; any other value hides the whole section instead of clearing
        // tv6.
        if (mDiskParamList.get(position).getDiskAlarm() == 1) {
            viewHolder.ly6.setVisibility(View.VISIBLE);
            viewHolder.tv6.setText(CloudEyeAPP.getInstance().getString(R.string.disk_alarm_v1));
        } else if (mDiskParamList.get(position).getDiskAlarm() == 0) {
            viewHolder.ly6.setVisibility(View.VISIBLE);
            viewHolder.tv6.setText(CloudEyeAPP.getInstance().getString(R.string.disk_alarm_v2));
        } else {
            viewHolder.ly6.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind and read the text views only when clicked, so
        // a popup shows the values of the row the view displays now, not those from when it was
        // first inflated.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext, (finalViewHolder.tvt1.getText().toString()),
                        finalViewHolder.tv1.getText().toString(), "ok");
            }
        });

        viewHolder.ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext, (finalViewHolder.tvt2.getText().toString()),
                        finalViewHolder.tv2.getText().toString(), "ok");
            }
        });

        viewHolder.ly3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext, (finalViewHolder.tvt3.getText().toString()),
                        finalViewHolder.tv3.getText().toString(), "ok");
            }
        });

        viewHolder.ly4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext, (finalViewHolder.tvt4.getText().toString()),
                        finalViewHolder.tv4.getText().toString(), "ok");
            }
        });

        viewHolder.ly5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext, (finalViewHolder.tvt5.getText().toString()),
                        finalViewHolder.tv5.getText().toString(), "ok");
            }
        });

        viewHolder.ly6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup4PortraitUtil.initTextWindow2(mContext, (finalViewHolder.tvt6.getText().toString()),
                        finalViewHolder.tv6.getText().toString(), "ok");
            }
        });

        // Replacing this listener on each bind keeps the captured position in step with the row
        // now shown, so the disk number is read from that entry of the list at tap time and the
        // handler tells the request apart by what 211.
        viewHolder.ly7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = mHandler.obtainMessage();
                msg.arg1 = mDiskParamList.get(position).getDiskNum();
                msg.what = 211;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
