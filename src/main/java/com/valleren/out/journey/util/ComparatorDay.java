/*
 * Orders XCDetail items by ascending getDays value, by subtracting the second day count from the
 * first.
 */
package com.valleren.out.journey.util;

import com.valleren.out.journey.model.XCDetail;

import java.util.Comparator;

public class ComparatorDay 
implements Comparator{
	@Override
	public int compare(Object lhs, Object rhs) {
		XCDetail day1=(XCDetail) lhs;
		XCDetail day2=(XCDetail) rhs;
		return day1.getDays() - day2.getDays();
	}
	
}
