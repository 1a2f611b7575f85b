/*
 * Shows the details of one order: a tour, a hotel or a ticket order, chosen by an integer passed
 * in the launch extras. getBundle stores the order kind and id, and setUpView binds the views and
 * calls loadData. loadData asks MemberCenterHandler for the matching detail, with this activity as
 * the response listener. onComplete parses the JSON reply and, on code 200, wraps it in
 * OrderDetail for initData. initData appends CusOrderInfoView sections, separated by 1dp dividers,
 * to the content container, and any failure shows a toast.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.out.journey.model.OrderContact;
import com.valleren.out.journey.model.OrderDetail;
import com.valleren.out.journey.model.OrderDetailItem;
import com.valleren.out.journey.widget.CusOrderInfoView;
import com.valleren.util.DateUtil;
import com.valleren.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class JourneyOrderDetailActivity extends AbsBaseFragmentActivity implements IHttpResponseListener {
	public static final String TAG = "JourneyOrderDetailAct";

	private Topbar					topbar;
	private LinearLayout 			container;
	private TextView				desc;
	
	/**
	 * Selects the request in loadData and which rows and sections initData builds; any value other
	 * than 0, 1 or 2 closes the screen in loadData.
	 */
	private int 					currentType = 0;//0表示跟团，1表示酒店，2表示门票
	/**
	 * Order id sent with the request; it stays 0 if no extras arrive.
	 */
	private long					id = 0;
	
	@Override
	protected int getInflateLayout() {
		return R.layout.act_order_detail;
	}

	
	@Override
	protected void getBundle(Bundle extras) {
		if(extras != null){
			// A missing "index" key falls back to 0, so a screen opened without a kind is treated
			// as a tour order.
			currentType = extras.getInt("index", 0);
			id 			= extras.getLong("id");
		}
	}

	@Override
	protected void setUpView(View rootView) {
		topbar 		= (Topbar)findViewById(R.id.topbar);
		initTopbar();
		container	= (LinearLayout)$(R.id.ll_content_container);
		desc		= (TextView)$(R.id.tv_desc);
		
		// Relies on getBundle having already filled currentType and id; otherwise the defaults
		// request tour order 0.
		loadData();
	}

	public void loadData(){
		// Each known kind goes to its own handler method; the reply comes back through onComplete
		// or onError.
		if(currentType==1){
			MemberCenterHandler.getHotelOrderDetail(id, this);
		}else if(currentType==0){
			MemberCenterHandler.getToursOrderDetail(id, this);
		}else if(currentType==2){
			MemberCenterHandler.getTicketOrderDetail(id, this);
		}else{
			showToast("订单不存在");
			this.finish();
		}
	}
	
	private void initTopbar(){
		topbar.setTitle("订单详情");
		topbar.showConfig(true, false, false);
		topbar.setmListener(new Topbar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton1Click(View v) {
				// Only the first topbar button has an action: it closes the screen.
				JourneyOrderDetailActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onComplete(Object tag, String responseBody) {
		try {
			JSONObject root = new JSONObject(responseBody);
			String msg = root.optString("msg");
			// optInt gives 0 when "code" is absent, so a reply without it takes the error branch
			// and toasts the (possibly empty) "msg".
			int code = root.optInt("code");
			
			if(code == 200){
				// currentType is passed along so OrderDetail can read the fields for that order
				// kind.
				OrderDetail orderDetail = new OrderDetail(root, currentType);
				initData(orderDetail);
			}else{
				Log.e(TAG, "code,msg=" + code + "," + msg);
				showToast(msg.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getString(R.string.net_error));
		}
	}
	
	@Override
	public void onError(Object tag, HTTPException error) {
		showToast(getString(R.string.net_error));
	}
	
	/**
	 * Views are appended to the container and never replaced, so each call adds another full set
	 * of sections.
	 */
	public void initData(OrderDetail orderDetail){
		desc.setText(orderDetail.getTitle());
		
		CusOrderInfoView orderInfoView = new CusOrderInfoView(context);
		orderInfoView.setTitle("[订单信息]");
		ArrayList<OrderDetailItem> list = new ArrayList<OrderDetailItem>();
		list.add(new OrderDetailItem("订单编号： ", "" + orderDetail.getOrderId()));
		String str = "所在城市： ";
		// Tour orders relabel the shared city and start-date rows as departure city and departure
		// date.
		if(currentType == 0) str = "出发城市： ";
		list.add(new OrderDetailItem(str, orderDetail.getCity()));
		
		str = "出游时间： ";
		if(currentType == 0) str = "出发时间： ";
		// Ticket orders end their info section with a fixed pick-up method and the ticket address.
		list.add(new OrderDetailItem(str, DateUtil.dateFormat(orderDetail.getStartTime(), "yyyy-MM-dd")));
		
		if(currentType == 0){
			list.add(new OrderDetailItem("归来时间： ", DateUtil.dateFormat(orderDetail.getEndTime(),"yyyy-MM-dd")));
			list.add(new OrderDetailItem("出游人数： ", orderDetail.getNumber() + "人"));
			list.add(new OrderDetailItem("订单状态： ", orderDetail.getStatus()));
		}
		
		// For hotel orders the same getNumber value is shown as a count of days, whereas tours
		// show it as people and tickets as tickets.
		if(currentType == 1){
			list.add(new OrderDetailItem("入住天数： ", orderDetail.getNumber() + "天"));
			list.add(new OrderDetailItem("房间数    ： ", "" + orderDetail.getRoomNum()));
			list.add(new OrderDetailItem("订单状态： ", orderDetail.getStatus()));
		}
		
		if(currentType == 2){
			list.add(new OrderDetailItem("购买数量： ", orderDetail.getNumber() + "张"));
			list.add(new OrderDetailItem("取票方式： ", "门票自取"));
			list.add(new OrderDetailItem("取票地点： ", orderDetail.getTicketAddress()));
		}
		
		orderInfoView.setContentList(list);
		container.addView(orderInfoView);
		
		if(currentType == 0){
			CusOrderInfoView costInfoView = new CusOrderInfoView(context);
			costInfoView.setTitle("[费用详情]");
			ArrayList<OrderDetailItem> list2 = new ArrayList<OrderDetailItem>();
			list2.add(new OrderDetailItem("出游团费：", "￥" + orderDetail.getUnitPrice()));
			list2.add(new OrderDetailItem("保险费用：", "￥" + orderDetail.getInsurancePrice()));
			costInfoView.setContentList(list2);
			
			container.addView(getDivideView());
			container.addView(costInfoView);
			
			CusOrderInfoView costView = new CusOrderInfoView(context);
			costView.setLabel("订单总额：");
			// The total is summed here rather than read from the reply. Because it is a double,
			// unit price 1200 plus insurance 30 prints as "￥1230.0".
			double cost = orderDetail.getUnitPrice() + orderDetail.getInsurancePrice();
		    costView.setContent("￥" + cost);
		    costView.setContentColor(R.color.orange);
		    
		    container.addView(getDivideView2());
		    container.addView(costView);
		}else{
			CusOrderInfoView costView = new CusOrderInfoView(context);
			costView.setLabel("订单总额：");
			// Hotel and ticket orders take their total straight from getPrice.
			costView.setContent("￥" + orderDetail.getPrice());
			costView.setContentColor(R.color.orange);
			
			container.addView(getDivideView3());
			container.addView(costView);
		}
		
		CusOrderInfoView contactView = new CusOrderInfoView(context);
		contactView.setTitle("[联系人信息]");
		ArrayList<OrderDetailItem> list3 = new ArrayList<OrderDetailItem>();
		list3.add(new OrderDetailItem("姓名：", orderDetail.getContactName()));
		list3.add(new OrderDetailItem("手机：", orderDetail.getMobile()));
		contactView.setContentList(list3);
		
		container.addView(getDivideView());
		container.addView(contactView);
		
		// Tour travellers get a name and phone row each, and hotel guests further down get a name
		// row only. Ticket orders list no one past the contact section.
		if(currentType == 0){
			List<OrderContact> contactList = orderDetail.getContactList();
			// A null list skips the section, and an empty list adds nothing, not even the title.
			if(contactList != null){
				for(int i=0;i<contactList.size();i++){
					CusOrderInfoView costView4 = new CusOrderInfoView(context);
					ArrayList<OrderDetailItem> list4 = new ArrayList<OrderDetailItem>();
					list4.add(new OrderDetailItem("姓名：   ", contactList.get(i).getContactsName()));
					list4.add(new OrderDetailItem("手机号： ", contactList.get(i).getPhone()));
					// Only the first entry gets a full-width divider and the section title. Later
					// entries follow an inset divider with no title, so the entries read as one
					// titled group.
					if(i == 0){
						container.addView(getDivideView());
						costView4.setTitle("[出游人信息]");
					}else{
						container.addView(getDivideView2());
					}
					costView4.setContentList(list4);
					container.addView(costView4);
				}
			}
		}
		
		if(currentType == 1){
			List<OrderContact> contactList = orderDetail.getContactList();
			if(contactList != null){
				for(int i=0;i<contactList.size();i++){
					CusOrderInfoView costView4 = new CusOrderInfoView(context);
					ArrayList<OrderDetailItem> list4 = new ArrayList<OrderDetailItem>();
					list4.add(new OrderDetailItem("姓名：   ", contactList.get(i).getContactsName()));
					if(i == 0){
						container.addView(getDivideView());
						costView4.setTitle("[入住人信息]");
					}else{
						container.addView(getDivideView2());
					}
					costView4.setContentList(list4);
					container.addView(costView4);
				}
			}
		}
	}
	
	/**
	 * Full-width 1dp line with 20dp above and below, used before each new titled section.
	 */
	private View getDivideView(){
		View divide = new View(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PixelUtil.dp2px(context, 1));
		param.topMargin = PixelUtil.dp2px(context,20);
		param.bottomMargin = PixelUtil.dp2px(context,20);
		divide.setLayoutParams(param);
		divide.setBackgroundColor(context.getResources().getColor(R.color.gray_e0e0e0));
		return divide;
	}
	
	/**
	 * Same full-width line but only 10dp below, placed before the single total row of hotel and
	 * ticket orders.
	 */
	private View getDivideView3(){
		View divide = new View(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PixelUtil.dp2px(context, 1));
		param.topMargin = PixelUtil.dp2px(context,20);
		param.bottomMargin = PixelUtil.dp2px(context,10);
		divide.setLayoutParams(param);
		divide.setBackgroundColor(context.getResources().getColor(R.color.gray_e0e0e0));
		return divide;
	}
	
	/**
	 * Inset version, 20dp in from each side with 10dp below, used between rows inside one group
	 * and before the tour total.
	 */
	private View getDivideView2(){
		View divide = new View(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PixelUtil.dp2px(context, 1));
		param.topMargin = PixelUtil.dp2px(context,20);
		param.bottomMargin = PixelUtil.dp2px(context,10);
		param.leftMargin = PixelUtil.dp2px(context,20);
		param.rightMargin = PixelUtil.dp2px(context,20);
		divide.setLayoutParams(param);
		divide.setBackgroundColor(context.getResources().getColor(R.color.gray_e0e0e0));
		return divide;
	}
	
}
