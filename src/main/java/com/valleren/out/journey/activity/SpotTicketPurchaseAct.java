/*
 * Shows the booking form for a spot ticket. setUpView binds the views, and if getBundle supplied a
 * ticket, setData fills in the title, pickup address, visit day and price, then computes the
 * total. The count buttons and the date-picker result both end in calTotleCost, which multiplies
 * the current price by count, so the total always reflects whichever of the two changed last.
 * Submitting checks login, then the agreement checkbox, then that name and phone are filled, and
 * only then posts the order. mStartTime, mEndTime, price and mClickedDay are shared by setData,
 * the picker launch and the picker result.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.config.RequestCode;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Tickets;
import com.valleren.out.journey.widget.TicketsPreview;
import com.valleren.util.DateUtil;
import com.valleren.util.JsonUtil;
import com.valleren.util.PixelUtil;

import java.math.BigDecimal;
import java.util.Date;

public class SpotTicketPurchaseAct extends AbsBaseFragmentActivity implements
		View.OnClickListener {
	private Topbar topbar;
	private TextView ticketTitle;
	private TextView ticketPrice;
	private TextView ticketTime;
	private TextView correctTime;
	private TextView ticketNum;// 门票的张数
	private ImageView decend;// 减
	private ImageView add;// 加
	private EditText nameEdt;
	private EditText phoneEdt;
	private TextView takeManner;
	private CheckBox agreeOrNot;
	private TextView takeAddress;
	private TextView totleCost;
	private TextView submit;
	private TextView tvNotice;
	private RelativeLayout mRootLyout, mSubLyout;
	private Tickets tickets;// 门票
	private String mTicketsAddress;// 门票的取票地址
	private String mClickedDay;
	private long mStartTime, mEndTime;
	/**
	 * Starts at 1 and can never go below 1, because the minus button only decrements while count
	 * is above 1; the plus button has no upper limit.
	 */
	private int count = 1; // 门票的数量
	/**
	 * Starts as the ticket's original price. The date picker (request SPOT_TIME) replaces it with the
	 * price it returns for the chosen day.
	 */
	private Double price;

	@Override
	protected int getInflateLayout() {
		return R.layout.act_spot_ticket_purchase;
	}

	/**
	 * setUpView calls setData only when tickets was set here, so without a bundle the form keeps
	 * the layout's default texts.
	 */
	@Override
	protected void getBundle(Bundle bundle) {
		if (bundle != null) {
			this.tickets = (Tickets) bundle.getSerializable("tickets");
			this.mTicketsAddress = bundle.getString("ticketsAddress");
		}
	}

	@Override
	protected void setUpView(View rootView) {
		topbar = (Topbar) $(R.id.topbar);
		ticketTitle = (TextView) $(R.id.tv_ticket_title);
		ticketPrice = (TextView) $(R.id.tv_ticket_price);
		ticketTime = (TextView) $(R.id.tv_tour_time);
		correctTime = (TextView) $(R.id.tv_correct_time);
		ticketNum = (TextView) $(R.id.tv_ticket_count);
		decend = (ImageView) $(R.id.btn_desend);
		add = (ImageView) $(R.id.btn_add);
		nameEdt = (EditText) $(R.id.et_name);
		phoneEdt = (EditText) $(R.id.et_phone);

		takeManner = (TextView) $(R.id.tv_take_maner);
		agreeOrNot = (CheckBox) $(R.id.cb_agree);
		takeAddress = (TextView) $(R.id.tv_take_address);
		totleCost = (TextView) $(R.id.tv_totle_spend);
		submit = (TextView) $(R.id.tv_sub);
		tvNotice = (TextView) $(R.id.tv_notice);
		mRootLyout = (RelativeLayout) $(R.id.rootLyout);
		mSubLyout = (RelativeLayout) $(R.id.subLyout);
		topbar.setTitle(context.getResources().getString(R.string.fill_table));

		correctTime.setOnClickListener(this);
		decend.setOnClickListener(this);
		add.setOnClickListener(this);
		takeManner.setOnClickListener(this);
		agreeOrNot.setOnClickListener(this);
		submit.setOnClickListener(this);
		tvNotice.setOnClickListener(this);

		// 布局容器的监听：软键盘弹出时隐藏底部提交栏
		mRootLyout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A gap between the window height and the root layout height that is
						// larger than a quarter of the screen is treated as the keyboard. On a
						// 1920-pixel screen the limit is 480, so a 700-pixel gap hides mSubLyout,
						// while a 60-pixel gap from the system bars leaves it shown.
						int heightDiff = mRootLyout.getRootView().getHeight()
								- mRootLyout.getHeight();
						if (heightDiff > PixelUtil
								.getScreenHeight(SpotTicketPurchaseAct.this.context) / 4) {
							mSubLyout.setVisibility(View.GONE);
						} else {
							mSubLyout.setVisibility(View.VISIBLE);
						}
					}
				});

		if (tickets != null) { // 设置门票的数据
			setData();
		}
	}

	/**
	 * 初始化门票的信息
	 */
	private void setData() {
		price = tickets.getOriginalPrice();

		ticketTitle.setText(tickets.getTitle());
		tickets.getStartDate();
		takeAddress.setText(mTicketsAddress);
		// DateUtil用于转换时间
		Date dt = new Date();
		long nowTime = dt.getTime();
		long ticketStartTime = tickets.getStartDate();
		// If the ticket's start date has already passed, the visit day defaults to now and is
		// labelled today. Otherwise it defaults to the start date, with the relative-day label
		// DateUtil gives for it.
		if (nowTime > ticketStartTime) {
			mStartTime = nowTime;
			ticketTime.setText(DateUtil.dateFormat(nowTime, "yyyy-MM-dd")
					+ "  (今天)");
		} else {
			String time = DateUtil.getReletativeDay(ticketStartTime);
			mStartTime = ticketStartTime;
			ticketTime.setText(DateUtil.dateFormat(ticketStartTime,
					"yyyy-MM-dd") + "  (" + time + ")");
		}

		// Only the day part is kept. generateOrder appends midnight to this string, so the time of
		// day held in mStartTime is never sent.
		mClickedDay = DateUtil.dateFormat(mStartTime, "yyyy-MM-dd");
		mEndTime = tickets.getEndDate();
		ticketNum.setText("" + count);
		ticketPrice.setText("" + price);
		calTotleCost();
	}

	private void setTicketCount() {
		ticketNum.setText("" + count);
		calTotleCost();
	}

	/**
	 * price must already be set, either by setData or by the picker result. Going through
	 * BigDecimal avoids floating-point noise: BigDecimal.valueOf(12.3) times 3 prints 36.9,
	 * whereas 12.3 * 3 as a double gives 36.900000000000006. toPlainString never switches to
	 * exponent form.
	 */
	private void calTotleCost() {
		totleCost.setText(BigDecimal.valueOf(price)
				.multiply(BigDecimal.valueOf(count)).toPlainString());
	}

	/**
	 * 生成门票的订单
	 */
	private void generaTable() {
		// The checks run in this order: without login the login screen opens, whatever the
		// checkbox says; logged in but not agreed shows a toast; only with both does generateOrder
		// run.
		if (Application.getInstance().isLogin()) {
			if (agreeOrNot.isChecked()) {
				generateOrder();
			} else {
				LoggerUtil.show(context, "还未同意门票预定须知");
			}
		} else {
			IntentHelper.gotoLoginAct(context);
		}
	}

	/**
	 * 生成订单
	 */
	private void generateOrder() {
		String name = nameEdt.getText().toString().trim();
		String phone = phoneEdt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请填写姓名");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("请填写电话号码");
		} else {
			if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(phone))) {
				// The request carries the ticket id, account id, count, name, phone and the
				// picked visit day.
				HttpHelper.makeOrder(tickets.getId(), Application
						.getInstance().getAccountId(), count, name, phone,
						DateUtil.getDate(mClickedDay + " 00:00:00").getTime(), new HttpResponseListener() {
							@Override
							public void onComplete(Object tag, String response) {
								// If JsonUtil.opt yields null for ok, unboxing it throws, and the
								// catch shows the generic error toast. Only ok equal to 1 counts
								// as success and closes this screen.
								try {
									boolean ok = JsonUtil.opt(response, "ok",
											Integer.class) == 1;
									if (!ok) {
										String msg = JsonUtil.opt(response,
												"msg", String.class);
										// A failure reply with no msg text falls back to the
										// generic error toast.
										if (TextUtils.isEmpty(msg)) {
											showToast("数据异常");
										} else {
											showToast(msg);
										}
									} else {
										showToast("下单成功");
										SpotTicketPurchaseAct.this.finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
									showToast("数据异常");
								}
							}

							@Override
							public void onError(Object tag, HTTPException e) {
								e.printStackTrace();
								showToast("数据异常");
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_correct_time:
			// The picker opens only after setData has set both bounds. It receives the current
			// price and picked day, and its answer comes back in onActivityResult under SPOT_TIME.
			if (mStartTime != 0 && mEndTime != 0) {
				IntentHelper.gotoSpotSelectTimeActivity(context, mStartTime,
						mEndTime, price, mClickedDay, RequestCode.SPOT_TIME);
			}
			break;
		case R.id.btn_desend:
			if (count > 1) {
				count--;
			}
			// This runs even when count stays at 1, which simply rewrites the same count and
			// total.
			setTicketCount();
			break;
		case R.id.btn_add:
			count++;
			setTicketCount();
			break;
		case R.id.tv_notice:
			IntentHelper.gotoTicketNoticeAct(context);
			break;
		case R.id.tv_sub:
			generaTable();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SPOT_TIME matches the request code passed when opening the picker. "content" is the new price
		// as text and "date" is yyyy-MM-dd. parseDouble throws if content is not numeric.
		if (resultCode == RESULT_OK && requestCode == RequestCode.SPOT_TIME) {
			String content = data.getStringExtra("content");
			// An empty price string returns here before anything changes, so the day, price and
			// labels all keep their previous values.
			if (TextUtils.isEmpty(content)) {
				return;
			}
			mClickedDay = data.getStringExtra("date");
			// The relative label is computed from midnight of the returned day, the same instant
			// generateOrder later sends.
			String time = DateUtil.getReletativeDay(DateUtil.getDate(
					mClickedDay + " 00:00:00").getTime());
			price = Double.parseDouble(content);
			ticketTime.setText(mClickedDay + "  (" + time + ")");
			ticketPrice.setText(content);
			calTotleCost();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		TicketsPreview instance = TicketsPreview.getInstance();
		if (instance.isShowing()) {
			instance.dismiss();
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared TicketsPreview instance is dismissed whether or not it is showing.
		TicketsPreview instance = TicketsPreview.getInstance();
		instance.dismiss();
	}
}
