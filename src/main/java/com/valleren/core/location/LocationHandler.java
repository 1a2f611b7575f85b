/*
 * Stores the last known location, and some flags about it, in one private SharedPreferences file
 * and reads them back. saveLocationData writes coordinates, address parts and a timestamp in a
 * single commit, and each getter returns "" or 0 when its key is missing. A foreground flag and
 * its switch time drive apkFrontLocation, which sends a relocate broadcast when the app returns
 * after more than five minutes. Helper methods shorten province and city names for display.
 */
package com.valleren.core.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valleren.R;
import com.valleren.util.StrUtil;

/**
 * Every method is static and opens the same preferences file. The interval constants are in
 * milliseconds: 86,400,000 (24 h), 3,600,000 (1 h) and 300,000 (5 min).
 */
public class LocationHandler {
	
	/**
	 * 自定义定位时间间隔
	 */
	public static final long LOCATION_CHANGE_CUSTOM_TIME_INTERVAL = 1000 * 60 * 60 * 24;
	/**
	 * 重新定位时间间隔
	 */
	public static final long LOCATION_AGAIN_TIME_INTERVAL = 1000 * 60 * 60;

	/**
	 * APK切换前台重新定位时间间隔
	 */
	public static final long LOCATION_CHANGE_APK_INTERVAL = 1000 * 60 * 5;
	
