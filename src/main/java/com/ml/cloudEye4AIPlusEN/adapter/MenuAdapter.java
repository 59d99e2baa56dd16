/*
 * Feeds a RecyclerView menu from a list of maps, each holding a "text" label and an "img" drawable
 * id. Taps are reported by position through the Click callback. The list starts null and is
 * supplied by setData; getItemCount calls size() on it directly, so setData has to run before the
 * RecyclerView first asks for the count.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHold> {
    List<Map<String, Object>> menuFunctionList = null;
    Click l;

    /**
     * Only one callback is kept. A later call replaces it, and while it is null, taps do nothing.
     */
    public void setClick(Click l){
        this.l=l;
    }
    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the application instance rather than the parent's context, so the row's
        // styling comes from the application context.
        View view = LayoutInflater.from(CloudEyeAPP.getInstance()).inflate(R.layout.item_main_left, parent,false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, final int position) {
        Map<String, Object> stringObjectMap =menuFunctionList.get(position);
        // A null map leaves the holder exactly as last bound, including its earlier text, image
        // and click listener.
        if (stringObjectMap!=null){
            // "text" is shown through toString(), and "img" must hold an Integer drawable id. A
            // missing key or a value of another type makes this bind throw.
            holder.mMainLeftText.setText(stringObjectMap.get("text").toString());
            holder.mMainLeftImg.setImageResource((Integer) stringObjectMap.get("img"));
            // The listener captures the position at bind time and is replaced on every bind, so a
            // recycled holder reports its current position.
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l!=null){
                        l.onClick(position);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return menuFunctionList.size();
    }

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mMainLeftImg;
        TextView mMainLeftText;
        View v;
        public ViewHold(View itemView) {
            super(itemView);
            v=itemView;
            mMainLeftImg = (ImageView) v.findViewById(R.id.main_left_img);
            mMainLeftText = (TextView) v.findViewById(R.id.main_left_text);
        }
    }

    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void setData(List<Map<String, Object>> menuFunctionList) {
        this.menuFunctionList=menuFunctionList;
        notifyDataSetChanged();
    }
    public interface Click{
        void onClick(int position);
    }
}
