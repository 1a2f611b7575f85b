/*
 * Builds and sends the app's HTTP requests for cities, the home page, tours, hotels, tickets and
 * scenic spots, travel notes, favourites, orders and contacts. It also supplies a base listener
 * that unpacks the server's reply envelope. Each static method follows the same path: it creates a
 * fresh HttpParameters, appends named values, often sets the InterfaceURL constant as the tag, and
 * passes the URL, parameters and caller's listener to HttpUtil.doGet. Only makeOrder and
 * isTravelCollect use HttpUtil.doPost instead. No mutable state is shared between calls, and the
 * nested JourneyHttpResponseListener reads ok, msg and data from the reply text to choose
 * onSucceed or onError.
 */
package com.valleren.out.journey.helper;

import android.text.TextUtils;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.HttpParameters;
import com.valleren.core.http.HttpUtil;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.widget.application.Application;
import com.valleren.out.journey.model.RouteOrderParam;
import com.valleren.out.journey.model.Tourist;
import com.valleren.util.JsonUtil;

import org.json.JSONObject;

public class HttpHelper {

    /**
     * Codes for the direct argument of the paging requests: FIRST (-1) starts from the beginning,
     * UP (0) pulls upward from lastID and NEXT (1) pulls downward from it. The paging methods take
     * direct as a plain int, so any value is passed through unchecked; for example
     * getHomeToursIndex(type, NEXT, 10, 57, l) sends direct=1, num=10 and lastID=57.
     */
    public final static int FIRST = -1; // 从首页拉取
    public final static int UP = 0; // 从某一个id往上拉取
    public final static int NEXT = 1; // 从某一个id往下拉取

