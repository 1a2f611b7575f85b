package com.valleren.out.journey.util;

import com.valleren.out.journey.model.XCDetail;

import java.util.Comparator;

public class ComparatorDay 
implements Comparator{
	@Override
	public int compare(Object lhs, Object rhs) {
		XCDetail day1=(XCDetail) lhs;
		XCDetail day2=(XCDetail) rhs;
		// Days compare as text, so "10" sorts before "2".
		return (day1.getDays()+"").compareTo(day2.getDays()+"");
	}
	
}
