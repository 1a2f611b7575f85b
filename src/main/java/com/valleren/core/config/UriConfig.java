package com.valleren.core.config;

/**
 * 页面的uri配置：动作 com.valleren.action.view 携带的数据形如 lianxi://journey/main
 */
public class UriConfig {

    public static final String SCHEME = "lianxi";

    /**
     * @param appKey 模块名，如 journey
     * @param page   页面名，如 main
     */
    public static String getAction(String appKey, String page) throws Exception {
        if (appKey == null || appKey.length() == 0 || page == null || page.length() == 0) {
            throw new Exception("UriConfig invalid key: " + appKey + "/" + page);
        }
        return SCHEME + "://" + appKey + "/" + page;
    }
}
