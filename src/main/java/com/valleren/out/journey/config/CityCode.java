/*
 * Small integer tags 0 to 3 that tell apart the city-list groups named in each comment.
 */
package com.valleren.out.journey.config;

public class CityCode {

	/** 热门城市 */
	public static final int HOT = 0x00;

	/** 澳门 */
	public static final int MACAO = 0x01;

	/** 历史城市 */
	public static final int LIST = 0x02;
	
	/** 实时定位 */
	public static final int LOC = 0x03;
}
