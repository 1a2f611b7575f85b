/*
 * Fixed integer codes 1001 through 1015, one per screen action named in its comment, such as date
 * pickers, name and destination searches, account checks, city switching, guide search, play time,
 * posts, order comments and flight departure and arrival cities. Each value is distinct, so a code
 * that comes back identifies its action.
 */
package com.valleren.out.journey.config;

public class RequestCode {

	/** 国内游-日期选择 */
	public static final int HOTEL_INT_TIME = 1001;

	/** ext:出境游 */
	public static final int HOTEL_EXT_TIME = 1002;

	/** 国内酒店名称搜索（酒店列表的搜索也用它） */
	public static final int HOTEL_INT_NAME = 1003;

	/** 目的地 */
	public static final int HOTEL_EXT_NAME = 1004;

	/** 账号验证 */
	public static final int CHECK_USER = 1005;

	/** 账户整理 */
	public static final int COMPILE_USER = 1006;

	/** 切换国家 */
	public static final int HOME_INT_CITY = 1007;

	/** 切换目的地 */
	public static final int HOME_EXT_CITY = 1008;

	/** 切换城市 */
	public static final int HOME_HOME_CITY = 1009;
	
	/** 发现 旅游攻略搜索 */
	public static final int SPOT_SEARCH = 1010;
	
	/** 设置游玩时间 */
	public static final int SPOT_TIME = 1011;
	
	/** 添加评论及晒图回调 */
	public static final int ADD_POST = 1012;
	
	/** 订单评论回调 */
	public static final int ORDER_COMMENT = 1013;
	
	/** 机票出发地 */
	public static final int CITY_FROM = 1014;

	/** 机票目的地 */
	public static final int CITY_TO = 1015;
}
