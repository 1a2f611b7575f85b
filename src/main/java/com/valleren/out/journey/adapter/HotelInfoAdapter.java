/*
 * Binds each path in the caller's list to one icon view. Non-blank paths are trimmed, passed
 * through HttpImgUrlUtil.formatUrlHasHttp and loaded with GlideImgManager, using the loading
 * drawable for both the placeholder and the error image. Rows with a null or blank path hide their
 * image. A click on an icon reports the row's current adapter position to the optional listener.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valleren.out.journey.R;
import com.valleren.out.journey.util.HttpImgUrlUtil;
import com.valleren.util.GlideImgManager;

import java.util.ArrayList;

/**
 * Horizontal strip of the hotel's facility icons (server image paths). The list is the caller's:
 * it fills it and calls notifyDataSetChanged(). An empty path (no icons) shows nothing.
 */
public class HotelInfoAdapter extends RecyclerView.Adapter<HotelInfoAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<String> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public HotelInfoAdapter(Context context, ArrayList<String> datas) {
        this.context = context;
        // The list reference itself is stored, so the caller's later changes appear after
        // notifyDataSetChanged.
        this.mDatas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hotel_info_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        String icon = mDatas.get(position);
        // Blankness is checked after trimming, so a path of only spaces also hides the icon.
        if (icon == null || icon.trim().length() == 0) {
            holder.img.setVisibility(View.GONE);
        } else {
            // Setting VISIBLE again is needed because a recycled holder may have been hidden by a
            // blank row.
            holder.img.setVisibility(View.VISIBLE);
            GlideImgManager.getInstance().showImg(context, holder.img, HttpImgUrlUtil.formatUrlHasHttp(icon.trim()), R.drawable.icon_loding_big, R.drawable.icon_loding_big);
        }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // getAdapterPosition is read at click time rather than bind time, so the index
                    // matches the list even if rows have moved since binding.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return mDatas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        MyViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