    /**
     * 获取城市数据
     *
     * @param listener
     */
    public static void getCityData(IHttpResponseListener listener) {
        // No query values are needed, so the request carries only a tag. Using the endpoint
        // constant itself as the tag gives each request kind its own distinct tag value.
        HttpParameters parameters = new HttpParameters();
        Object tag = InterfaceURL.CITY_DATA;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.CITY_DATA, parameters, listener);
    }

    /**
     * 获取首页数据
     *
     * @param listener
     */
    public static void getHomeData(IHttpResponseListener listener) {
        // Same shape as getCityData, differing only in the endpoint constant used as both URL and
        // tag.
        HttpParameters parameters = new HttpParameters();
        Object tag = InterfaceURL.HOME_DATA;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOME_DATA, parameters, listener);
    }

    /**
     * 获取自由行Item
     *
     * @param direct   1 向下拉取 0向上拉取 -1首次从初始拉取
     * @param num      每次拉取数量
     * @param lastID   最后一项的ID
     * @param type     自由行类型 type( 1本地跟团 2国内跟团 3出境跟团 4周边自助 5国内自助 6出境自助)
     * @param listener
     */
    public static void getHomeToursIndex(int type, int direct, int num, int lastID, IHttpResponseListener listener) {
        HttpParameters parameters = new HttpParameters();
        // * type ( 1本地跟团 2国内跟团 3出境跟团 4周边自助 5国内自助 6出境自助),direct( 1向下拉取 0向上拉取 -1首次,从初始拉取)，num-拉取条目
        parameters.append("type", type);
        // All four values are sent as given, with no range checks. type selects one of the six
        // tour categories listed in the doc comment, and direct uses the FIRST/UP/NEXT codes.
        // lastID is an int and is always appended, even when direct is FIRST and the list starts
        // from the beginning.
        parameters.append("direct", direct);
        parameters.append("num", num);
        parameters.append("lastID", lastID);// 最后一项的ID
        Object tag = InterfaceURL.TOURS_INDEX;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.TOURS_INDEX, parameters, listener);
    }

    /***
     * 获取酒店列表
     *
     * @param direct
     * @param num
     * @param lastID
     * @param hotelName
     * @param minPrice
     * @param maxPrice
     * @param cityID
     * @param cityType
     * @param longitude
     * @param latitude
     * @param startTime
     * @param endTime
     * @param beStart
     * @param listener
     */
    public static void getHotelList(int direct, int num, int lastID, String hotelName, int minPrice, int maxPrice, int cityID, int cityType, double longitude,
                                    double latitude, String startTime, String endTime, String beStart, IHttpResponseListener listener) {
        // All thirteen filters are appended unconditionally, so zero prices, a zero city or an
        // empty hotel name are sent as those values rather than left out. Coordinates go out as
        // doubles, and startTime, endTime and beStart go out as strings exactly as passed.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        parameters.append("num", num);
        parameters.append("lastID", lastID);
        parameters.append("hotelName", hotelName);
        parameters.append("minPrice", minPrice);
        parameters.append("maxPrice", maxPrice);
        parameters.append("cityID", cityID);
        parameters.append("cityType", cityType);
        parameters.append("longitude", longitude);
        parameters.append("latitude", latitude);
        parameters.append("startTime", startTime);
        parameters.append("endTime", endTime);
        parameters.append("beStart", beStart);

        Object tag = InterfaceURL.HOTEL_LIST;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_LIST, parameters, listener);
    }

    /**
     * 酒店详情接口
     *
     * @param hotelID
     * @param startTime
     * @param endTime
     * @param listener
     */
    public static void getHotelDetail(int hotelID, String startTime, String endTime, IHttpResponseListener listener) {
        // Unlike getHotelInfo, which sends only hotelID, this request also carries the stay
        // window. The caller therefore needs both the check-in and check-out strings before
        // calling.
        HttpParameters parameters = new HttpParameters();
        parameters.append("hotelID", hotelID);
        parameters.append("startTime", startTime);
        parameters.append("endTime", endTime);
        Object tag = InterfaceURL.HOTEL_DETAIL_DATA;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_DETAIL_DATA, parameters, listener);
    }

    /**
     * 获取酒店详情介绍
     *
     * @param hotelID
     * @param listener
     */
    public static void getHotelInfo(int hotelID, IHttpResponseListener listener) {
        // Needs only the hotel id and no dates, so it can be issued independently of
        // getHotelDetail.
        HttpParameters parameters = new HttpParameters();
        parameters.append("hotelID", hotelID);

        Object tag = InterfaceURL.HOTEL_INFO;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_INFO, parameters, listener);
    }

    /**
     * 获取酒店房源库存
     *
     * @param hotelID
     * @param listener
     */
    public static void getHotelRoomStock(int hotelID, long hotelHouseTypeID, String startTime, String endTime, IHttpResponseListener listener) {
        // Narrows the stock query to one room type. hotelHouseTypeID is a long while hotelID is an
        // int, and both go out under the same keys addHotelOrder uses, so the ids used here can be
        // passed straight into an order.
        HttpParameters parameters = new HttpParameters();
        parameters.append("hotelID", hotelID);// 酒店Id
        parameters.append("hotelHouseTypeID", hotelHouseTypeID);// 房型Id
        parameters.append("startTime", startTime);//2015-01-08 00:00:00
        parameters.append("endTime", endTime);//2015-01-08 00:00:00

        Object tag = InterfaceURL.HOTEL_ROOM_STOCK;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_ROOM_STOCK, parameters, listener);
    }

    /**
     * 添加酒店订单
     *
     * @param hotelID            酒店ID
     * @param hotelHouseTypeID   房型ID
     * @param startTime          入住时间
     * @param endTime            离店时间
     * @param memberID           会员ID
     * @param num                房间数量
     * @param phone              入住人手机
     * @param linkManIDs         联系人ID，多个以逗号分隔
     * @param latArriveTime      入住时间（HHmmss）
     * @param listener
     */
    public static void addHotelOrder(int hotelID, long hotelHouseTypeID, String startTime, String endTime, long memberID, int num, String phone, String linkManIDs, long latArriveTime, IHttpResponseListener listener) {
        // Sends the nine order fields as request values through doGet, reusing the key names of
        // getHotelRoomStock for hotel, room type and dates. linkManIDs is one string, so the
        // caller must join several contact ids with commas first; for example, ids 12 and 15
        // become "12,15".
        HttpParameters parameters = new HttpParameters();
        parameters.append("hotelID", hotelID);// 酒店Id
        parameters.append("hotelHouseTypeID", hotelHouseTypeID);// 房型Id
        parameters.append("startTime", startTime);//入住时间 2015-01-08 00:00:00
        parameters.append("endTime", endTime);//离店时间 2015-01-08 00:00:00
        parameters.append("memberID", memberID);// 用户ID
        parameters.append("num", num);// 房间数量
        parameters.append("phone", phone);// 入住人手机
        parameters.append("linkManIDs", linkManIDs);// 联系人ID，多个以逗号分隔
        parameters.append("latArriveTime", latArriveTime);// 入住时间（HHmmss）

        Object tag = InterfaceURL.HOTEL_ADD_HOTEL_ORDER;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_ADD_HOTEL_ORDER, parameters, listener);
    }

	/**
     * 获取酒店评分
     *
	 * @param hotelID            酒店ID
     * @param listener
     */
	public static void getHotelScore(long hotelID, IHttpResponseListener listener) {
        // hotelID is a long here but an int in getHotelDetail and getHotelInfo. Both forms go out
        // under the same key, hotelID.
        HttpParameters parameters = new HttpParameters();
        parameters.append("hotelID", hotelID);// 酒店Id
        
        Object tag = InterfaceURL.HOTEL_SCORE;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_SCORE, parameters, listener);
    }

	 /**
     *  酒店评论列表
     *
     * @param direct  1向下拉取 0向上拉取 -1首次，从初始拉取
     * @param num      	每次拉取数量
     * @param lastID    最后一项的ID
	 * @param type      评论类型 ：0 or null 显示全部，1好评，2差评
	 * @param hotelID            酒店ID
     * @param listener
     */
	public static void getHotelScoreList(int direct, int num, int lastID, int type, long hotelID, IHttpResponseListener listener) {
        // type 0 asks for every comment, 1 for good ones and 2 for bad ones. Because type is a
        // primitive int, the null case mentioned in the doc comment cannot come from this method.
        HttpParameters parameters = new HttpParameters();
        parameters.append("hotelID", hotelID);// 酒店Id
		parameters.append("direct", direct);
		parameters.append("num", num);
		parameters.append("lastID", lastID);// 最后一项的ID
		parameters.append("type", type);// 评论类型 ：0 or null 显示全部，1好评，2差评
        
		Object tag = InterfaceURL.HOTEL_SCOR_LIST;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_SCOR_LIST, parameters, listener);
    }

    /**
     * 用户酒店列表
     *
     * @param direct 1向下拉取 0向上拉取 -1首次,从初始拉取
     * @param num      每次拉取数量
     * @param lastID    最后一项的ID
     * @param memberid 会员ID
     * @param listener
     */
    public static void getHotelUserList(int direct, int num, int lastID, long memberid,
                                        IHttpResponseListener listener) {
        // The key here is the lowercase memberid, whereas the ticket and collect requests use
        // memberId. Keep each endpoint's exact key spelling when editing.
        HttpParameters parameters = new HttpParameters();
        parameters.append("memberid", memberid);// 会员ID
        parameters.append("direct", direct);
        parameters.append("num", num);
        parameters.append("lastID", lastID);// 最后一项的ID

        Object tag = InterfaceURL.HOTEL_USER_LIST;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_USER_LIST, parameters, listener);
    }

    /**
     * 添加联系人
     *
     * @param memberid book添加人ID
     * @param contactsName 联系人名称
     * @param listener
     */
    public static void getHotelAddUser(long memberid, String contactsName, IHttpResponseListener listener) {
        // Creates a contact from only a name under the given member. Compare addContacts, which
        // sends the full traveller record to a different endpoint.
        HttpParameters parameters = new HttpParameters();
        parameters.append("memberid", memberid);// 会员ID
        parameters.append("contactsName", contactsName);

        Object tag = InterfaceURL.HOTEL_ADD_USER;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_ADD_USER, parameters, listener);
    }

    /**
     * 更新联系人
     *
     * @param contactsid 联系人id
     * @param contactsName 联系人名称
     * @param listener
     */
    public static void getHotelUpdateUser(long contactsid, String contactsName, IHttpResponseListener listener) {
        // Identifies the contact by contactsid alone and sends no member id; only the new name is
        // carried.
        HttpParameters parameters = new HttpParameters();
        parameters.append("contactsid", contactsid);// 联系人id
        parameters.append("contactsName", contactsName);

        Object tag = InterfaceURL.HOTEL_UPDATE_USER;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.HOTEL_UPDATE_USER, parameters, listener);
    }

    /**
     * 获取旅游资讯首页分类
     *
     * @param listener
     */
    public static void getInfoTypeList(IHttpResponseListener listener) {
        // Carries no query values, only the tag.
        HttpParameters parameters = new HttpParameters();
        Object tag = InterfaceURL.INFORMATION_TYPE_DATA;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.INFORMATION_TYPE_DATA, parameters, listener);
    }

    /**
     * 获取旅游咨询页面列表
     *
     * @param pageDirection
     * @param lastId
     * @param cataId
     * @param listener
     */
    public static void getInformationList(int pageDirection, long lastId, int pageSize, long cataId, IHttpResponseListener listener) {
        // Argument names differ from the keys sent: pageDirection goes out as direct, lastId as
        // lastID, and the page size uses the key pageSize instead of the num used by the other
        // paging requests. For example, (NEXT, 120, 20, 3) sends direct=1, lastID=120, pageSize=20
        // and cataId=3.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", pageDirection);
        parameters.append("lastID", lastId);// 最后一项的ID
        parameters.append("pageSize", pageSize);// int 拉取数量
        parameters.append("cataId", cataId);
        Object tag = InterfaceURL.INFORMATION_LIST_DATA;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.INFORMATION_LIST_DATA, parameters, listener);
    }

    /**
     * 门票：景区列表
     *
     * @param direct   拉取方向
     * @param lastID   最后一项的ID
     * @param num      拉取数量
     * @param keyword  关键词
     * @param listener
     */
    public static void getSpotList(int direct, long lastID, int num, String keyword, IHttpResponseListener listener) {
        // Parameter order here is direct, lastID, num, which differs from getHotelList's direct,
        // num, lastID, so callers must follow this signature. keyword is sent as passed.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        parameters.append("lastID", lastID);// 最后一项的ID
        parameters.append("num", num);// int 拉取数量
        parameters.append("keyword", keyword);
        Object tag = InterfaceURL.SPOT_LIST;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.SPOT_LIST, parameters, listener);
    }

    /**
     * 门票：景区详情
     *
     * @param id
     * @param memberId
     * @param listener
     */
    public static void getSpotDetail(long id, long memberId, IHttpResponseListener listener) {
        // memberId is always appended alongside the spot id, whatever the login state, unlike
        // getToursDetail.
        HttpParameters parameters = new HttpParameters();
        parameters.append("id", id);
        parameters.append("memberId", memberId);
        Object tag = InterfaceURL.SPOT_DETAIL;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.SPOT_DETAIL, parameters, listener);
    }

    /**
     * 门票：景区 【某一景区】今天开始三天的门票信息
     *
     * @param attractionsId
     * @param listener
     */
    public static void getTicketList(long attractionsId, IHttpResponseListener listener) {
        // Only the scenic spot id is sent; the three-day window comes from the endpoint, not from
        // any date sent here.
        HttpParameters parameters = new HttpParameters();
        parameters.append("attractionsId", attractionsId);
        Object tag = InterfaceURL.TICKETS_LIST;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.TICKETS_LIST, parameters, listener);
    }

    /**
     * 门票：景区 票详情
     *
     * @param id       门票id
     * @param listener
     */
    public static void getTicketDetail(long id, IHttpResponseListener listener) {
        // A single ticket id is the only value.
        HttpParameters parameters = new HttpParameters();
        parameters.append("id", id);
        Object tag = InterfaceURL.TICKETS_DETAIL;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.TICKETS_DETAIL, parameters, listener);
    }

    /**
     * 门票：景区评论列表
     *
     * @param direct       拉取方向：0、向上加载   1、向下记载
     * @param lastId       每页最后一条的id
     * @param num          每页显示的条数
     * @param type         评论类型 ：0 or null 显示全部，1好评，2差评
     * @param attractionsId
     * @param listener
     */
    public static void getTicketComment(int direct, long lastId, int num, int type, long attractionsId, IHttpResponseListener listener) {
        // The Java argument lastId goes out under the key lastID, matching the other paging
        // requests. type follows the 0/1/2 codes described above.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        parameters.append("lastID", lastId);
        parameters.append("num", num);
        parameters.append("type", type);
        parameters.append("attractionsId", attractionsId);
        Object tag = InterfaceURL.TICKET_COMMENT;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.TICKET_COMMENT, parameters, listener);
    }

    /**
     * 获取零售网路线列表
     *
     * @param listener
     */
    public static void getRouteList(int direct, long lastId, int num, String name, String destination, int type, String theme, IHttpResponseListener listener) {
        // No tag is set, unlike most requests above, so the request keeps whatever tag
        // HttpParameters starts with. The name, destination and theme strings are always appended,
        // even when empty.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        parameters.append("lastID", lastId);
        parameters.append("num", num);
        parameters.append("name", name);
        parameters.append("destination", destination);
        parameters.append("type", type);
        parameters.append("theme", theme);
        HttpUtil.doGet(InterfaceURL.GET_TOURSLIST, parameters, listener);
    }

    /**
     * 获取某一条零售网路线详情
     *
     * @param listener
     */
    public static void getToursDetail(long id, IHttpResponseListener listener) {
        // The route id is always sent.
        HttpParameters parameters = new HttpParameters();
        parameters.append("id", id);
        // memberid is sent only for a logged-in user and is read from the Application singleton
        // rather than from the caller. A guest request carries just id.
        if (Application.getInstance().isLogin()) {
            parameters.append("memberid", Application.getInstance().getAccountId());
        }
        HttpUtil.doGet(InterfaceURL.GET_TOURSDETAIL, parameters, listener);
    }

    /**
     * 获取行程接口
     *
     * @param listener
     */

    public static void getTourtravel(long id, IHttpResponseListener listener) {
        // The id argument is sent under the key tourid.
        HttpParameters parameters = new HttpParameters();
        parameters.append("tourid", id);
        HttpUtil.doGet(InterfaceURL.GET_TOURTRAVEL, parameters, listener);
    }

    /**
     * 获取目的地列表接口
     *
     * @param listener
     */
    public static void getAreaList(IHttpResponseListener listener) {
        // Sends an empty parameter set with no tag.
        HttpParameters parameters = new HttpParameters();
        HttpUtil.doGet(InterfaceURL.GET_AREALIST, parameters, listener);
    }


    /**
     * 下订单
     *
     * @param listener
     */
    public static void makeOrder(long ticketId, long memberId, int num, String name, String mobile, long date,
                                 IHttpResponseListener listener) {
        // This is one of two requests sent with doPost; the rest use doGet. date is a long, so the
        // caller supplies the visit date as a number rather than a formatted string.
        HttpParameters parameters = new HttpParameters();
        parameters.append("ticketId", ticketId);
        parameters.append("memberId", memberId);
        parameters.append("num", num);
        parameters.append("name", name);
        parameters.append("mobile", mobile);
        parameters.append("date", date);
        HttpUtil.doPost(InterfaceURL.MAKE_ORDER, parameters, listener);
    }


    /**
     * 获取订单详情
     *
     * @param listener
     */
    public static void getOrderDetail(String serialNumber, IHttpResponseListener listener) {
        // Orders are looked up by their serialNumber string rather than a numeric id; no tag is
        // set.
        HttpParameters parameters = new HttpParameters();
        parameters.append("serialNumber", serialNumber);
        HttpUtil.doGet(InterfaceURL.ORDER_DETAIL, parameters, listener);
    }

    /**
     * 获取零售网路线按月的日期库存列表
     *
     * @param listener
     */
    public static void getToursDateStockList(String tourid, String dateMonth, IHttpResponseListener listener) {
        // Both tourid and dateMonth are strings here, while other tour requests take the id as a
        // long, so callers convert before calling.
        HttpParameters parameters = new HttpParameters();
        parameters.append("tourid", tourid);
        parameters.append("dateMonth", dateMonth);
        HttpUtil.doGet(InterfaceURL.GET_TOURSDATESTOCK_LIST, parameters, listener);
    }

    /**
     * @param memberId
     * @param itemType （普通游记：0、目的地游记：1、零售网国内游：2、零售网出境游：3、零售网跟团游：4、门票：5）
     *                 int
     * @param itemId   <p/>
     * @param flag     0 收藏 1取消收藏
     * @param listener 收藏
     */
    public static void modifyCollect(long memberId, int itemType, long itemId, int flag, IHttpResponseListener listener) {
        // One endpoint both adds and removes a favourite: flag 0 collects and flag 1 cancels.
        // itemType says what kind of item itemId refers to; for example, (memberId, 5, 88, 0)
        // collects ticket 88.
        HttpParameters parameters = new HttpParameters();
        parameters.append("memberId", memberId);
        parameters.append("itemType", itemType);
        parameters.append("itemId", itemId);
        parameters.append("flag", flag);
        // The tag is set directly from the constant, with the same effect as the tag variable used
        // in the other methods.
        parameters.setTag(InterfaceURL.MODIFYCOLLECT);
        HttpUtil.doGet(InterfaceURL.MODIFYCOLLECT, parameters, listener);
    }

    /**
     * @param direct     1向下拉取 0向上拉取 -1首次,从初始拉
     * @param lastID     最后一项的ID
     * @param num        每次拉取数量
     * @param memberId   用户ID
     * @param itemType   int （普通游记：0、目的地游记：1、零售网国内游：2、零售网出境游：3、零售网跟团游：4、门票：5）
     * @param listener
     */
    public static void getCollectList(int direct, long lastID, int num, long memberId, int itemType, IHttpResponseListener listener) {
        // Reuses the itemType codes of modifyCollect, so each request lists one item kind. No tag
        // is set.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        parameters.append("lastID", lastID);
        parameters.append("num", num);
        parameters.append("memberId", memberId);
        parameters.append("itemType", itemType);
        HttpUtil.doGet(InterfaceURL.MODIFYCOLLECT_LIST, parameters, listener);
    }

    /*** 【游记】 ***/

    /**
     * 获取游记列表
     *
     * @param recommend 获取类型 ， recommend=1：游记推荐，recommend=0：游记咨询
     */
    public static void getToursList(int direct, long lastID, int recommend, IHttpResponseListener listener) {
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        // Page size is fixed to InterfaceURL.DEFAULT_PAGE_NUM rather than taken from the caller,
        // so every page of notes asks for the same count.
        parameters.append("num", InterfaceURL.DEFAULT_PAGE_NUM);//每页拉取数量
        parameters.append("lastID", lastID);
        parameters.append("recommend", recommend);
        Object tag = InterfaceURL.GET_TOURS_LIST;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.GET_TOURS_LIST, parameters, listener);
    }

    /**
     * 游记发布
     *
     * @param memberId    当前用户id
     * @param title
     * @param contentBytes
     * @param images
     * @param imagesThum
     * @param longitude
     * @param latitude
     * @param listener
     */
    public static void publicTours(long memberId,
                                   String title, String contentBytes, String images,
                                   String imagesThum, double longitude, double latitude, String positionDescription,
                                   IHttpResponseListener listener) {
        // Sends the whole note, including contentBytes and the image strings, as parameters of a
        // doGet call. images and imagesThum are single strings, so several pictures must already
        // be packed into one value by the caller. The position goes out as longitude, latitude and
        // a free-text positionDescription.
        HttpParameters parameters = new HttpParameters();
        parameters.append("memberid", memberId);
        parameters.append("title", title);
        parameters.append("contentBytes", contentBytes);
        parameters.append("images", images);
        parameters.append("imagesThum", imagesThum);
        parameters.append("longitude", longitude);
        parameters.append("latitude", latitude);
        parameters.append("positionDescription", positionDescription);
        Object tag = InterfaceURL.GET_TOURS_PUBLIC;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.GET_TOURS_PUBLIC, parameters, listener);
    }

    /**
     * 获取游记评论列表
     *
     * @param best 获取类型 ， best=1：游记达人，best=0：游记列表
     */
    public static void getTourComment(int direct, long lastID, int tourid, int best, IHttpResponseListener listener) {
        // tourid is an int here while lastID is a long, and page size again comes from
        // DEFAULT_PAGE_NUM. best=1 asks for the featured list and best=0 for the ordinary list.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        parameters.append("lastID", lastID);
        parameters.append("num", InterfaceURL.DEFAULT_PAGE_NUM);
        parameters.append("tourid", tourid);
        parameters.append("best", best);
        Object tag = InterfaceURL.GET_TOURCOMMENT;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.GET_TOURCOMMENT, parameters, listener);
    }

    /**
     * 添加零售网游记点评
     *
     * @param memberId 当前用户id
     * @param listener
     */
    public static void addTravelsComment(long memberId, long travelsId, String content, IHttpResponseListener listener) {
        // memberId goes out under the lowercase key memberid, and no tag is set.
        HttpParameters parameters = new HttpParameters();
        parameters.append("memberid", memberId);
        parameters.append("travelsId", travelsId);
        parameters.append("content", content);

        HttpUtil.doGet(InterfaceURL.TRAVELS_COMMENT, parameters, listener);
    }

    /**
     * 获取零售网游记评论列表
     *
     * @param direct   1向下拉取 0向上拉取 -1首次,从初始拉取
     * @param num      每次拉取数量
     * @param lastID   最后一项的ID
     * @param travelsId
     * @param listener
     */

    public static void getTravelsList(int direct, long lastID, int num, long travelsId, IHttpResponseListener listener) {
        // The key names match getHotelScoreList and the other paging calls; the note is chosen by
        // travelsId, and no tag is set.
        HttpParameters parameters = new HttpParameters();
        parameters.append("direct", direct);
        parameters.append("lastID", lastID);// 最后一项的ID
        parameters.append("num", num);
        parameters.append("travelsId", travelsId);
        HttpUtil.doGet(InterfaceURL.TRAVELS_COMMENT_LIST, parameters, listener);
    }

    /**
     * 查询零售网游记是否已收藏
     *
     * @param travelsId
     * @param memberId
     * @param listener
     */

    public static void isTravelCollect(long travelsId, long memberId, IHttpResponseListener listener) {
        // This is the second request sent with doPost. It asks whether the given member has
        // collected the note and carries no tag.
        HttpParameters parameters = new HttpParameters();
        parameters.append("travelsId", travelsId);
        parameters.append("memberid", memberId);
        HttpUtil.doPost(InterfaceURL.TRAVELS_IS_COLLECT, parameters, listener);
    }

    /**
     * 提交零售网订单
     */
    public static void addRouteOrder(RouteOrderParam order, IHttpResponseListener listener) {
        // Copies the RouteOrderParam fields into parameters one by one. memberid is unboxed with
        // longValue(), so a null memberid throws NullPointerException here and nothing is sent.
        // number and childNumber are sent separately, and contactsIds is passed through as given.
        HttpParameters parameters = new HttpParameters();
        parameters.append("tourid", order.tourid);
        parameters.append("memberid", order.memberid.longValue());
        parameters.append("linkman", order.linkman);
        parameters.append("mobile", order.mobile);
        parameters.append("email", order.email);
        parameters.append("number", order.number);
        parameters.append("childNumber", order.childNumber);
        parameters.append("travelTime", order.travelTime);
        parameters.append("contactsIds", order.contactsIds);

        Object tag = InterfaceURL.ADD_ROUTE_ORDER;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.ADD_ROUTE_ORDER, parameters, listener);
    }

    /***
     * 获取联系人列表
     *
     * @param memberid 会员ID
     */
    public static void getContactsList(long memberid, IHttpResponseListener listener) {
        // Only the member id is sent, under the lowercase key memberid.
        HttpParameters parameters = new HttpParameters();
        parameters.append("memberid", memberid);

        Object tag = InterfaceURL.GET_CONTACTS_LIST;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.GET_CONTACTS_LIST, parameters, listener);
    }

    /**
     * 针对零售网线路订单Add
     *
     * @param tourist
     */
    public static void addContacts(Tourist tourist, IHttpResponseListener listener) {

        // Every Tourist getter result is appended, so blank optional fields such as the English
        // names or passport data are still sent.
        HttpParameters parameters = new HttpParameters();
        parameters.append("name", tourist.getName());//联系人姓名
        parameters.append("mobile", tourist.getMobile());//联系人手机
        parameters.append("contactsID", tourist.getContactsID()); //证件ID

        // The member id comes from Application.getInstance().getAccountId(), not from the Tourist,
        // so the contact is filed under whoever is signed in at call time.
        parameters.append("memberid", Application.getInstance().getAccountId()); //书本添加人
        parameters.append("ctype", tourist.getCtype()); //证件类型
        parameters.append("sex", tourist.getSex()); // 性别  1男，0女

        parameters.append("birthday", tourist.getBirthday()); // 出生日期

        parameters.append("idEndTime", tourist.getIdEndTime());// 证件到期时间

        parameters.append("issuePlace", tourist.getIssuePlace());// 签发地点

        parameters.append("surname", tourist.getSurname());//英文姓氏

        parameters.append("enName", tourist.getEnName());//英文名字

        parameters.append("nationality", tourist.getNationality());//国籍	Number

        Object tag = InterfaceURL.ADD_CONTACTS;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.ADD_CONTACTS, parameters, listener);

    }

    /**
     * 针对零售网线路订单Update
     *
     * @param id       联系人Id
     * @param tourist
     */
    public static void updateContacts(long id, Tourist tourist, IHttpResponseListener listener) {

        // Sends the same fields as addContacts, plus the contact id first. Each method builds its
        // own list, so keep the two in step when adding a traveller attribute.
        HttpParameters parameters = new HttpParameters();
        parameters.append("id", id); //联系人Id
        parameters.append("name", tourist.getName());//联系人姓名
        parameters.append("mobile", tourist.getMobile());//联系人手机
        parameters.append("contactsID", tourist.getContactsID()); //证件ID

        parameters.append("memberid", Application.getInstance().getAccountId()); //书本添加人
        parameters.append("ctype", tourist.getCtype()); //证件类型
        parameters.append("sex", tourist.getSex()); // 性别  1男，0女

        parameters.append("birthday", tourist.getBirthday()); // 出生日期

        parameters.append("idEndTime", tourist.getIdEndTime());// 证件到期时间

        parameters.append("issuePlace", tourist.getIssuePlace());// 签发地点

        parameters.append("surname", tourist.getSurname());//英文姓氏

        parameters.append("enName", tourist.getEnName());//英文名字

        parameters.append("nationality", tourist.getNationality());//国籍	Number

        Object tag = InterfaceURL.UPDATE_CONTACTS;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.UPDATE_CONTACTS, parameters, listener);

    }

    /**
     * 针对零售网线路订单Delete
     *
     * @param id       联系人Id
     */
    public static void deleteContacts(long id, IHttpResponseListener listener) {

        // Only the contact id is sent; no member id goes with it.
        HttpParameters parameters = new HttpParameters();
        parameters.append("id", id); //联系人Id

        Object tag = InterfaceURL.DELETE_CONTACTS;
        parameters.setTag(tag);
        HttpUtil.doGet(InterfaceURL.DELETE_CONTACTS, parameters, listener);

    }


    /**
     * 目的地接口返回
     */
    public static abstract class JourneyHttpResponseListener implements
            IHttpResponseListener {

        /**
         * Unpacks the reply envelope: content is read for an integer ok, and only the value 1
         * counts as success.
         */
        @Override
        public void onComplete(Object tag, String content) {
            try {
                // 判断是否执行成功
                boolean ok = (1 == JsonUtil.opt(content, "ok", Integer.class).intValue());
                // When ok is not 1, the server's msg is passed on if present. An empty or null msg
                // goes to onError(tag, HTTPException), which this class turns into the string
                // '网络异常'. So {'ok':0,'msg':''} reaches subclasses as that network-error text
                // unless they override that overload, while {'ok':0,'msg':'sold out'} reaches
                // onError(tag, 'sold out').
                if (!ok) {
                    // 不成功
                    String errmsg = JsonUtil
                            .opt(content, "msg", String.class);
                    if (TextUtils.isEmpty(errmsg)) {
                        onError(tag, new HTTPException("数据异常"));
                    } else {
                        onError(tag, errmsg);
                    }
                } else {
                    // 成功
                    JSONObject dataObject;
                    // A failure to read data must not turn a successful reply into an error, so
                    // any exception here leaves dataObject null. onSucceed must therefore accept a
                    // null dataObject.
                    try {
                        dataObject = JsonUtil.opt(content, "data", JSONObject.class);
                    } catch (Exception e) {
                        dataObject = null;
					}
                    onSucceed(tag, dataObject);
                }

            } catch (Exception e) {
                // The outer catch wraps everything above, including the calls into onSucceed and
                // onError. An exception thrown inside a subclass's onSucceed is therefore reported
                // to the same listener as onError(tag, '数据异常'), and so is an exception raised
                // while reading ok or msg.
                e.printStackTrace();
                onError(tag, "数据异常");
            }
        }

        /**
         * Called only when ok is 1, with the data object or null.
         */
        public abstract void onSucceed(Object tag, JSONObject dataObject);

        /**
         * Every HTTPException, including the one onComplete builds for an empty msg, is collapsed
         * into the string overload with the fixed text '网络异常'. The exception's own message is
         * dropped.
         */
        @Override
        public void onError(Object tag, HTTPException e) {
            onError(tag, "网络异常");
        }

        /**
         * Receives every failure as display text: the server's msg, '数据异常' for replies that could
         * not be read, or '网络异常' for the HTTPException cases.
         */
        public abstract void onError(Object tag, String errmsg);

        public Object value;

    }
}
