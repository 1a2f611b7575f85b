/*
 * Collects the server endpoints the journey screens call, each built by appending a path to
 * WEBDOMAIN. Both base addresses are chosen from Constants.switchNetEvn when this class is
 * initialized. The values 1 and 2 give the same address and any other value gives the third.
 * Because every field is static final, changing the switch afterwards does not move any address.
 * Most endpoints are complete paths, but GET_TOURS_DETAIL ends with a query prefix, so the caller
 * appends the record id. CITY_DATA and GET_AREALIST resolve to the same path.
 */
package com.valleren.out.journey.helper;

import com.valleren.core.config.Constants;

/**
 * Holds only static constants, so no instance is ever needed and code reads the fields through the
 * class name.
 */
public class InterfaceURL {
	
	/**
	 * This is the default number of records asked for per page by paged list requests. Changing it
	 * changes how many records each page loads for every caller that uses it.
	 */
	public static final int DEFAULT_PAGE_NUM = 10; //默认分页每页拿10条数据
	
	/**
	 * 配置web服务器地址
	 */
	public static final String WEBDOMAIN = Constants.switchNetEvn == 1 ? "http://172.20.0.52:8080/enjoytravel-app"
			: (Constants.switchNetEvn == 2 ? "http://172.20.0.52:8080/enjoytravel-app"
					: "http://app.tour-service.example");
	
	/**
	 * The image base is chosen by the same switch values as WEBDOMAIN, but it ends with a slash
	 * and WEBDOMAIN does not. Relative image paths are therefore appended without a leading slash,
	 * while each endpoint below adds its own leading slash to WEBDOMAIN, as in WEBDOMAIN +
	 * "/area/getAreaList".
	 */
	public static final String IMGIP = Constants.switchNetEvn == 1 ? "http://172.20.0.52:8080/enjoytravel-pic/"
			: (Constants.switchNetEvn == 2 ? "http://172.20.0.52:8080/enjoytravel-pic/"
					: "http://pic.tour-service.example/");
	
	// 加载区域接口
	public static final String CITY_DATA = WEBDOMAIN + "/area/getAreaList";

	// 酒店详情接口 
	public static final String HOTEL_DETAIL_DATA = WEBDOMAIN + "/hotelAPI/getHotelByhotelID";
	
	/** 获取资讯分类接口 */
	public static final String INFORMATION_TYPE_DATA = WEBDOMAIN +"/newsAPI/getNewsCataList";
	/** 获取资讯列表*/
	public static final String INFORMATION_LIST_DATA = WEBDOMAIN +"/newsAPI/getNewsList";
	/** 根据资讯iD 获取资讯详情 */
	public static final String INFORMATION_DATA = WEBDOMAIN +"/newsAPI/newsDetailById";
	
	/** 门票接口 */
	/** 获取景点列表 */
	public static final String SPOT_LIST = WEBDOMAIN + "/ticket/attractionsList";
	/** 获取景点详细信息 */
	public static final String SPOT_DETAIL = WEBDOMAIN + "/ticket/attractionsDetail";
	/** 根绝景点名称加载对应门票列表 */
	public static final String TICKETS_LIST = WEBDOMAIN + "/ticket/ticketList";
	/** 根绝门票id获取门票详细信息 */
	public static final String TICKETS_DETAIL = WEBDOMAIN + "/ticket/ticketDetail";
	/** 根据门票id加载门票评论 */
	public static final String TICKET_COMMENT = WEBDOMAIN + "/ticket/commentList";
	
	/** app底部导航*/ 
	public static final String HOME_DATA = WEBDOMAIN + "/pub/getIndex";
	/** 自由行首页*/
	public static final String TOURS_INDEX = WEBDOMAIN + "/pub/getToursIndex";
	/** 酒店列表*/
	public static final String HOTEL_LIST = WEBDOMAIN + "/hotelAPI/getHotelList";
	/** 根据酒店ID获取酒店信息*/
	public static final String HOTEL_INFO = WEBDOMAIN + "/hotelAPI/getHotelMsgByhotelID";
	
	/** 获取酒店常用用户名单列表*/
	public static final String HOTEL_USER_LIST = WEBDOMAIN + "/memberAPI/getHotelContacts";
	
	/** 添加酒店常用用户名单*/
	public static final String HOTEL_ADD_USER = WEBDOMAIN + "/memberAPI/addHotelContacts";
	
