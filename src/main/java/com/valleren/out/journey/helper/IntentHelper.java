/*
 * Opens the journey screens of the app from anywhere that holds a Context. Each static method
 * builds an explicit Intent for one target activity and stores that screen's inputs as extras
 * under string keys. It then hands the Intent to a start helper inherited from IntentUtil. Screens
 * that return a value go through startActivityForResultWithAnim, which takes an Activity, so their
 * Context argument is cast and must really be an Activity. The key strings and value types written
 * here are a contract with each target: it has to read them back with the same name and a getter
 * of the same type.
 */
package com.valleren.out.journey.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valleren.core.widget.view.previewphoto.widget.ImageBrowserAct;
import com.valleren.core.widget.view.selectphoto.activity.PicSelectAct;
import com.valleren.core.widget.view.selectphoto.bean.ImageBean;
import com.valleren.out.journey.activity.AirTicketActivity;
import com.valleren.out.journey.activity.CommentEditActivity;
import com.valleren.out.journey.activity.HotelDetailActivity;
import com.valleren.out.journey.activity.InfoDetailsActivity;
import com.valleren.out.journey.activity.JourneyCityListActivity;
import com.valleren.out.journey.activity.JourneyCommentActivity;
import com.valleren.out.journey.activity.JourneyHotelActivity;
import com.valleren.out.journey.activity.JourneyHotelCalendarActivity;
import com.valleren.out.journey.activity.JourneyHotelGradeActivity;
import com.valleren.out.journey.activity.JourneyHotelInfoActivity;
import com.valleren.out.journey.activity.JourneyHotelListActivity;
import com.valleren.out.journey.activity.JourneyHotelMapActivity;
import com.valleren.out.journey.activity.JourneyHotelOrderFormActivity;
import com.valleren.out.journey.activity.JourneyHotelSearchActivity;
import com.valleren.out.journey.activity.JourneyOrderDetailActivity;
import com.valleren.out.journey.activity.JourneyPublicActivity;
import com.valleren.out.journey.activity.JourneySpotSearchActivity;
import com.valleren.out.journey.activity.JourneyStrategyActivity;
import com.valleren.out.journey.activity.JourneyStrategyDetailAct;
import com.valleren.out.journey.activity.RailwayTicketActivity;
import com.valleren.out.journey.activity.RefundTicketOrderActivity;
import com.valleren.out.journey.activity.RouteDetailActivity;
import com.valleren.out.journey.activity.SpotDetailAct;
import com.valleren.out.journey.activity.SpotListAct;
import com.valleren.out.journey.activity.SpotSelectTimeActivity;
import com.valleren.out.journey.activity.SpotTicketNoticeAct;
import com.valleren.out.journey.activity.SpotTicketPurchaseAct;
import com.valleren.out.journey.activity.TouchGalleryActivity;
import com.valleren.out.journey.activity.TourInfoActvity;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.model.City;
import com.valleren.out.journey.model.HotelRoom;
import com.valleren.out.journey.model.MemberOrder;
import com.valleren.out.journey.model.Tickets;
import com.valleren.out.journey.qrcode.CaptureActivity;
import com.valleren.util.IntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and keeps no state, so callers use the class name directly. Extending
 * IntentUtil is what lets the two start helpers be called here without qualification.
 */
public class IntentHelper extends IntentUtil {
	/**
	 * 登录页面
	 * */
	public static void gotoLoginAct(Context context) {
		Intent intent = new Intent(context, LoginDlg.class);
		startActivityWithAnim(context, intent);
	}

