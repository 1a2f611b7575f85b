/*
 * Dialog that shows a list of titles with a cancel button, placed at the bottom or top of the
 * screen. The constructors take the titles as an array or a string-array resource, plus optionally
 * an int-array resource of values to report on click, per-row red markers, or a hint flag. Each
 * constructor casts context to Activity, so it must be one. onCreate inflates the layout, binds
 * CusDialogAdapter and sets the item listener. showBottomDialog or showTopDialog sets the window's
 * animation, gravity and size before calling show().
 */
package com.valleren.core.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.R;

/**
 * 客户端弹出列表式子菜单（仿ios列表显示） 可以选择显示在上边或底部。
 * 
 */
public class CusListMenuDialog extends Dialog implements View.OnClickListener {

	private BaseAdapter popAdapter;// 子view的适配器
	private NoScrollListView listView;// 显示列表
	public onDialogItemClickListener dialogItemClickListener;
	/**
	 * A value of 1 colors that row red; when set, the array must be at least as long as the
	 * titles.
	 */
	private int[] isRemarkedRed;// 决定哪些item显示为红色,位置从0开始
	/**
	 * When true, row 0 is drawn smaller and in gray8 as a hint.
	 */
	private boolean hasHint;// 用来表示是否有提示，显示第一项为站位
	private String[] mTitles;

	/**
	 * Values from an int-array resource, indexed by the clicked position and reported instead of
	 * the position.
	 */
	private int[] mType;

	/**
	 * 父类环境
	 */
	private Context context;

	public CusListMenuDialog(Context context, String[] array) {
		super(context, R.style.DialogMenu_STYLE);

		setOwnerActivity((Activity) context);
		this.context = context;
		this.mTitles = array;
		setOwnerActivity((Activity) context);
	}

	public CusListMenuDialog(Context context, String[] array, int type, int[] isRemarkedRed) {
		super(context, R.style.DialogMenu_STYLE);
		setOwnerActivity((Activity) context);
		Resources res = context.getResources();
		this.context = context;
		this.mTitles = array;
		// Only a positive resource id is read. Otherwise mType stays null and clicks report the
		// plain position.
		if (type > 0) {
			this.mType = res.getIntArray(type);

			Log.e("tag", "mtype===" + mType[0]);
		}
		this.isRemarkedRed = isRemarkedRed;
		setOwnerActivity((Activity) context);
	}

	public CusListMenuDialog(Context context, int MenuStringId) {
		super(context, R.style.DialogMenu_STYLE);
		setOwnerActivity((Activity) context);
		this.context = context;
		Resources res = context.getResources();
		this.mTitles = res.getStringArray(MenuStringId);
		setOwnerActivity((Activity) context);
	}

	/**
	 * 
	 * @param context
	 * @param MenuStringId
	 * @param desId
	 *            整型数组资源id，点击时回调对应位置的值
	 */
	public CusListMenuDialog(Context context, int MenuStringId, int desId) {
		super(context, R.style.DialogMenu_STYLE);
		setOwnerActivity((Activity) context);
		this.context = context;
		Resources res = context.getResources();
		this.mTitles = res.getStringArray(MenuStringId);
		if (desId > 0) {
			this.mType = res.getIntArray(desId);
			Log.e("tag", "mtype===" + mType[0]);
		}
		setOwnerActivity((Activity) context);
	}

	public CusListMenuDialog(Context context, String[] array, boolean flag) {
		super(context, R.style.DialogMenu_STYLE);
		setOwnerActivity((Activity) context);
		this.context = context;
		mTitles = array;
		hasHint = flag;
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which getContentView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getContentView();
		setListenter();
	}

	private void getContentView() {
		setContentView(R.layout.cus_list_menu_dialog);
		initView();
	}

	private void initView() {
		popAdapter = new CusDialogAdapter();
		listView = (NoScrollListView) findViewById(R.id.dialog_listview);
		Button btnCancle = (Button) findViewById(R.id.btn_cancle);
		btnCancle.setOnClickListener(this);
		listView.setAdapter(popAdapter);
		popAdapter.notifyDataSetChanged();
	}

	/**
	 * 弹出式菜单，弹在page底部
	 */
	public void showBottomDialog() {
		Window window = getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int wwidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		window.setWindowAnimations(R.style.share_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = -1;
		wl.y = -1;
		// Sets the width to the full screen width in pixels; the setLayout call below then makes
		// it MATCH_PARENT with wrap-content height.
		wl.width = wwidth;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		show();
	}

	/**
	 * 弹出式菜单，弹在顶部，纵向偏移mHeight
	 */
	public void showTopDialog(int mHeight) {
		Window window = getWindow();
		window.setWindowAnimations(R.style.share_menu_animstyle); // 添加动画

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window below the top edge by mHeight plus 2 pixels; for example, an mHeight
		// of 96 gives y = 98.
		wl.y = mHeight + 2;
		window.setAttributes(wl);
		window.setGravity(Gravity.TOP);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		show();
	}

	public void setListenter() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialogItemClickListener != null) {
					// The listener runs before dismiss. Example: with mType {10, 20, 30}, tapping
					// the second row reports 20; without mType it reports 1.
					dialogItemClickListener.onDialogClick(popAdapter, mType != null ? mType[position]
							: position);
				}
				dismiss();
			}

		});
	}

	public class CusDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null titles produce an empty list rather than an exception.
			return mTitles == null ? 0 : mTitles.length;
		}

		@Override
		public String getItem(int position) {
			return mTitles == null ? "" : mTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.cus_list_menu_dialog_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(mTitles[position]);
			// The color is set on every bind, because a recycled row keeps the color from its
			// previous position.
			if (isRemarkedRed != null && isRemarkedRed[position] == 1) {
				viewHolder.title.setTextColor(Color.RED);
			} else {
				viewHolder.title.setTextColor(context.getResources().getColor(R.color.gray3));
			}
			// The hint styling is applied last, so it overrides any red marking on row 0.
			if (hasHint && position == 0) {
				viewHolder.title.setTextSize(14f);
				viewHolder.title.setTextColor(context.getResources().getColor(R.color.gray8));
			}
			return convertView;
		}
	}

	public class ViewHolder {
		TextView title;
	}

	public onDialogItemClickListener getDialogItemClickListener() {
		return dialogItemClickListener;
	}

	public void setPositionClickListener(onDialogItemClickListener dialogItemClickListener) {
		this.dialogItemClickListener = dialogItemClickListener;
	}

	public interface onDialogItemClickListener {
		public void onDialogClick(BaseAdapter baseAdapter, int position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancle) {
			dismiss();
		}
	}

}