	/** 当前城市的更新
	 */
	public static void saveLocationData(Context cxt, double lat, double lng,
			String addr, String province, String city, String ditrict,
			String street, String streetNo) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// An empty address makes the method store both coordinates as 0, which isLocationZero
		// later reports as no location.
		if(StrUtil.isEmpty(addr)){
			lat = 0;
			lng = 0;
		}
		// Concatenating with "" turns a double such as 31.2 into the string "31.2". The getters
		// parse that string back with Double.parseDouble.
		edit.putString(LocationConstant.LAT, lat + "");
		edit.putString(LocationConstant.LNG, lng + "");
		// The timestamp is written even when the coordinates were zeroed, so getLocationLastTime
		// alone does not show that a save was usable.
		edit.putLong(LocationConstant.LAST_TIME, System.currentTimeMillis());
		edit.putString(LocationConstant.ADDR_NAME, addr);
		edit.putString(LocationConstant.PROVINCE, province);
		edit.putString(LocationConstant.CITY, city);
		edit.putString(LocationConstant.DISTRICT, ditrict);
		edit.putString(LocationConstant.STREET, street);
		edit.putString(LocationConstant.STREETNUMBER, streetNo);
		// commit writes synchronously, so the values are stored before the method returns.
		edit.commit();
	}

	
	
	public static double getLocationLAT(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		String lat = prefs.getString(LocationConstant.LAT, "");

		// A missing key yields "", which returns 0. A stored value that fails to parse also ends
		// at 0, after the stack trace is printed.
		try {
			if (StrUtil.isNotEmpty(lat)) {
				return Double.parseDouble(lat);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	public static double getLocationLNG(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		// Works the same way as getLocationLAT: a missing or unparsable longitude gives 0.
		String lng = prefs.getString(LocationConstant.LNG, "");

		try {
			if (StrUtil.isNotEmpty(lng)) {
				return Double.parseDouble(lng);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static boolean isLocationZero(Context cxt) {
		// This is true only when both parsed values are exactly 0.0. That covers nothing saved,
		// unparsable values, and saves made with an empty address.
		if (getLocationLAT(cxt) == 0.0 && getLocationLNG(cxt) == 0.0) {
			return true;
		}
		return false;
	}
	
	public static String getLocationAddress(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getString(LocationConstant.ADDR_NAME, "");
	}
	
	public static String getLocationProvince(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getString(LocationConstant.PROVINCE, "");
	}

	public static String getLocationCity(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getString(LocationConstant.CITY, "");
	}
	
	public static String getLocationDistrict(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getString(LocationConstant.DISTRICT, "");
	}
	
	
	public static String getLocationStreet(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getString(LocationConstant.STREET, "");
	}
	
	public static String getLocationStreetNumbers(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getString(LocationConstant.STREETNUMBER, "");
	}
	
	/**
	 * 获取省市信息
	 */
	public static String getLocationProvinceAndCity(Context cxt) {
		String addr = "";
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		
	
		String province = prefs.getString(LocationConstant.PROVINCE, "");
		String city = prefs.getString(LocationConstant.CITY, "");

		// Each entry of R.array.date is tested with contains, so an empty stored city matches
		// every entry. The loop does not stop at a match; only whether any entry matched counts.
		String[] hotCity = cxt.getResources().getStringArray(R.array.date);
		int isHotCity = 0;
		for (int i = 0; i < hotCity.length; i++) {
			if (hotCity[i].contains(city)) {
				isHotCity = 1;
			}
		}
		// Example: with province "广东省" and city "广州市", a matching entry gives "广州"; with no match
		// the result is "广东" + "广州" = "广东广州".
		if (isHotCity == 1) {
			addr = getSimpleCity(city);
		} else {
			addr = getSimpleCity(province) + getSimpleCity(city);
		}
		
		return addr;
	}
	
	// 获取省市信息(去掉省，市)
		public static String getSimpleCity(String mCityStr) {
			// Input that StrUtil.isEmpty reports as empty is returned unchanged.
			if (StrUtil.isEmpty(mCityStr)) {
				return mCityStr;
			}
			int index = mCityStr.indexOf("省");
			if (index == mCityStr.length() - 1) {
				mCityStr = mCityStr.replaceAll("省", "");
				return mCityStr;
			}

			index = mCityStr.indexOf("市");
			if (index == mCityStr.length() - 1) {
				mCityStr = mCityStr.replaceAll("市", "");
				return mCityStr;
			}

			index = mCityStr.indexOf("县");
			if (index == mCityStr.length() - 1) {
				mCityStr = mCityStr.replaceAll("县", "");
				return mCityStr;
			}
			
			index = mCityStr.indexOf("区");
			if (index == mCityStr.length() - 1) {
				mCityStr = mCityStr.replaceAll("区", "");
				return mCityStr;
			}
			
			index = mCityStr.indexOf("盟");
			if (index == mCityStr.length() - 1) {
				mCityStr = mCityStr.replaceAll("盟", "");
				return mCityStr;
			}
			return mCityStr;
		}
	
	/**
	 * This returns 0 when saveLocationData has never run.
	 */
	public static long getLocationLastTime(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getLong(LocationConstant.LAST_TIME, 0);
	}
	
	/**
	 * 用户定位状态，空表示用户没有定位,true表示是自定义
	 */
	public static boolean getLocationChange(Context cxt) {
		// The default is false, so an unset flag reads the same as one set to false.
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getBoolean(LocationConstant.LOCATE_CHANGE_CUSTOM, false);
	}
	
	/**
	 * 用户定位状态，空表示用户没有定位,true表示是自定义
	 */
	public static void setLocationChange(Context cxt,boolean isChange) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=prefs.edit();
		edit.putBoolean(LocationConstant.LOCATE_CHANGE_CUSTOM, isChange);
		edit.commit();
	}
	
	/**
	 * 记录app前后台最后操作时间
	 */
	public static void saveChangeApk(Context cxt,boolean isFront){
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=prefs.edit();
		// The flag and its time are committed together, so apkFrontLocation always reads a pair
		// from the same call.
		edit.putBoolean(LocationConstant.LOCATION_CHANGE_APK, isFront);
		edit.putLong(LocationConstant.LOCATION_CHANGE_APK_TIME, System.currentTimeMillis());
		edit.commit();
	}
	
	/**
	 * 从APK后台切换为前台用户状态
	 */
	public static boolean getLocationChangeApk(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		// The default is true, and the time defaults to 0. On the first call to apkFrontLocation
		// the flag is therefore set and the interval test passes, so a relocate broadcast is sent.
		return prefs.getBoolean(LocationConstant.LOCATION_CHANGE_APK, true);
	}
	
	/**
	 * 获取app前后状态切换的时间
	 */
	public static long getChangeApkTime(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getLong(LocationConstant.LOCATION_CHANGE_APK_TIME, 0);
	}
	/**
	 * app切换前天处理
	 * @param cxt
	 */
	public static void apkFrontLocation(Context cxt){
		//是否切换前台，并且前后台切换时间间隔在五分钟以上
		if(getLocationChangeApk(cxt) && System.currentTimeMillis()-getChangeApkTime(cxt)>LocationHandler.LOCATION_CHANGE_APK_INTERVAL){
			// Example: the flag is true and the last switch was 6 minutes ago, so 360,000 >
			// 300,000 and the broadcast fires. At 4 minutes it does not fire.
			reLocationUpData(cxt,true);
		}
		// This runs whether or not the broadcast fired, resetting the flag to false with the
		// current time. A repeated call will not broadcast again until saveChangeApk(cxt, true)
		// sets the flag.
		saveChangeApk(cxt, false);
	}
	/**
	 * 加入粗略定位的标示
	 */
	public static boolean getLocationUpData(Context cxt) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		return prefs.getBoolean(LocationConstant.LOCATION_CHANGE_NEED_UPDATA, false);
	}
	
	/**
	 * 加入粗略定位的标示
	 */
	public static void setLocationUpData(Context cxt,boolean isUpData) {
		SharedPreferences prefs = cxt.getSharedPreferences(
				LocationConstant.LOCATE_HELP_NEARBY_ADDERSS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=prefs.edit();
		edit.putBoolean(LocationConstant.LOCATION_CHANGE_NEED_UPDATA, isUpData);
		edit.commit();
	}
	
	private static  void reLocationUpData(Context context,boolean isUpData){
		// This is an implicit broadcast with this action, and isUpData is sent as a boolean extra.
		// The only caller, apkFrontLocation, passes true.
		Intent intent = new Intent("com.valleren.help.location.updata.again");
		intent.putExtra("isUpData", isUpData);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 获取定位省份
	 */
	public static String getLocationSpecialProvince(Context ctx){
		String province = getLocationProvince(ctx);
		// This returns null rather than "" when no province is stored, so callers must check for
		// null.
		if(TextUtils.isEmpty(province)){
			return null;
		}
		// The test is > 0, so a character at index 0 is not stripped. Only one of 省 or 市 is
		// handled, and replace removes every occurrence of it; for example, "广东省" becomes "广东".
		if (province.indexOf("省") > 0) {
			province = province.replace("省", "");
		} else if (province.indexOf("市") > 0) {
			province = province.replace("市", "");
		}
		// A name containing one of these regions is cut down to just that region, e.g. "新疆维吾尔自治区"
		// becomes "新疆".
		if (province.indexOf("广西") >= 0) {
			province = "广西";
		} else if (province.indexOf("内蒙古") >= 0) {
			province = "内蒙古";
		} else if (province.indexOf("宁夏") >= 0) {
			province = "宁夏";
		} else if (province.indexOf("西藏") >= 0) {
			province = "西藏";
		} else if (province.indexOf("新疆") >= 0) {
			province = "新疆";
		} else if (province.indexOf("香港") >= 0) {
			province = "香港";
		} else if (province.indexOf("澳门") >= 0) {
			province = "澳门";
		} else if (province.indexOf("台湾") >= 0) {
			province = "台湾";
		}
		return province;
	}
}