	/**
	 * 二维码扫描页
	 * 
	 * @param context
	 */
	public static void gotoCaptureActivity(Context context) {
		Intent intent = new Intent(context, CaptureActivity.class);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 酒店信息页
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelAct(Context context, City city) {
		Intent intent = new Intent(context, JourneyHotelActivity.class);
		// The city goes under the key city, the same key the city list screen receives below, so
		// one City value can be handed to either screen unchanged.
		intent.putExtra("city", city);
		startActivityWithAnim(context, intent);
	}

	/**
	 * 选择城市页
	 * 
	 * @param context
	 */
	public static void gotoJourneyCityListActivity(Context context, City city, int type, int requestCode) {
		Intent intent = new Intent(context, JourneyCityListActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("type", type);
		// The cast throws ClassCastException when context is not an Activity, for example an
		// application context. The result comes back to that Activity's onActivityResult with
		// requestCode. type is stored as an int, so the list screen must read it with getIntExtra.
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}

	/**
	 * 入住退房页
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelCalendarActivity(Context context, String startTime, String endTime, int requestCode) {
		Intent intent = new Intent(context, JourneyHotelCalendarActivity.class);
		// Both dates are sent or neither is. If either string is null or empty, the calendar gets
		// no dateIn or dateOut extra at all. For example, a start date with an empty end date
		// opens it with no preset range.
		if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
			intent.putExtra("dateIn", startTime);
			intent.putExtra("dateOut", endTime);
		}
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}

	/**
	 * 搜索页
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelSearchActivity(Context context, int requestCode) {
		Intent intent = new Intent(context, JourneyHotelSearchActivity.class);
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}

	/**
	 * 旅游攻略页
	 * 
	 * @param context
	 */
	public static void gotoJourneyStrategyAct(Context context) {
		Intent intent = new Intent(context, JourneyStrategyActivity.class);
		startActivityWithAnim(context, intent);
	}

	/**
	 * 评论页
	 * 
	 * @param context
	 */
	public static void gotoJourneyCommentAct(Context context, long id) {
		Intent intent = new Intent(context, JourneyCommentActivity.class);
		// id is a long here, so the comment screen must read it with getLongExtra; getIntExtra on
		// a long extra returns the default instead.
		intent.putExtra("id", id);
		startActivityWithAnim(context, intent);
	}

	/**
	 * 酒店搜索结果列表页
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelListAct(Context context, String hotelName, String starts, int cityID, int minPrice, int maxPrice, int cityType, double longitude, double latitude, String startTime, String endTime) {
		// Every argument is stored under a key of the same name, nulls and zeros included, so the
		// list screen always receives the full filter set. The stay dates use the plain keys
		// startTime and endTime here, unlike the KEY_HOTEL_ST_TIME keys of the detail and order
		// screens.
		Intent intent = new Intent(context, JourneyHotelListActivity.class);
		intent.putExtra("hotelName", hotelName);
		intent.putExtra("starts", starts);
		intent.putExtra("cityID", cityID);
		intent.putExtra("minPrice", minPrice);
		intent.putExtra("maxPrice", maxPrice);
		intent.putExtra("cityType", cityType);
		// longitude and latitude are doubles and need getDoubleExtra, while cityID, minPrice,
		// maxPrice and cityType are ints.
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 酒店评分详情页
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelGradeAct(Context context, int hotelID) {
		Intent intent = new Intent(context, JourneyHotelGradeActivity.class);
		// The grade, info and detail screens all take the hotel id as an int under KEY_HOTEL_ID.
		intent.putExtra("KEY_HOTEL_ID", hotelID);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 酒店详情页
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelInfoAct(Context context, int hotelID) {
		Intent intent = new Intent(context, JourneyHotelInfoActivity.class);
		intent.putExtra("KEY_HOTEL_ID", hotelID);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 酒店地图路线图
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelMapAct(Context context, String name, double lat, double lon) {
		Intent intent = new Intent(context, JourneyHotelMapActivity.class);
		// The coordinates are doubles under KEY_HOTEL_LAT and KEY_HOTEL_LON. The parameter order
		// is name, lat, lon, so swapped arguments would still compile and place the hotel wrongly.
		intent.putExtra("KEY_HOTEL_LAT", lat);
		intent.putExtra("KEY_HOTEL_LON", lon);
		intent.putExtra("KEY_HOTEL_NAME", name);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 酒店详情页
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelDetailAct(Context context, int id, String startTime, String endTime) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		// The stay dates use the same KEY_HOTEL_ST_TIME and KEY_HOTEL_END_TIME keys as the order
		// form, so the values given here can be forwarded unchanged when an order is started.
		intent.putExtra("KEY_HOTEL_ID", id);
		intent.putExtra("KEY_HOTEL_ST_TIME", startTime);
		intent.putExtra("KEY_HOTEL_END_TIME", endTime);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 酒店订单
	 * 
	 * @param context
	 */
	public static void gotoJourneyHotelOrderFormActivity(Context context, int hotelID, HotelRoom hotelRoom, String startTime, String endTime) {
		Intent intent = new Intent(context, JourneyHotelOrderFormActivity.class);
		// The room object travels as an extra, so it must be a type an Intent can carry. The hotel
		// id and stay dates use the same keys as the detail screen.
		intent.putExtra("KEY_ROOM", hotelRoom);
		intent.putExtra("KEY_HOTEL_ST_TIME", startTime);
		intent.putExtra("KEY_HOTEL_END_TIME", endTime);
		intent.putExtra("KEY_HOTEL_ID", hotelID);
		startActivityWithAnim(context, intent);
	}
	
	public static void goToTicketPurchaseAct(Context context, Tickets ticket, String ticketsAddress) {
		Intent intent = new Intent(context, SpotTicketPurchaseAct.class);
		// The address goes under ticketsAddress, the same key gotoSpotDetailAct uses, so the
		// detail and purchase screens share one name for it.
		intent.putExtra("tickets", ticket);
		intent.putExtra("ticketsAddress", ticketsAddress);
		startActivityWithAnim(context, intent);
	}
	
	public static void goToJourneyOrderDetailAct(Context context, int index, long id) {
		Intent intent = new Intent(context, JourneyOrderDetailActivity.class);
		// index is an int and id a long; a target that read id with getIntExtra would get its
		// default value.
		intent.putExtra("index", index);
		intent.putExtra("id", id);
		startActivityWithAnim(context, intent);
	}
	
	public static void goToJourneyPublicAct(Context context,int requestCode) {
		Intent intent = new Intent(context, JourneyPublicActivity.class);
		// No extras are set; only the request code identifies the result for the calling Activity.
		startActivityForResultWithAnim((Activity) context, intent,requestCode);
	}
	
	/**旅游图片  预览查看 页面
	 * @param context
	 * @param desc     要显示的描述
	 * @param mediaList  图片路径 集合
	 * @param checkIndex  当前位置
	 */
	public static void gotoTouchGalleryActivity(Context context,String desc,ArrayList<String> mediaList,int checkIndex){
		Intent intent = new Intent(context, TouchGalleryActivity.class);
		// The values are put into a Bundle first and merged with putExtras, which has the same
		// effect as calling putExtra for each key.
		Bundle b = new Bundle();
		// The ArrayList is stored as Serializable, so the gallery reads it with getSerializable
		// and casts it back. clickIndex carries checkIndex, the position to show first.
		b.putSerializable("mediaList", mediaList);
		b.putInt("clickIndex", checkIndex);
		b.putString("desc", desc);
		intent.putExtras(b);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 相册页
	 * 
	 * @param context
	 */
	public static void gotoPicSelectAct(Context context, int requestCode) {
		Intent intent = new Intent(context, PicSelectAct.class);
		// This is the for-result overload of the album screen. The overload further down starts
		// the same activity without a request code, so the overload chosen decides whether the
		// caller gets a result back.
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}
	
	/**
	 * 预览图片页
	 * 
	 * @param context
	 */
	public static void gotoImageBrowserAct(Context context, List<ImageBean> lists, int position, boolean isDel, boolean isComment, int requestCode) {
		Intent intent = new Intent(context, ImageBrowserAct.class);
		// The cast needs lists to be a Serializable implementation such as ArrayList. Any other
		// List type throws ClassCastException here, before anything is started.
		intent.putExtra("images", (Serializable) lists);
		intent.putExtra("position", position);
		// The flags use the lower-case keys isdel and iscomment, which the browser must match
		// exactly.
		intent.putExtra("isdel", isDel);
		intent.putExtra("iscomment", isComment);
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}
	
	/**
	 * 旅游攻略详情
	 * 
	 * @param context
	 * @param id
	 */
	public static void gotoJourneyStrategyDetailAct(Context context, long id) {
		Intent intent = new Intent(context, JourneyStrategyDetailAct.class);
		// A long id goes under id, while gotoInfoDetailsActivity below uses the upper-case key ID.
		// Keys are case-sensitive, so each target must use its own spelling.
		intent.putExtra("id", id);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 信息详情
	 * 
	 * @param context
	 * @param id
	 */
	public static void gotoInfoDetailsActivity(Context context, long id) {
		Intent intent = new Intent(context, InfoDetailsActivity.class);
		intent.putExtra("ID", id);
		startActivityWithAnim(context, intent);
	}

	/**
	 * 门票搜索页
	 * 
	 * @param context
	 */
	public static void gotoJourneySpotSearchActivity(Context context, int requestCode) {
		Intent intent = new Intent(context, JourneySpotSearchActivity.class);
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}

	/**
	 * 选择时间页
	 * 
	 * @param context
	 */
	public static void gotoSpotSelectTimeActivity(Context context, long startTime, long endTime,double price,String clickedDay, int requestCode) {
		Intent intent = new Intent(context, SpotSelectTimeActivity.class);
		// startTime and endTime are longs here, unlike the String times the hotel screens use;
		// price is a double and clickedDay a String.
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		intent.putExtra("price", price);
		intent.putExtra("clickedDay", clickedDay);
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}
	
	/**
	 * 门票须知页
	 * 
	 * @param context
	 */
	public static void gotoTicketNoticeAct(Context context) {
		Intent intent = new Intent(context, SpotTicketNoticeAct.class);
		startActivityWithAnim(context, intent);
	}

	/**
	 * 景点列表页
	 * 
	 * @param context
	 */
	public static void gotoSpotListAct(Context context) {
		Intent intent = new Intent(context, SpotListAct.class);
		startActivityWithAnim(context, intent);
	}
	
	
	/**
	 * 记录出行
	 * @param context
	 */
	public static void gotoTourInfoActvity(Context context){
		Intent intent = new Intent(context, TourInfoActvity.class);
		startActivityWithAnim(context, intent);
	}

	/**
	 * 门票详情页
	 * 
	 * @param context
	 */
	public static void gotoSpotDetailAct(Context context, long id, String ticketAddress) {
		Intent intent = new Intent(context, SpotDetailAct.class);
		// id is a long under id and the address is under ticketsAddress, matching
		// goToTicketPurchaseAct.
		intent.putExtra("id", id);
		intent.putExtra("ticketsAddress", ticketAddress);
		startActivityWithAnim(context, intent);
	}
	
	/**
	 * 选择发表图片
	 * 
	 * @param context
	 */
	public static void gotoPicSelectAct(Context context) {
		// Starts the album screen with no request code, so no result is delivered to the caller.
		Intent intent = new Intent(context, PicSelectAct.class);
		startActivityWithAnim(context, intent);
	}
	
	
	/**
	 * 自由行行程明细
	 * @param context
	 * @param id 自由行ID
	 */
	public static void gotoRouteDetailActivity(Context context ,int id){
		Intent intent = new Intent(context,RouteDetailActivity.class);
		// The route id is an int under id, unlike the long ids the strategy and spot screens store
		// under the same key.
		intent.putExtra("id", id);
		startActivityWithAnim(context, intent);
	}
	
	
	/**
	 * 门票退票/取消订单
	 * @param context
	 * @param id 门票id
	 * @param index 订单索引
	 */
	public static void gotoRefundTicketOrderActivity(Context context ,long id, int index){
		Intent intent = new Intent(context,RefundTicketOrderActivity.class);
		intent.putExtra("index", index);
		// id is a long and index an int, the same pairing as goToJourneyOrderDetailAct.
		intent.putExtra("id",id);
		startActivityWithAnim(context, intent);
	}
	
	public static void gotoCommentEditActivity(Context context ,int index,MemberOrder mOrder, int requestCode, String serialNumber){
		Intent intent = new Intent(context,CommentEditActivity.class);
		intent.putExtra("index", index);
		// The order goes under the key orderObjcet, which the edit screen must use exactly. A null
		// serialNumber is stored as a null extra.
		intent.putExtra("orderObjcet", mOrder);
		intent.putExtra("serialNumber", serialNumber);
		// Like the other for-result methods, this needs an Activity as context, or the cast
		// throws.
		startActivityForResultWithAnim((Activity) context, intent, requestCode);
	}
	
	 public static void gotoRailwayTicketActivity(Context context){
		 Intent intent = new Intent(context,RailwayTicketActivity.class);
		 // The railway and air ticket screens are started with no extras.
		 startActivityWithAnim(context, intent);
	 }
	 
	 public static void gotoAirTicketActivity(Context context){
		 Intent intent = new Intent(context,AirTicketActivity.class);
		 startActivityWithAnim(context, intent);
	 }
}
