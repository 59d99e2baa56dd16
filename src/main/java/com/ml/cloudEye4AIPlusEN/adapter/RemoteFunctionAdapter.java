/*
 * Turns a list of integer function codes into rows of localized labels. getView takes the code at
 * each position and picks a string resource through a switch. refresh swaps in a new code list and
 * redraws.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.ArrayList;

public class RemoteFunctionAdapter extends BaseAdapter
{
	Context mContext = null;
	/**
	 * Function codes in display order. Duplicate codes give duplicate rows, and a null list gives
	 * no rows.
	 */
	ArrayList<Integer> mFuncValueList = null;
	LayoutInflater mLayoutInflater = null;

	public RemoteFunctionAdapter(Context context, ArrayList<Integer> FuncValueList)
	{
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mFuncValueList = FuncValueList;
	}

	/**
	 * Holds the single label view so a reused row skips findViewById.
	 */
	private class ViewHolder
	{
		TextView tv1;
	}

	@Override
	public int getCount()
	{
		return mFuncValueList == null ? 0 : mFuncValueList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mFuncValueList == null ? null : mFuncValueList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so it does not follow a code when the list changes.
		return mFuncValueList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		View view = null;
		// The row the list view passes back is reused when there is one. Its tag holds the holder
		// set when it was inflated.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.item_device_info, parent, false);// 读取一个layout
			viewHolder = new ViewHolder();
			viewHolder.tv1 = (TextView) view.findViewById(R.id.item_device_info_tv);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// function code -> label
		Integer funcValue = mFuncValueList.get(position);
        // Codes 1 to 10 and 33 to 39 have labels. For example, 35 shows
        // R.string.smart_string_retrograde. Any other code reaches default and leaves the text
        // untouched, so a reused row keeps its earlier label. Labels come from the application
        // instance rather than mContext.
        switch (funcValue)
        {
            case 1:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.general_config));
                break;
            }
            case 2:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.time_config));
            	break;
            }
            case 3:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.av_encode_config));
            	break;
            }
            case 4:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.record_config));
            	break;
            }
            case 5:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.zero_channel_config));
            	break;
            }
            case 6:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.face_library_config));
            	break;
            }
            case 7:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.face_info));
            	break;
            }
            case 8:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.notice_config));
            	break;
            }
            case 9:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.string_dev_reboot));
            	break;
            }
            case 10:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.string_dev_reset));
            	break;
            }
            case 33:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_countwire));
            	break;
            }
            case 34:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_detectregion));
            	break;
            }
            case 35:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_retrograde));
            	break;
            }
            case 36:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.smart_string_detectabsent));
            	break;
            }
            case 37:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.voice_string_voice_config));
            	break;
            }
            case 38:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.string_smartlight_light1));
            	break;
            }
            case 39:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type));
                break;
            }
            default:
                break;
        }

		return view;
	}

	/**
	 * Replaces the list reference rather than its contents. notifyDataSetChanged then makes the
	 * list view call getCount and getView again with the new codes. Passing null shows no rows.
	 */
	public void refresh(ArrayList<Integer> funcValueList) {
        this.mFuncValueList = funcValueList;
        this.notifyDataSetChanged();
    }


}
