/*
 * Holds the key names and the preferences file name that LocationHandler uses to keep location
 * state. LOCATE_HELP_NEARBY_ADDERSS names the file, and the other strings name entries inside it:
 * coordinates, address parts, a save time, and flags for custom location, pending update and
 * foreground switching.
 */
package com.valleren.core.location;

public class LocationConstant {

	/**
	 * APK前后台切换刷新位置时间
	 */
	public static final String LOCATION_CHANGE_APK_TIME="locate.help.change.apk.time";

	/**
	 * APK前后台切换定位用户状态(是否需要定位)
	 */
	public static final String LOCATION_CHANGE_APK="locate.help.change.apk";
	
	/**
	 * 用户定位状态，空表示用户没有定位,true表示是自定义
	 */
	public static final String LOCATE_CHANGE_CUSTOM="locate.help.change.custom";
	/**
	 * 是否需要更新位置
	 */
	public static final String LOCATION_CHANGE_NEED_UPDATA="locate.help.change.need.updata";

	/**
	 * 百度地图key
	 */
	public static final String KEY_MAPVIEW = "YOUR_MAP_API_KEY";

	public static final String LOCATE_STATE = "LOCATE_STATE_1";
	public static final String UPDATE_ADDR = "UPDATE_ADDR_1";
	public static final String UPDATE_LOCATION = "UPDATE_LOCATION_1";
	public static final String SHAREREF_NAME = "main_shareconfig";
	public static final String LOCATE_HELP_ADDERSS = "locate.help.adderss";
	/**
	 * LocationHandler passes this as the SharedPreferences file name in every read and write, so
	 * all keys used there live in one private file.
	 */
	public static final String LOCATE_HELP_NEARBY_ADDERSS = "locate.help.nearby.adderss";

	/**
	 * LAT and LNG hold coordinates as strings, and LAST_TIME holds a long millisecond timestamp;
	 * the address keys hold plain strings.
	 */
	public static final String LAT = "main_map_lat_";
	public static final String LNG = "main_map_lng_";
	public static final String LAST_TIME = "main_map_last_time";
	public static final String ADDR_NAME = "main_map_addr_name";
	public static final String PROVINCE = "main_map_province_name";
	public static final String CITY = "main_map_city_name";
	public static final String DISTRICT = "main_map_district_name";
	public static final String STREET = "main_map_street_name";
	public static final String STREETNUMBER = "main_map_streetnumber_name";
}
