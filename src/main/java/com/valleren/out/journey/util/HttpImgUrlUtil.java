package com.valleren.out.journey.util;

import com.valleren.core.config.Constants;

public class HttpImgUrlUtil {

    /** 给url加上域名 **/
    public static String formatUrlHasHttp(String url) {
        if (url == null)
            return "";
        return formatUrlHasHttp(url, Constants.DOMAIN_PIC);
    }

    /** 给url加上域名至你指定的域名 **/
    public static String formatUrlHasHttp(String url, String domain) {
        if (url == null)
            return "";
        // The domain is joined as is, with no slash added: "a/b.png" with domain "D/" gives
        // "D/a/b.png".
        if (isNotHasHttp(url))
            url = domain + url;
        return url;
    }
    /** 判断是不是符合加域名 **/
     public static boolean isNotHasHttp(String url){
         if(url == null)return true;
         return !url.startsWith("http://") && !url.startsWith("https://");
     }
}
