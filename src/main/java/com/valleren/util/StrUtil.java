/*
 * Static string helpers with no shared state. They cover number and file-size text,
 * comma-separated list handling, phone number and URL checks, display checks for profile fields,
 * distance text and truncation by GBK width. Many helpers rely on isEmpty, which also treats blank
 * text and the word "null" in any case as empty. A value such as " NULL " therefore counts as
 * missing throughout. Comma lists are split on "," and rebuilt with cutFirstLyComma or
 * cutLastlyComma.
 */
package com.valleren.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {

	/**
	 * Values of 1,000,000 or more are shown in units of 10,000 with a "w" suffix; smaller values
	 * only get thousands separators, for example 999999 gives "999,999". An exact multiple such as
	 * 2000000 gives "200w".
	 */
	public static String getNumString(long num) {
		String s;
		if (num / 10000 >= 100) {
			if (num % 10000 == 0) {
				s = getNumStringThree(num / 10000) + "w";
			} else {
				// Adding 50 rounds to the nearest hundred before splitting. For 1234567, 1234617
				// gives lnum 123 and remainder 4617; 4617/100 = 46 becomes 0.46, "#.00" formats
				// that as ".46", and the result is "123.46w".
				long lnum = (num + 50) / 10000;
				float fNum_ = ((num + 50) % 10000 / 100) / 100f;
				DecimalFormat df = new DecimalFormat("#.00");
				String fNum_Str = df.format(fNum_);
				s = getNumStringThree(lnum) + fNum_Str + "w";
			}
		} else {
			s = "" + getNumStringThree(num);
		}

		return s;
	}

	/**
	 * 每三位(1000)加入一个","
	 *
	 * @param num
	 * @return
	 */
	public static String getNumStringThree(long num) {
		// Peels off three digits at a time, zero-padded. For 1234567 the loop builds ",567" and
		// then ",234,567", leaving num 1, so the result is "1,234,567"; 1005 gives "1,005".
		// Negative values skip the loop and come back without separators.
		String str = "";
		while (num / 1000 > 0) {
			// 获得num的后三位
			long n = num % 1000;
			// 数字转化为字符串
			String sn = "" + n;
			while (sn.length() != 3) {
				sn = "0" + sn;
			}
			str = "," + sn + str;
			num = num / 1000;
		}
		if (isNotEmpty(str)) {
			str = num + str;
		} else {
			str = "" + num;
		}
		return str;
	}

	/**
	 * 是否为数字
	 *
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str) {
		return TextUtils.isDigitsOnly(str);
	}

	/**
	 * 匹配url格式
	 *
	 * @param url
	 * @return
	 */
	public static boolean isUrl(String url) {
		boolean isUrl = false;
		if (url != null) {
			String regex = "[a-zA-Z]+://[^\\s]+";
			boolean bol = url.matches(regex);
			isUrl = bol ? true : false;
		} else {
			isUrl = false;
		}
		return isUrl;
	}

	/**
	 * 去掉字符串中最后一个逗号
	 *
	 * @param s
	 * @return
	 */
	public static String cutLastlyComma(String s) {
		String str = s;
		// Only a trailing comma is removed: "a,b," becomes "a,b". s must not be null; "" is
		// returned as is because it has no comma.
		if (s.indexOf(",") != -1) {
			int size = s.length();
			String comma = s.substring(size - 1, size);
			if (comma.equals(",")) {
				str = s.substring(0, size - 1);
			}
		}

		return str;
	}

	/**
	 * 去掉字符串中第一个逗号
	 *
	 * @param s
	 * @return
	 */
	public static String cutFirstLyComma(String s) {
		if (isEmpty(s)) {
			s = "";
		} else if (s.startsWith(",") && !s.trim().equals(",") && s.length() > 0) {
			s = s.substring(1);
		}

		return s;
	}

	/**
	 * 去掉字符串中最后一个 字符串
	 *
	 * @param s
	 * @return
	 */
	public static String cutLastlyCharacter(String s, String character) {
		String str = s;
		// Only the final character is compared, so character must be one character long to ever
		// match: ("a;", ";") gives "a".
		if (character == null || character.equals("")) {
			return str;
		}
		if (s.indexOf(character) != -1) {
			int size = s.length();
			String comma = s.substring(size - 1, size);
			if (comma.equals(character)) {
				str = s.substring(0, size - 1);
			}
		}

		return str;
	}

	public static boolean isNotEmpty(String str) {
		return !(isEmpty(str));
	}

	/**
	 * 是否是空串
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Trims and maps "null" in any case to null before the check, so null, "", "   " and "
		// Null " all count as empty.
		if (str != null) {
			str = str.trim();
			if (str.equalsIgnoreCase("null")) {
				str = null;
			}
		}
		if (TextUtils.isEmpty(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否是合法的手机号码
	 *
	 * @param str
	 * @return
	 */
	public static boolean isMoblie(String str) {
		boolean isPhoneNumber = false;
		String regex;
		if (!isEmpty(str)) {
			// Accepts an optional "+86" or "86" prefix followed by 1 and exactly ten more digits;
			// spaces or dashes make it fail.
			regex = "^((\\+{0,1}86){0,1})1[0-9]{10}$";// 正则表达式
			boolean bol = str.matches(regex);
			isPhoneNumber = bol ? true : false;
		}

		return isPhoneNumber;
	}

	/**
	 * 对手机号码进行处理
	 */
	public static String processMobile(String mobile) {
		String result = "";
		if (isNotEmpty(mobile)) {
			// Spaces, dashes and underscores are removed first, then one country prefix. "+86" is
			// tested before "86"; "+086" does not start with "+86", so it reaches its own branch.
			// The remainder is not validated.
			String tempM = mobile.trim().replaceAll("-", "").replaceAll("_", "").replaceAll(" ", "");
			if (tempM.startsWith("+86")) {
				result = tempM.substring(3);
			} else if (tempM.startsWith("86")) {
				result = tempM.substring(2);
			} else if (tempM.startsWith("+086")) {
				result = tempM.substring(4);
			} else {
				result = tempM;
			}
		}

		return result;
	}

	/**
	 * 地址是否显示
	 *
	 * @param address
	 * @return
	 */
	public static boolean showAddress(String address) {
		if (isEmpty(address)) {
			return false;
		}

		// Returns false for empty text, "不限", "未填写" and anything Integer.parseInt accepts, so
		// "123" is hidden and "12a" is shown. Digit strings beyond int range fail parsing and are
		// shown.
		String addressNow = address.trim();
		if (isEmpty(addressNow) || "不限".equalsIgnoreCase(addressNow) || "未填写".equalsIgnoreCase(addressNow)) {
			return false;
		}

		// 纯数字的地址不显示
		try {
			Integer.parseInt(addressNow);
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * 星座是否显示
	 *
	 * @param itemIndex
	 * @return
	 */
	public static boolean showConstellation(int itemIndex) {
		if (itemIndex > 0 && itemIndex <= 12) {
			return true;
		}

		return false;
	}

	/**
	 * 年龄是否显示
	 *
	 * @param age
	 * @return
	 */
	public static boolean showAge(int age) {
		if (age > 0) {
			return true;
		}

		return false;
	}

	public static String lineHight(String str) {

		SpannableString s = new SpannableString(str);
		// 第一个参数是匹配正则规则，第二个是要处理的字符串
		Pattern p = Pattern.compile("abc");
		Matcher m = p.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			s.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s.toString();
	}

	/**
	 * 将字符串的一部分用高亮颜色显示
	 *
	 * @param oriStr
	 * @param highLightStr
	 * @return
	 */
	public static SpannableString highLightStr(String oriStr, String highLightStr, int colorInt) {
		SpannableString s = new SpannableString(oriStr);
		// Colors the range [0, highLightStr.length()) only when oriStr starts with highLightStr;
		// otherwise the text comes back uncolored. ("abc123", "abc") colors the first three
		// characters.
		if (oriStr.startsWith(highLightStr)) {
			int start = 0;
			int end = highLightStr.length();
			s.setSpan(new ForegroundColorSpan(colorInt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/**
	 * 将"&quot;" 变成英文双引号，将"&prime;"变成英文单引号
	 *
	 * @param str
	 * @return
	 */
	public static String parseQuotOrPrime(String str) {
		return str.replaceAll("&quot;", "\"").replaceAll("&prime;", "'");
	}

	/**
	 * 将回车进行替换
	 */
	public static String replaceLineFeed(String content) {
		if (isEmpty(content)) {
			return "";
		}

		return content.replaceAll("\r\n", "\n");
	}

	public static String getRealMoblie(String str) {
		// Input of exactly 11 characters is validated as given. Longer input is reduced to its
		// digits, then a leading "86" or else "086" is removed before validating. For example,
		// "+86 " followed by eleven digits ends as those eleven digits. Input shorter than 11
		// characters gives "".
		if (str == null || str.length() < 11) {
			str = "";
		} else if (str.length() == 11) {
			if (!isMoblie(str)) {
				str = "";
			}
		} else {
			StringBuffer strTmp = new StringBuffer();

			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) <= '9' && str.charAt(i) >= '0') {
					strTmp.append(str.charAt(i));
				}
			}

			String resultStr = strTmp.toString();

			if (resultStr.startsWith("86")) {
				resultStr = resultStr.substring(2);
			}

			if (resultStr.startsWith("086")) {
				resultStr = resultStr.substring(3);
			}

			if (isMoblie(resultStr)) {
				str = resultStr;
			} else {
				str = "";
			}
		}

		return str;
	}

	/**
	 * 将距离进行处理(km)
	 *
	 * @param distanceKm
	 * @return
	 */
	public static String parseDistanceKm(double distanceKm) {
	  /*
		 * km，四舍五入，<1km时显示<1km
		 */
		String result;

			// Values below 1 give " <1km" with a leading space; otherwise Math.round rounds half
			// up, so 2.5 gives "3km" and 2.4 gives "2km".
			if (distanceKm < 1) {
				result = " <1km";
			} else {
				result = Math.round(distanceKm / 1) + "km";
			}

		return result;
	}
	public static String parseDistance(double distance) {
		/*
		* km，四舍五入，<1km时显示<1km
		*/
		String result;

		// distance is in meters: 999 gives " <1km", 1499 gives "1km" and 1500 gives "2km".
		if (distance < 1000) {
			result = " <1km";
		} else {
			result = Math.round(distance / 1000) + "km";
		}

		return result;
	}

	/**
	 * 小于1000米时显示<1km；否则按km四舍五入处理。
	 *
	 * @param distance
	 * @return
	 */
	public static String parseDistance1(double distance) {
		String result;

		if (distance < 1000) {
			result = " <1km";
		} else if (distance < 1000) {
			result = (Math.round(distance / 100) + 1) + "00米";
		} else {
			result = Math.round(distance / 1000) + "km";
		}

		return result;
	}

	/**
	 * 去除换行
	 *
	 * @param str
	 * @return
	 */
	public static String replaceWrap(String str) {
		// Empty input is returned unchanged rather than as "", so null, blank and "null" come back
		// as they were.
		if (isEmpty(str)) {
			return str;
		}
		return str.replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
	}

	/**
	 * 将图片路径变更
	 *
	 * @param pic
	 * @param domin
	 * @return
	 */
	public static String formatPic(String pic, String domin) {
		/* 判断pic */
		if (isEmpty(pic)) {
			// 若不是图片路径，处理
			// 1.空串
			pic = "";
		} else if (pic.equals(domin)) {
			// 2.domin
			pic = "";
		} else if (pic.equals("http")) {
			// 3.http
			pic = "";
		} else if (pic.equals("http://")) {
			// 4.http://
			pic = "";
		} else {
			// 逗号分隔的图片列表，不带域名的路径补上域名
			String result = "";
			for (int i = 0; i < pic.split(",").length; i++) {
				String temp = pic.split(",")[i];
				if (!isEmpty(temp)) {
					if (temp.startsWith("http://") || temp.startsWith("https://")) {

					} else {
						temp = domin + temp;
					}
					result += "," + temp;
				}
			}
			// The first entry's leading comma is removed, then every "/opt" in the joined text is
			// deleted, including any inside domin. With domin D, "a.jpg,,b.jpg" builds
			// ",Da.jpg,Db.jpg" and returns "Da.jpg,Db.jpg".
			pic = StrUtil.cutFirstLyComma(result).replace("/opt", "");
		}

		return pic;
	}

	/**
	 * 格式化文件大小
	 *
	 * @param size
	 * @return
	 */
	public static String formatFileSize(int size) {

		String fileSize;

		// Units step by 1000, and integer division truncates: 1500 gives "1K" and 2500000 gives
		// "2M". Exactly 1000 falls to the last branch as "1000Byte", and zero or negative sizes
		// give "1Byte".
		if (size > 1000 && size < 1000000) {
			fileSize = size / 1000 + "K";
		} else if (size >= 1000000) {
			fileSize = size / 1000000 + "M";
		} else if (size <= 0) {
			fileSize = 1 + "Byte";
		} else {
			fileSize = size + "Byte";
		}

		return fileSize;
	}

	public static String formatFileSize(long size) {

		String fileSize;

		if (size > 1000 && size < 1000000) {
			// size / 1000 is long division done before Math.round, so the value is already whole:
			// 1999 gives "1K".
			fileSize = (Math.round(size / 1000) * 100) / 100 + "K";
		} else if (size >= 1000000) {
			fileSize = (Math.round(size / 1000000) * 100) / 100 + "M";
		} else if (size <= 0) {
			fileSize = 1 + "Byte";
		} else {
			fileSize = size + "Byte";
		}

		return fileSize;
	}

	/**
	 * 指定的字符串是否含有子串。含有子串为true，否则false
	 *
	 * @param all
	 * @param key
	 * @return
	 */
	public static boolean isContainStr(String all, String key) {
		// Wrapping both strings in commas matches whole items only: with all "ab,c", key "b" is
		// false and key "c" is true.
		return ("," + all + ",").indexOf("," + key + ",") > -1 ? true : false;
	}

	/**
	 * 去除重复字符串
	 *
	 * @param str
	 * @return
	 */
	public static String getNoRepeateStr(String str) {
		String s;
		if (isEmpty(str)) {
			s = "";
		} else {
			// Keeps the first occurrence of each non-empty item but prepends it, so order is
			// reversed: "a,b,a,c" builds "c,b,a," and returns "c,b,a". Items are compared
			// untrimmed, so "a" and " a" both stay.
			HashSet<String> set = new HashSet<String>();
			String result = "";
			for (int i = 0; i < str.split(",").length; i++) {
				String temp = str.split(",")[i];
				if (!isEmpty(temp)) {
					if (!set.contains(temp)) {
						result = temp + "," + result;
						set.add(temp);
					}
				}

			}
			s = cutLastlyComma(result);
		}

		return s;
	}

	/**
	 * 获取格式化的年龄区间
	 *
	 * @param minAge
	 * @param maxAge
	 * @return
	 */
	public static String getFormattedAgeRangeStr(int minAge, int maxAge) {
		String ageRangeStr;
		if (minAge < 0 || maxAge < 0) {
			ageRangeStr = "不限";
		} else {
			if (minAge == maxAge) {
				ageRangeStr = minAge + "岁";
			} else {
				ageRangeStr = minAge + "-" + maxAge + "岁";
			}
		}
		return ageRangeStr;
	}

	/**
	 * 字符串是否在指定字符串中
	 *
	 * @param singleStr 单个子串
	 * @param allStr    字符串
	 * @param divide    分隔符
	 * @return
	 */
	public static boolean isInString(String singleStr, String allStr, String divide) {
		// Works like isContainStr with a chosen delimiter, falling back to "," when divide is
		// empty. With "|", "b" is not found in "a|bc". Empty singleStr or allStr gives false.
		boolean found = false;
		if (!isEmpty(singleStr) && !isEmpty(allStr)) {
			if (isEmpty(divide)) {
				divide = ",";
			}

			if ((divide + allStr + divide).indexOf(divide + singleStr + divide) > -1) {
				found = true;
			}
		}

		return found;
	}

	/**
	 * Parses the first comma item, or the whole string when there is no comma. Anything
	 * Integer.parseInt rejects gives 0, for example "x,5" or " 12" with its space, while "12,34"
	 * gives 12.
	 */
	public static int getFirstIntFromStr(String str) {
		int i = 0;
		if (isEmpty(str)) {
			return i;
		}

		if (str.indexOf(",") > -1) {
			String first = str.split(",")[0];
			if (!isEmpty(first)) {
				try {
					i = Integer.parseInt(first);
				} catch (NumberFormatException e) {

				}
			}
		} else {
			try {
				i = Integer.parseInt(str);
			} catch (NumberFormatException e) {

			}
		}

		return i;
	}

	public static long getFirstLongFromStr(String str) {
		long l = 0L;
		if (isEmpty(str)) {
			return l;
		}

		if (str.indexOf(",") > -1) {
			String first = str.split(",")[0];
			if (!isEmpty(first)) {
				try {
					l = Long.parseLong(first);
				} catch (NumberFormatException e) {

				}
			}
		} else {
			try {
				l = Long.parseLong(str);
			} catch (NumberFormatException e) {

			}
		}

		return l;
	}

	public static final String URLREX = "[a-zA-Z]+://[^\\s]+";
	/**
	 * In truncate(String, int), 12 and 200 select truncation without a random extra; every other
	 * length, including 46 and 60, gets 0 to 14 extra units.
	 */
	public static final int LENGTH_12 = 12;
	public static final int LENGTH_200 = 200;
	public static final int LENGTH_46 = 46;
	public static final int LENGTH_60 = 60;

	/**
	 * 截取字符串
	 */
	public static String truncate(String str, int length) {
		String result;
		switch (length) {
		case LENGTH_12:
		case LENGTH_200:
			result = truncate(str, length, false);
			break;

		default:
			result = truncate(str, length, true);
			break;
		}
		return result;
	}

	/**
	 * 给定长度切割字符串
	 *
	 * @param string 源字符串
	 * @param length 截取长度(按gbk字节计)
	 * @param isRandom 是否在长度上随机增加0~14
	 * @return
	 */
	private static String truncate(String string, int length, boolean isRandom) {
		// A negative length gives "", null gives null and "" is returned as is; nextInt(15) below
		// adds 0 to 14.
		if (length < 0) {
			return "";
		} else if (string == null) {
			return null;
		} else if (string.length() == 0) {
			return string;
		}
		if (isRandom) {
			length = length + new Random().nextInt(15);
		}
		char[] chs = string.toCharArray();
		int totalLen = 0;
		int charCount = 0;
		int posit = 0;
		try {
			posit = string.getBytes("gbk").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Text whose GBK byte length fits is returned without "...". If getBytes throws, posit
		// stays 0 and the text is also returned unchanged.
		if (posit <= length) {
			return string;
		}
		// Width is counted per char: values above 255 count 2 and the rest 1. The loop stops once
		// totalLen reaches length, and charCount counts the chars consumed.
		for (int i = 0; totalLen < length && i < posit; charCount++) {
			try {
				if (chs[i++] > 255) {
					totalLen += 2;
				} else {
					totalLen++;
				}
			} catch (Exception e) {
				break;
			}
		}
		// Backs off one char when a 2-wide char crossed the limit. For "ab中文" with length 3, the
		// widths add up to 1, 2 and 4, giving 3 chars; 4 > 3, so "ab..." is returned, and the
		// "..." is not counted in length.
		if (totalLen > length) {
			charCount--;
		}
		return new String(chs, 0, charCount) + "...";
	}

}
