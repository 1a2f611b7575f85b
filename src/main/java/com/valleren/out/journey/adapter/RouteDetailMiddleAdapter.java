/*
 * Horizontal RecyclerView adapter that shows a list of strings as tabs and marks the tab whose
 * index equals tag. Binding stores each row's position on its name TextView. The adapter itself is
 * the click listener for every row: it reads that position back and reports it through
 * OnItemClickLitener. A null list counts as zero items.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.out.journey.R;
import com.valleren.util.PixelUtil;

import java.util.List;

public class RouteDetailMiddleAdapter extends RecyclerView.Adapter<RouteDetailMiddleAdapter.MyViewHolder> implements
        View.OnClickListener {
    //在RecyclerView中的点击事件重写的接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


    private Context mContext;
    private List<String> mDatas;
    private LayoutInflater inflater;

    //RecyclerView中的Item点击事件处理方法
    private OnItemClickLitener mOnItemClickLitener;
    //进入时的默认位置，不传为0
    private int tag = 0;

    public RouteDetailMiddleAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 设置打开是默认一个选择区域
     *
     * @param tag
     */
    public void setTag(int tag) {
        this.tag = tag;
    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    //内部类
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_line;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_line = (ImageView) view.findViewById(R.id.iv_line);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String str = mDatas.get(position);
        holder.tv_name.setText(str);
        // onClick only receives the row view, so the position is kept here and read back there as
        // an Integer.
        holder.tv_name.setTag(position);
        // The selected tab is drawn pressed over a line in the price color. Other tabs are
        // unpressed with a white line. Both branches set both states, so a recycled holder does
        // not carry over an earlier highlight.
        if (tag == position) {
            holder.tv_name.setPressed(true);
            holder.iv_line.setBackgroundResource(R.color.price);
        } else {
            holder.tv_name.setPressed(false);
            holder.iv_line.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.route_detail_middle_horizon, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        //每项宽度为屏幕宽度的五分之一
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(PixelUtil.getScreenWidth(mContext) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener has been set.
        if (mOnItemClickLitener != null) {
            mOnItemClickLitener.onItemClick(v, (Integer) v.findViewById(R.id.tv_name).getTag());
        }
    }
}
