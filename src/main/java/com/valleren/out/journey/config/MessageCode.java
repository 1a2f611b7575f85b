/*
 * Distinct integer message codes from 10001 up, each naming one message that its sender and
 * receiver share.
 */
package com.valleren.out.journey.config;

public class MessageCode {

	public static final int HOTEL_DIALOG_GRIDVIEW = 10001;
	
	/** 刷新首页 */
	public static final int HOME = 10002;

	/** 可拉伸的ScrollView */
	public static final int SCROLLVIEW = 10003;
}
