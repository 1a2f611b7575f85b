/*
 * Builds one row of a settings-style list from the view_single_set layout: a main panel holding an
 * optional left icon, centre and right texts, an optional second-right icon, a right area with
 * either a checkbox or an arrow, and an optional bottom text. The XML constructor reads five
 * integer attributes and passes them to the matching config setters. Those setters only switch
 * child visibility or, for the panel, pick one of four background drawables by the row's position
 * in its group. The text setters and listener setters then act on the cached child views. Clicks
 * are reported for the main panel and for checkbox changes.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.out.journey.R;

public class SingleItemView extends LinearLayout{

	/**
	 * 设置主背景：Background的设置
	 */
	//	0：表示没有圆角
	//	1：表示第一项
	//	2：表示是中间项
	//	3：表示最后一项
	public static final int MAINBACKGROUND_ONLYONE = 0;
	public static final int MAINBACKGROUND_FIRST = 1;
	public static final int MAINBACKGROUND_MIDDLE = 2;
	public static final int MAINBACKGROUND_LAST = 3;
	
	/**
	 * 设置左边是否显示图片：iv_funitem_left
	 */
	// 	0：表示不显示
	//	1：显示
	public static final int LEFT_HIDEIMAGE = 0;
	public static final int LEFT_SHOWIMAGE = 1;
	
	/**
	 * 设置右边显示区域的显示
	 * 	fl_funitem_right
	 */
	//	0：隐藏所有的
	//	1：显示CheckBox
	//	2：显示Arrow
	public static final int RIGHT_HIDEALL = 0;
	public static final int RIGHT_SHOWCHECK = 1;
	public static final int RIGHT_SHOWARRAW = 2;
	

	
	/**
	 * 设置次右边是否显示图片：iv_funitem_sencondright
	 */
	// 	0：表示不显示
	//	1：显示
	public static final int SENDCONDRIGHT_HIDEIMAGE = 0;
	public static final int SENDCONDRIGHT_SHOWIMAGE = 1;
	
	/**
	 * desc：底部的显示
	 * 	1：显示
	 * 	0：不显示
	 */
	public static final int BOTTOM_HIDETEXT = 0;
	public static final int BOTTOM_SHOWTEXT = 1;
	
	//主面板
	private LinearLayout rl_funitem_main;
	//左
	private ImageView iv_funitem_left;
	
	private TextView tv_funitem_center;//中心文字
	
	private TextView tv_funitem_right;//右边文字
	
	private ImageView iv_funitem_sencondright;//次右边的图标
	//右
	private FrameLayout fl_funitem_right;
	
	private ImageView iv_funitem_right;//右边的选项
	
	private CheckBox cb_funitem_right;//右边的选着框
	
	//底部
	private TextView tv_funitem_bottom;//底部文字的显示
	
	
	
	/**
	 * Kept only so the getter can return it; the checkbox holds its own reference, set in
	 * setOnCheckedChangeListener.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	
	
	/**
	 * 设置点击主面板的监听
	 */
	public interface OnMainClickListner{
		public void onClick(View view) ;
	}
	private Context context;
	
	/**
	 * Last listener passed to setOnMainClickListner, returned by its getter.
	 */
	private OnMainClickListner onMainClickListner;

	/**
	 * Used when inflated from XML. It builds the child views first, because the config setters
	 * below act on them. It then reads five integers by index from R.styleable.FunItemView, each
	 * falling back to the hide or single-item value when absent. The indexes are positions in that
	 * styleable array, so they must match its attribute order.
	 */
	public SingleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FunItemView);
		int leftConfig = mTypedArray.getInteger(0,LEFT_HIDEIMAGE);
		int rightConfig = mTypedArray.getInteger(1,RIGHT_HIDEALL);
		int sencodeRightConfig = mTypedArray.getInteger(2,SENDCONDRIGHT_HIDEIMAGE);
		int bottomConfig = mTypedArray.getInteger(3,BOTTOM_HIDETEXT);
		int mainBackground = mTypedArray.getInteger(4,MAINBACKGROUND_ONLYONE);
		// The values are already copied into locals, so the TypedArray can be released before the
		// setters run.
		mTypedArray.recycle();

		setLeftConfig(leftConfig);
		setRightConfig(rightConfig);
		setSencondRightConfig(sencodeRightConfig);
		setBottomConfig(bottomConfig);
		setMainBackground(mainBackground);
	}

	/**
	 * Used from code. No attributes are read, so every part keeps the visibility given in the
	 * layout until a setter is called.
	 */
	public SingleItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	
	/**
	 * Inflates the layout with this view as parent, so the layout's content becomes a child of
	 * this LinearLayout, then caches each part. Every setter relies on these fields, so this must
	 * run before any of them.
	 */
	private void init(){
		LayoutInflater
		.from(context).inflate(R.layout.view_single_set, this);
		rl_funitem_main = (LinearLayout) findViewById(R.id.rl_funitem_main);
		iv_funitem_left = (ImageView) findViewById(R.id.iv_funitem_left);
		tv_funitem_center = (TextView) findViewById(R.id.tv_funitem_center);
		tv_funitem_right = (TextView) findViewById(R.id.tv_funitem_right);
		iv_funitem_sencondright = (ImageView) findViewById(R.id.iv_funitem_sencondright);
		fl_funitem_right = (FrameLayout) findViewById(R.id.fl_funitem_right);
		iv_funitem_right = (ImageView) findViewById(R.id.iv_funitem_right);
		cb_funitem_right = (CheckBox) findViewById(R.id.cb_funitem_right);
		tv_funitem_bottom = (TextView) findViewById(R.id.tv_funitem_bottom);
		
	}

	/**
	 * desc：设置背景
	 * @param mainBackground
	 */
	public void setMainBackground(int mainBackground) {
		if(mainBackground==MAINBACKGROUND_FIRST){
			rl_funitem_main.setBackgroundResource(R.drawable.ic_preference_first);
		}else if(mainBackground==MAINBACKGROUND_MIDDLE){
			rl_funitem_main.setBackgroundResource(R.drawable.ic_preference_middle);
		}else if(mainBackground==MAINBACKGROUND_LAST){
			rl_funitem_main.setBackgroundResource(R.drawable.ic_preference_last);
		}else{
			// Reached for MAINBACKGROUND_ONLYONE and for any value outside 0 to 3.
			rl_funitem_main.setBackgroundResource(R.drawable.ic_preference_one);
		}
	}

	/**
	 * desc：底部配置的显示问题
	 * @param bottomConfig
	 */
	public void setBottomConfig(int bottomConfig) {
		if(bottomConfig==BOTTOM_SHOWTEXT){
			tv_funitem_bottom.setVisibility(View.VISIBLE);
		}else{
			tv_funitem_bottom.setVisibility(View.GONE);
		}
	}


	/**
	 * desc：次右配置的显示
	 * @param sencodeRightConfig
	 */
	public 	void setSencondRightConfig(int sencodeRightConfig) {
		if(sencodeRightConfig==SENDCONDRIGHT_SHOWIMAGE){
			iv_funitem_sencondright.setVisibility(View.VISIBLE);
		}else{
			iv_funitem_sencondright.setVisibility(View.GONE);
		}
	}

	/**
	 * desc:右边显示配置的
	 * @param rightConfig
	 */
	public void setRightConfig(int rightConfig) {
		if(rightConfig==RIGHT_SHOWARRAW){
			fl_funitem_right.setVisibility(View.VISIBLE);
			iv_funitem_right.setVisibility(View.VISIBLE);
			cb_funitem_right.setVisibility(View.GONE);
		}else if(rightConfig==RIGHT_SHOWCHECK){
			fl_funitem_right.setVisibility(View.VISIBLE);
			cb_funitem_right.setVisibility(View.VISIBLE);
			iv_funitem_right.setVisibility(View.GONE);
		}else{
			// Only the frame is hidden; the checkbox and arrow keep whatever visibility they had.
			// For that reason the two showing branches set both children explicitly.
			fl_funitem_right.setVisibility(View.GONE);
		}
	}


	/**
	 * desc：左边的显示
	 * @param leftConfig
	 */
	public 	void setLeftConfig(int leftConfig) {
		if(leftConfig==LEFT_SHOWIMAGE){
			iv_funitem_left.setVisibility(View.VISIBLE);
		}else{
			iv_funitem_left.setVisibility(View.GONE);
		}
	}


	/**
	 * desc：设置中心文本
	 * @param centerText
	 */
	public void setCenterText(String centerText) {
		// Also makes the text visible, so one call shows it whatever its earlier state.
		tv_funitem_center.setVisibility(View.VISIBLE);
		tv_funitem_center.setText(centerText);
	}


	/**
	 * desc：设置右边的文本
	 * @param rightText
	 */
	public void setRightText(String rightText) {
		tv_funitem_right.setVisibility(View.VISIBLE);
		tv_funitem_right.setText(rightText);
	}


	/**
	 * @desc    底部显示文本
	 * @param bottomText
	 */
	public void setBottomText(String bottomText) {
		// Unlike the centre and right text setters, this leaves visibility alone; the text only
		// shows after setBottomConfig(BOTTOM_SHOWTEXT).
		tv_funitem_bottom.setText(bottomText);
	}

	
	public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
		// The checkbox itself makes the calls. The listener stays attached while setRightConfig
		// hides the checkbox, so it works again once the checkbox is shown.
		cb_funitem_right.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public OnMainClickListner getOnMainClickListner() {
		return onMainClickListner;
	}

	public void setOnMainClickListner(final OnMainClickListner onMainClickListner) {
		this.onMainClickListner = onMainClickListner;
		// Only clicks on the main panel reach the listener, not clicks on the rest of this view.
		// Each call installs a new wrapper around the listener captured here, replacing the
		// previous one.
		rl_funitem_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onMainClickListner.onClick(v);
			}
		});
	}

	public LinearLayout getRl_funitem_main() {
		return rl_funitem_main;
	}

	/**
	 * This and the setters below only swap the field. The new view is not added to the layout and
	 * the old one stays on screen, but later setters and listeners act on the new one.
	 */
	public void setRl_funitem_main(LinearLayout rl_funitem_main) {
		this.rl_funitem_main = rl_funitem_main;
	}

	public ImageView getIv_funitem_left() {
		return iv_funitem_left;
	}

	public void setIv_funitem_left(ImageView iv_funitem_left) {
		this.iv_funitem_left = iv_funitem_left;
	}

	public TextView getTv_funitem_center() {
		return tv_funitem_center;
	}

	public void setTv_funitem_center(TextView tv_funitem_center) {
		this.tv_funitem_center = tv_funitem_center;
	}

	public TextView getTv_funitem_right() {
		return tv_funitem_right;
	}

	public void setTv_funitem_right(TextView tv_funitem_right) {
		this.tv_funitem_right = tv_funitem_right;
	}

	public ImageView getIv_funitem_sencondright() {
		return iv_funitem_sencondright;
	}

	public void setIv_funitem_sencondright(ImageView iv_funitem_sencondright) {
		this.iv_funitem_sencondright = iv_funitem_sencondright;
	}

	public FrameLayout getFl_funitem_right() {
		return fl_funitem_right;
	}

	public void setFl_funitem_right(FrameLayout fl_funitem_right) {
		this.fl_funitem_right = fl_funitem_right;
	}

	public ImageView getIv_funitem_right() {
		return iv_funitem_right;
	}

	public void setIv_funitem_right(ImageView iv_funitem_right) {
		this.iv_funitem_right = iv_funitem_right;
	}

	public CheckBox getCb_funitem_right() {
		return cb_funitem_right;
	}

	public void setCb_funitem_right(CheckBox cb_funitem_right) {
		this.cb_funitem_right = cb_funitem_right;
	}

	public TextView getTv_funitem_bottom() {
		return tv_funitem_bottom;
	}

	public void setTv_funitem_bottom(TextView tv_funitem_bottom) {
		this.tv_funitem_bottom = tv_funitem_bottom;
	}


}
