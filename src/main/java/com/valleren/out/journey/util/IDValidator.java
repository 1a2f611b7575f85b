package com.valleren.out.journey.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks a mainland China resident ID card number: the 18-digit form (province code, birth date
 * yyyyMMdd, sequence, check character) and the old 15-digit form (birth date yyMMdd in the
 * 1900s, no check character).
 */
public class IDValidator {

	/** 省级行政区划代码 */
	private static final List<String> PROVINCE_CODES = Arrays.asList("11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45",
			"46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	/** 前17位的加权因子 */
	private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/** 加权和模11对应的校验码 */
	private static final String VERIFY_CODES = "10X98765432";

	/**
	 * True for a valid 18-digit or 15-digit ID card number (a lower-case x check character is
	 * accepted).
	 */
	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		idcard = idcard.trim();
		if (idcard.length() == 15) {
			return idcard.matches("\\d{15}") && isValidatedArea(idcard)
					&& isValidatedBirthday("19" + idcard.substring(6, 12));
		}
		if (idcard.length() == 18) {
			if (!idcard.matches("\\d{17}[0-9Xx]") || !isValidatedArea(idcard)
					|| !isValidatedBirthday(idcard.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idcard.charAt(i) - '0') * POWER[i];
			}
			return Character.toUpperCase(idcard.charAt(17)) == VERIFY_CODES.charAt(sum % 11);
		}
		return false;
	}

	private boolean isValidatedArea(String idcard) {
		return PROVINCE_CODES.contains(idcard.substring(0, 2));
	}

	/**
	 * birthday is yyyyMMdd: a real date from 1900 on and not in the future.
	 */
	private boolean isValidatedBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return birthday.compareTo("19000101") >= 0 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
