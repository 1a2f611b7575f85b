package com.valleren.core.widget.view.selectphoto.tools;

/**
 * 选图的配置
 */
public class Config {

	/**
	 * How many pictures one pick may return at most; SelectMediaUtil sets it before each pick.
	 */
	public static int limit = 9;

	public static void setLimit(int limit) {
		Config.limit = limit;
	}
}
