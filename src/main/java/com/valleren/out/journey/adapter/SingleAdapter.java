/*
 * Builds settings-style rows from SingleItem entries, choosing the view by the divider flag and
 * the type code. Dividers, type -2 and negative types other than -1 become empty TextViews, and
 * type -1 inflates item_set_cancel_user. Types 0 and above get a SingleItemView configured for
 * left icon, center text, right badge or text, right control and bottom text. A row's background
 * depends on whether its neighbors are dividers, and isEnabled disables divider rows.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.out.journey.R;
import com.valleren.out.journey.model.SingleItem;
import com.valleren.out.journey.widget.SingleItemView;
import com.valleren.util.StrUtil;

import java.util.ArrayList;

/**
 * List of SingleItem rows. Every call builds a new view instead of reusing convertView.
 */
public class SingleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<SingleItem> myData;
    private ArrayAdapter<String> adapter;

    public SingleAdapter(Context context, ArrayList<SingleItem> _myData) {
        mInflater = LayoutInflater.from(context);
        this.myData = _myData;
        this.context = context;
    }

    public ArrayList<SingleItem> getMyData() {
        return myData;
    }

    /**
     * Only the reference is replaced. The list redraws from the new data once the adapter is
     * notified.
     */
    public void setMyData(ArrayList<SingleItem> myData) {
        this.myData = myData;
    }

    @Override
    public int getCount() {
        return myData.size();
    }

    @Override
    public SingleItem getItem(int position) {
        return myData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SingleItem fi = getItem(position);
        if (fi.isDivide()) {
            return new TextView(context);
        } else {
            if (fi.getType() == -1) {
                // With a null parent, layout params from the layout's root are not applied by any
                // parent during inflation.
                convertView = mInflater.inflate(R.layout.item_set_cancel_user, null);
                return convertView;
            } else if (fi.getType() != -2) {
                if (fi.getType() >= 0) {
                    SingleItemView funItemView = new SingleItemView(context);
                    // 设置每个item项的背景
                    if (position != 0 && position + 1 < myData.size()) {
                        if (myData.get(position - 1).isDivide() && !myData.get(position + 1).isDivide())
                            funItemView.setMainBackground(1);
                        else if (!myData.get(position - 1).isDivide() && myData.get(position + 1).isDivide())
                            funItemView.setMainBackground(3);
                        else if (!myData.get(position - 1).isDivide() && !myData.get(position + 1).isDivide())
                            funItemView.setMainBackground(2);
                        else
                            funItemView.setMainBackground(0);
                    }

                    // An icon id above zero shows the left image with left config 1. Zero or below
                    // means no icon and config 0.
                    if (fi.getIcon() > 0) { // 初始化左侧图标
                        // 设置图片ID
                        funItemView.getIv_funitem_left().setImageResource(fi.getIcon());
                        funItemView.setLeftConfig(1);
                    } else
                        funItemView.setLeftConfig(0);// 左边什么都没有

                    // 初始化文本
                    funItemView.getTv_funitem_center().setText(fi.getText());

                    // The right text is, in order of preference: the new-count badge in white on
                    // p_count, else the name in black on a transparent background, else hidden and
                    // empty.
                    if (fi.getNewCount() > 0) {
                        // 设置有多少条新信息
                        funItemView.getTv_funitem_right().setText(fi.getNewCount() + "");
                        funItemView.getTv_funitem_right().setBackgroundResource(R.drawable.p_count);
                        funItemView.getTv_funitem_right().setTextColor(Color.WHITE);
                        funItemView.getTv_funitem_right().setVisibility(View.VISIBLE);
                    } else if (StrUtil.isNotEmpty(fi.getName())) {
                        funItemView.getTv_funitem_right().setText(fi.getName());
                        funItemView.getTv_funitem_right().setBackgroundResource(R.color.transparent);
                        funItemView.getTv_funitem_right().setTextColor(Color.BLACK);
                        funItemView.getTv_funitem_right().setVisibility(View.VISIBLE);
                    } else {
                        funItemView.getTv_funitem_right().setVisibility(View.GONE);

                        funItemView.getTv_funitem_right().setText("");
                    }

                    // Type 1 uses right config 1 with the checkbox set from isChecked, and type 2
                    // uses config 2. Type 3 shows rImage with config 2 when checked, and config 0
                    // when unchecked or when it has no image. Type 0 and types above 3 use config
                    // 0.
                    if (fi.getType() == 1) {
                        funItemView.setRightConfig(1);
                        funItemView.getCb_funitem_right().setChecked(fi.isChecked());
                    } else if (fi.getType() == 2) {
                        funItemView.setRightConfig(2);
                    } else if (fi.getType() == 3) {
                        if (fi.getrImage() > 0) {
                            // 设置图片
                            funItemView.getIv_funitem_right().setImageResource(fi.getrImage());
                            if (fi.isChecked())
                                funItemView.setRightConfig(2);
                            else
                                funItemView.setRightConfig(0);
                        } else
                            funItemView.setRightConfig(0);
                    } else {
                        funItemView.setRightConfig(0);
                    }

                    // Bottom config 1 with the text is used only when bottom text is present.
                    // Otherwise config 0 is applied.
                    if (StrUtil.isNotEmpty(fi.getBottomText())) {
                        funItemView.setBottomConfig(1);
                        funItemView.getTv_funitem_bottom().setText(fi.getBottomText());
                    } else {
                        funItemView.setBottomConfig(0);
                    }


                    return funItemView;
                } else {
                    return new TextView(context);
                }
            } else {
                return new TextView(context);
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Divider rows report disabled so they cannot be selected or clicked. Other rows defer to
        // BaseAdapter.
        return getItem(position).isDivide() ? false : super.isEnabled(position);
    }

}
