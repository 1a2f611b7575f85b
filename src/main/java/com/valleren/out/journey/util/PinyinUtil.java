package com.valleren.out.journey.util;

import com.valleren.out.journey.model.City;

import java.util.ArrayList;

/**
 * Side bar letters for a city list.
 */
public class PinyinUtil {

	/**
	 * The distinct section labels of the (already sorted) list, in list order: "定位", "热门" and
	 * "港澳台" rows give their own label, other cities the first letter of their pinyin initials,
	 * and anything that is not A to Z gives "#".
	 */
	public static ArrayList<String> getAllFirstAlpha(ArrayList<City> cityList) {
		ArrayList<String> alphaList = new ArrayList<String>();
		for (City city : cityList) {
			String firstName = city.getFirstName();
			String alpha;
			if ("定位".equals(firstName) || "热门".equals(firstName) || "港澳台".equals(firstName)) {
				alpha = firstName;
			} else if (city.getTopChar() >= 'A' && city.getTopChar() <= 'Z') {
				alpha = String.valueOf(city.getTopChar());
			} else {
				alpha = "#";
			}
			if (!alphaList.contains(alpha)) {
				alphaList.add(alpha);
			}
		}
		return alphaList;
	}
}
