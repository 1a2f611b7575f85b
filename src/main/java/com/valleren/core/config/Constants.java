package com.valleren.core.config;

/**
 * 全局配置
 */
public class Constants {

    /**
     * 网络环境：1 开发，2 测试，其它为正式环境（InterfaceURL 读取）
     */
    public static final int switchNetEvn = 0;

    /**
     * 接口服务器地址，以"/"结尾；与 InterfaceURL.WEBDOMAIN 指向同一服务器
     */
    public static final String webDomain = "http://app.tour-service.example/";

    /**
     * 原图地址前缀，不带结尾的"/"（拼接的路径以"/"开头）
     */
    public static final String DOMAIN = "http://pic.tour-service.example";

    /**
     * 图片服务器地址，以"/"结尾
     */
    public static final String DOMAIN_PIC = DOMAIN + "/";

    /**
     * 日志开关（正式环境关闭）
     */
    public static boolean DebugMode = false;

    /**
     * 百度地图key，由Application从manifest的meta-data读取
     */
    public static String BAIDU_MAP_AK = "";
}
