/*
 * Builds and posts the member-centre requests: each static method packs its arguments into a new
 * HttpParameters under fixed server field names and hands them to HttpUtil.doPost, together with
 * one of the URL constants and the caller's listener. No state is shared between calls and nothing
 * is returned, so results reach the caller only through the IHttpResponseListener. The paged list
 * calls share the num, lastID and direct fields. The order-list, order-detail and comment calls
 * also set a tag naming the request, while the profile, travels and refund calls set none.
 */
package com.valleren.out.journey.helper;

import com.valleren.core.config.Constants;
import com.valleren.core.http.HttpParameters;
import com.valleren.core.http.HttpUtil;
import com.valleren.core.http.IHttpResponseListener;

public class MemberCenterHandler {
	/**
	 * Every URL is joined once, at class initialisation, from Constants.webDomain with no
	 * separator added. So webDomain must already end with the path separator, and later changes to
	 * it do not reach these constants.
	 */
	public static final String URL_UPDATEMEMBERNAME = Constants.webDomain
			+ "memberAPI/updateMemberName";
	public static final String URL_UPDATEPHOTO = Constants.webDomain
			+ "memberAPI/updatePhoto";
	public static final String URL_GETMEMBERTRAVELSLIST = Constants.webDomain
			+ "memberAPI/getMemberTravelsList";
	public static final String URL_DELETEMEMBERTRAVELSLIST = Constants.webDomain
			+ "memberAPI/deleteMemberTravelsList";
	public static final String URL_GETHOTELORDERLIST = Constants.webDomain
			+ "memberAPI/getHotelOrderList";
	public static final String URL_GETTOURSORDERLIST = Constants.webDomain
			+ "memberAPI/getToursOrderList";
	public static final String URL_GETTICKETORDERLIST = Constants.webDomain
			+ "memberAPI/getTicketOrderList";
	public static final String URL_HOTEL_ORDER__DETAIL = Constants.webDomain
			+ "memberAPI/getHotelOrderDetail";
	public static final String URL_TOURS_ORDER__DETAIL = Constants.webDomain
			+ "memberAPI/getToursOrderDetail";
	public static final String URL_TICKET_ORDER__DETAIL = Constants.webDomain
			+ "memberAPI/getTicketOrderDetail";

	public static final String URL_GETTOURCOMMENTLIST = Constants.webDomain
			+ "memberAPI/getTourCommentList";
	public static final String URL_GETHOTELCOMMENTLIST = Constants.webDomain
			+ "memberAPI/getHotelCommentList";
	public static final String URL_GETTICKETCOMMENTLIST = Constants.webDomain
			+ "memberAPI/getTicketCommentList";
	public static final String URL_GETTRAVELSCOMMENTLIST = Constants.webDomain
			+ "memberAPI/getTravelsCommentList";
	public static final String URL_addTourComment = Constants.webDomain
			+ "memberAPI/addTourComment";
	public static final String URL_addHotelComment = Constants.webDomain
			+ "memberAPI/addHotelComment";
	public static final String URL_addTicketComment = Constants.webDomain
			+ "memberAPI/addTicketComment";

	public static final String URL_refundTourOrderOrder = Constants.webDomain
			+ "memberAPI/refundTourOrderOrder";
	public static final String URL_refundTicketOrder = Constants.webDomain
			+ "memberAPI/refundTicketOrder";
	public static final String URL_refundHotelOrder = Constants.webDomain
			+ "memberAPI/refundHotelOrder";

	/**
	 * Sends the member's id and new display name; unlike the list and comment calls, no tag is set
	 * on this request.
	 */
	public static void updateMemberName(long id, String name,
			IHttpResponseListener requestListener) {
		// A fresh HttpParameters is built on every call, so no values carry over from one request
		// to the next.
		HttpParameters hp = new HttpParameters();
		hp.append("id", id);
		hp.append("name", name);
		HttpUtil.doPost(URL_UPDATEMEMBERNAME, hp, requestListener);
	}

