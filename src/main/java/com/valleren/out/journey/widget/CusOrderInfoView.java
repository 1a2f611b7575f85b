/*
 * Displays one order-detail block: a title, a label and a content text view from the inflated
 * layout, plus a container that setContentList fills with label/content rows built in code. Each
 * String setter makes its view visible even when the string is empty, and then keeps the previous
 * text. The int overloads resolve string resources through the stored context first. Rows are only
 * ever appended, never removed.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.out.journey.R;
import com.valleren.out.journey.model.OrderDetailItem;
import com.valleren.util.PixelUtil;
import com.valleren.util.StrUtil;

import java.util.ArrayList;

/**
 * 订单详情-列表样式
 */
public class CusOrderInfoView extends RelativeLayout {

    /**
     * Kept for resolving strings and colours and for building the row views in code.
     */
    private Context context;
    private TextView tvTitle;
    private TextView tvLabel;
    private TextView tvContent;
    private LinearLayout llContentContainer;//动态添加TextView

    public CusOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusOrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CusOrderInfoView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cus_order_info_item, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llContentContainer=(LinearLayout)findViewById(R.id.ll_container);
    }

    //显示title，空字符串时不改动文字
    public void setTitle(String resStr) {
        tvTitle.setVisibility(VISIBLE);
        if (StrUtil.isNotEmpty(resStr)) {
            tvTitle.setText(resStr);
        }
    }

    /**
     * Resolves resId and then follows the String rule; unlike setContent(int), there is no check
     * on resId here.
     */
    public void setTitle(int resId) {
        this.setTitle(context.getString(resId));
    }

    //显示label，空字符串时不改动文字
    public void setLabel(String resStr) {
        tvLabel.setVisibility(VISIBLE);
        if (StrUtil.isNotEmpty(resStr)) {
            tvLabel.setText(resStr);
        }
    }

    public void setLabel(int resId) {
        this.setLabel(context.getString(resId));
    }

    /**
     * Same rule as title and label: the view is shown, and the text changes only when the string
     * is non-empty.
     */
    public void setContent(String resStr) {
        tvContent.setVisibility(VISIBLE);
        if (StrUtil.isNotEmpty(resStr)) {
            tvContent.setText(resStr);
        }
    }

    /**
     * A resId of zero or less is ignored entirely, so the content view is not even made visible.
     */
    public void setContent(int resId) {
        if (resId > 0)
            this.setContent(context.getString(resId));
    }

    /**
     * Takes a colour resource id, not a colour; zero or less leaves the current colour in place.
     */
    public void setContentColor(int resId) {
        if (resId > 0) {
            tvContent.setTextColor(context.getResources().getColor(resId));
        }
    }

    /**
     * Shows the container even for a null or empty list, which then adds nothing. Each item
     * becomes one row with the label in the title colour, then the content in common_text_color.
     * Calling this twice appends a second set of rows.
     */
    public void setContentList(ArrayList<OrderDetailItem> listItems){
        llContentContainer.setVisibility(VISIBLE);
        if(listItems!=null&&listItems.size()>0){
            for(int i=0;i<listItems.size();i++){
                LinearLayout llRoot=creatLinearLayout();
                TextView  labelView=creatTextViewt(0);
                labelView.setText(listItems.get(i).getLabel());
                llRoot.addView(labelView);
                TextView contextView=creatTextViewt(R.color.common_text_color);
                contextView.setText(listItems.get(i).getContent());
                llRoot.addView(contextView);
                llContentContainer.addView(llRoot);
            }
        }
    }

    //动态添加线性布局
    public LinearLayout creatLinearLayout(){
        LinearLayout linearLayout=new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, PixelUtil.dp2px(context,10),0,0);
        linearLayout.setLayoutParams(linearLayoutParams);
        return linearLayout;
    }

    //动态添加TextView
    public TextView creatTextViewt(int unColorId){
        TextView textView=new TextView(context);
         if(unColorId>0){
             textView.setTextColor(context.getResources().getColor(unColorId));
         }else{
             textView.setTextColor(context.getResources().getColor(R.color.common_title_color));
         }

        textView.setTextSize(14);
        return textView;
    }
}