	/** 修改酒店常用用户名单*/
	public static final String HOTEL_UPDATE_USER = WEBDOMAIN + "/memberAPI/updateHotelContacts";
	
	/** 删除酒店常用用户名单*/
	public static final String HOTEL_DELETE_USER = WEBDOMAIN + "/memberAPI/deleteHotelContacts";
	
	/** 获取库存房型*/
	public static final String HOTEL_ROOM_STOCK = WEBDOMAIN + "/hotelAPI/getHotelStock";
	
	/** 发起订单*/
	public static final String HOTEL_ADD_HOTEL_ORDER = WEBDOMAIN + "/hotelAPI/addHotelOrder";
	
	/** 根据酒店ID获取评分 */
	public static final String HOTEL_SCORE = WEBDOMAIN + "/hotelAPI/getHotelScore";
	
	/** 根据酒店ID获取评分列表 	 */
	public static final String HOTEL_SCOR_LIST = WEBDOMAIN + "/hotelAPI/getHotelComment";
	
	/** 获取自由行列表*/
	public static final String GET_TOURSLIST = WEBDOMAIN + "/toursAPI/getToursList";
	
	/** 自由行详情*/
	public static final String GET_TOURSDETAIL = WEBDOMAIN + "/toursAPI/toursDetail";
	
	/** 根据自由行ID获取自助游列表*/
	public static final String GET_TOURTRAVEL = WEBDOMAIN + "/toursAPI/getTourtravel";
	
	/** 获取区域列表*/
	public static final String GET_AREALIST = WEBDOMAIN + "/area/getAreaList";
		/** 提交订单 */
	public static final String MAKE_ORDER = WEBDOMAIN + "/ticket/addOrder";
	
	/** 订单详情 */
	public static final String ORDER_DETAIL = WEBDOMAIN + "/ticket/orderDetail";
	
	/**自由行日期库存*/
	public static final String GET_TOURSDATESTOCK_LIST = WEBDOMAIN + "/toursAPI/getToursDateStockList";
	
	/**根据用户ID自由行记录列表*/
	public static final String GET_TOURS_LIST = WEBDOMAIN + "/travelsAPI/getMemberTravelsList";
	
	/**自由行记记录详情*/
	public static final String GET_TOURS_DETAIL = WEBDOMAIN +"/travelsAPI/travelsDetail?id=";
	
	/** 发表当前自由行记录*/
	public static final String GET_TOURS_PUBLIC = WEBDOMAIN +"/memberAPI/addMemberTravels";
	
	/** 添加和取消收藏*/
	public static final String MODIFYCOLLECT = WEBDOMAIN +"/pub/modifyCollect";
	
	/** 我的收藏列表*/
	public static final String MODIFYCOLLECT_LIST = WEBDOMAIN +"/pub/getCollectList";
	
	/** 获取旅游攻略评论*/
	public static final String GET_TOURCOMMENT = WEBDOMAIN +"/toursAPI/getTourComment";
	
	/** 根据自由行记录ID评论自由行记录*/
	public static final String TRAVELS_COMMENT = WEBDOMAIN +"/memberAPI/addTravelsComment";
	
	/** 根据自由行记录ID获取点赞和评论列表*/
	public static final String TRAVELS_COMMENT_LIST = WEBDOMAIN +"/travelsAPI/getTravelsListBytravelsID";
	
	/** 根据自由行记录ID判断是否收藏*/
	public static final String TRAVELS_IS_COLLECT = WEBDOMAIN +"/travelsAPI/isTravelCollect";
	
	/** 自由行发起订单*/
	public static final String ADD_ROUTE_ORDER = WEBDOMAIN +"/toursAPI/addOrder";
	
	/** 获取自由行出行人列表*/
	public static final String GET_CONTACTS_LIST = WEBDOMAIN +"/toursAPI/getContactsList";
	
	/** 添加自由行出行人列表*/
	public static final String ADD_CONTACTS = WEBDOMAIN +"/toursAPI/addContacts";
	
	/** 更新自由行出行人列表*/
	public static final String UPDATE_CONTACTS = WEBDOMAIN +"/toursAPI/updateContacts";
	
	/** 删除自由行出行人列表*/
	public static final String DELETE_CONTACTS = WEBDOMAIN +"/toursAPI/deleteContacts";
}
