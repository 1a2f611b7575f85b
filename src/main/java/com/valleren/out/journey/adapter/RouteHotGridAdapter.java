/*
 * Grid adapter for a ranked list of City entries that shows at most twelve cells until expanded.
 * While collapsed with more than twelve cities, the twelfth cell reads 更多 with a more icon.
 * Tapping that cell sets isExpand and refreshes, so getCount returns the full size. The first
 * three cells get rank badges 1 to 3. Tapping any other cell opens SearchRouteActivity with that
 * city's name as the keyword extra.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.out.journey.R;
import com.valleren.out.journey.activity.SearchRouteActivity;
import com.valleren.out.journey.model.City;
import com.valleren.util.PixelUtil;

import java.util.List;

public class RouteHotGridAdapter extends BaseAdapter {

    private Context context;
    private List<City> list;
    /**
     * Set only by tapping the more cell and never cleared here, so once expanded the grid stays
     * full for the life of this adapter.
     */
    private boolean isExpand = false;

    public RouteHotGridAdapter(Context context, List<City> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Example: 20 cities give a count of 12 while collapsed and 20 once expanded. 8 cities
        // give 8 either way.
        int count = 12;
        if (list.size() <= 12) {
            count = list.size();
        } else {
            if (isExpand) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * Only the reference is replaced. The grid shows the new list once the adapter is notified.
     */
    public void setList(List<City> list) {
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_hot_route, null);
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_tag_more = (ImageView) convertView.findViewById(R.id.iv_tag_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The city name is written first and then overwritten with 更多 for the more cell. The city
        // at index 11 therefore only appears after expanding.
        holder.tv_name.setText(list.get(position).getCityName());
        if (list.size() > 12) {
            if (position == 11 && !isExpand) {
                holder.iv_tag_more.setVisibility(View.VISIBLE);
                holder.tv_name.setText("更多");
            } else {
                holder.iv_tag_more.setVisibility(View.GONE);
            }
        } else {
            holder.iv_tag_more.setVisibility(View.GONE);
        }

        // Position 0 gets its own badge background with 3 dp top padding. Positions 1 and 2 share
        // another background and reset padding to zero, which a recycled view needs after showing
        // position 0.
        if (position < 3) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.tv_tag.setBackgroundResource(R.mipmap.bg_route_first);
                holder.tv_tag.setPadding(0, PixelUtil.dp2px(context, 3), 0, 0);
            } else {
                holder.tv_tag.setBackgroundResource(R.mipmap.bg_route_second);
                holder.tv_tag.setPadding(0, 0, 0, 0);
            }
            holder.tv_tag.setText((position + 1) + "");
            holder.tv_tag.setGravity(Gravity.CENTER);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more cell exists only while collapsed with over twelve cities. In every
                // other case a tap searches by the city at that position.
                if (list.size() > 12 && !isExpand) {
                    if (position == 11) {
                        isExpand = true;
                        notifyDataSetChanged();
                    } else {

                        Intent intent = new Intent(context, SearchRouteActivity.class);
                        intent.putExtra("keyword", list.get(position).getCityName());
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, SearchRouteActivity.class);
                    intent.putExtra("keyword", list.get(position).getCityName());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_tag;
        TextView tv_name;
        ImageView iv_tag_more;
    }
}