	public static void updatePhoto(long id, String photo,
			IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("id", id);
		hp.append("photo", photo);
		HttpUtil.doPost(URL_UPDATEPHOTO, hp, requestListener);
	}

	/**
	 * Although the argument is named id, it goes out under the server key memberid. num, lastID
	 * and direct are forwarded unchanged with no range checks here, so the caller owns the paging
	 * values.
	 */
	public static void getMemberTravelsList(long id, int num, long lastID,
			int direct, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		HttpUtil.doPost(URL_GETMEMBERTRAVELSLIST, hp, requestListener);
	}

	/**
	 * Unlike the list call, the value goes out under the key id rather than memberid.
	 */
	public static void deleteMemberTravelsList(long id,
			IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("id", id);
		HttpUtil.doPost(URL_DELETEMEMBERTRAVELSLIST, hp, requestListener);
	}

	/**
	 * Takes the same paging fields as the travels list plus isrefund, an int passed straight
	 * through. The tag string matches the method name, which holds for every tagged call in this
	 * class.
	 */
	public static void getHotelOrderList(long id, int num, long lastID,
			int direct, int isrefund, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		hp.append("isrefund", isrefund);
		hp.setTag("getHotelOrderList");
		HttpUtil.doPost(URL_GETHOTELORDERLIST, hp, requestListener);
	}

	/**
	 * Differs from getHotelOrderList only in URL and tag, so the three order-list methods send the
	 * same keys.
	 */
	public static void getToursOrderList(long id, int num, long lastID,
			int direct, int isrefund, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		hp.append("isrefund", isrefund);
		hp.setTag("getToursOrderList");
		HttpUtil.doPost(URL_GETTOURSORDERLIST, hp, requestListener);
	}

	public static void getTicketOrderList(long id, int num, long lastID,
			int direct, int isrefund, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		hp.append("isrefund", isrefund);
		hp.setTag("getTicketOrderList");
		HttpUtil.doPost(URL_GETTICKETORDERLIST, hp, requestListener);
	}

	/**
	 * Each detail call sends a single id under its own key: hotelOrderID here, then toursOrderID
	 * and ticketId in the next two. The key casing differs per endpoint and must match the server
	 * exactly.
	 */
	public static void getHotelOrderDetail(long hotelOrderID,
			IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("hotelOrderID", hotelOrderID);
		hp.setTag("getHotelOrderDetail");
		HttpUtil.doPost(URL_HOTEL_ORDER__DETAIL, hp, requestListener);
	}

	public static void getToursOrderDetail(long toursOrderID,
			IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("toursOrderID", toursOrderID);
		hp.setTag("getToursOrderDetail");
		HttpUtil.doPost(URL_TOURS_ORDER__DETAIL, hp, requestListener);
	}

	public static void getTicketOrderDetail(long ticketId,
			IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("ticketId", ticketId);
		hp.setTag("getTicketOrderDetail");
		HttpUtil.doPost(URL_TICKET_ORDER__DETAIL, hp, requestListener);
	}

	/**
	 * The four comment-list calls share the paging fields of the order lists, without isrefund,
	 * and send the member id as memberid.
	 */
	public static void getTourCommentList(long id, int num, long lastID,
			int direct, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		hp.setTag("getTourCommentList");
		HttpUtil.doPost(URL_GETTOURCOMMENTLIST, hp, requestListener);
	}

	public static void getHotelCommentList(long id, int num, long lastID,
			int direct, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		hp.setTag("getHotelCommentList");
		HttpUtil.doPost(URL_GETHOTELCOMMENTLIST, hp, requestListener);
	}

	public static void getTicketCommentList(long id, int num, long lastID,
			int direct, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		hp.setTag("getTicketCommentList");
		HttpUtil.doPost(URL_GETTICKETCOMMENTLIST, hp, requestListener);
	}

	public static void getTravelsCommentList(long id, int num, long lastID,
			int direct, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", id);
		hp.append("num", num);
		hp.append("lastID", lastID);
		hp.append("direct", direct);
		hp.setTag("getTravelsCommentList");
		HttpUtil.doPost(URL_GETTRAVELSCOMMENTLIST, hp, requestListener);
	}

	/**
	 * The ratings guide, tour, traffic and hotel are ints forwarded unchecked. imgPath and
	 * imgPathThum are plain strings, not files, so this call sends no image data itself.
	 */
	public static void addTourComment(long memberid, long tourid,
			long orderid, int guide, int tour, int traffic, int hotel,
			String contentStr, String imgPath, String imgPathThum,
			IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", memberid);
		hp.append("tourid", tourid);
		hp.append("orderid", orderid);
		hp.append("guide", guide);
		hp.append("tour", tour);
		hp.append("traffic", traffic);
		hp.append("hotel", hotel);
		hp.append("contentStr", contentStr);
		hp.append("imgPath", imgPath);
		hp.append("imgPathThum", imgPathThum);
		hp.setTag("addTourComment");
		HttpUtil.doPost(URL_addTourComment, hp, requestListener);
	}

	/**
	 * commentThumb is appended before commentImg, the reverse of the signature order. Both are
	 * Strings, so swapping the two arguments at a call site would send them under the wrong keys
	 * with no compile error.
	 */
	public static void addHotelComment(long memberid, long hotelid,
			long hotelOrderID, int facility, int site, int health,
			int costPerformance, String content, String commentImg,
			String commentThumb, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", memberid);
		hp.append("hotelid", hotelid);
		hp.append("hotelOrderID", hotelOrderID);
		hp.append("facility", facility);
		hp.append("site", site);
		hp.append("health", health);
		hp.append("costPerformance", costPerformance);
		hp.append("content", content);
		hp.append("commentThumb", commentThumb);
		hp.append("commentImg", commentImg);
		hp.setTag("addHotelComment");
		HttpUtil.doPost(URL_addHotelComment, hp, requestListener);
	}

	/**
	 * Sends both serialNum (a long) and serialNumber (a String) as separate keys. Neither is
	 * derived from the other here, so the caller must supply each.
	 */
	public static void addTicketComment(long memberid, long attractionsId,
			long serialNum, int sceneryScore, int accommodationScore,
			int trafficScore, int culturalScore, String content,
			String commentImgs, String commentImgThum, String serialNumber,
			IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("memberid", memberid);
		hp.append("attractionsId", attractionsId);
		hp.append("serialNum", serialNum);
		hp.append("sceneryScore", sceneryScore);
		hp.append("accommodationScore", accommodationScore);
		hp.append("trafficScore", trafficScore);
		hp.append("culturalScore", culturalScore);
		hp.append("content", content);
		hp.append("commentImgs", commentImgs);
		hp.append("commentImgThum", commentImgThum);
		hp.append("serialNumber", serialNumber);
		hp.setTag("addTicketComment");
		HttpUtil.doPost(URL_addTicketComment, hp, requestListener);
	}

	/**
	 * Each of the three refund calls sends one order id under its own key plus refundReason, with
	 * no tag. refundReason is not checked here.
	 */
	public static void refundTourOrderOrder(long toursOrderId,
			String refundReason, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("toursOrderId", toursOrderId);
		hp.append("refundReason", refundReason);
		HttpUtil.doPost(URL_refundTourOrderOrder, hp, requestListener);
	}

	public static void refundTicketOrder(long ticketOrderId,
			String refundReason, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("ticketOrderId", ticketOrderId);
		hp.append("refundReason", refundReason);
		HttpUtil.doPost(URL_refundTicketOrder, hp, requestListener);
	}

	public static void refundHotelOrder(long hotelOrderId,
			String refundReason, IHttpResponseListener requestListener) {
		HttpParameters hp = new HttpParameters();
		hp.append("hotelOrderId", hotelOrderId);
		hp.append("refundReason", refundReason);
		HttpUtil.doPost(URL_refundHotelOrder, hp, requestListener);
	}
}
