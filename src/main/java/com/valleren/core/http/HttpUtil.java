/*
 * Static shortcuts that hand GET and POST requests to the single OkHttpUtil instance, which posts
 * the listener callbacks to the main looper.
 */
package com.valleren.core.http;

/**
 * 网络请求入口，交给 OkHttpUtil 执行（取消请求也经由 OkHttpUtil），回调在主线程
 */
public class HttpUtil {

    public static void doGet(String url, IHttpParameters params, IHttpResponseListener listener) {
        OkHttpUtil.getInstance().doGet(url, params, listener);
    }

    public static void doPost(String url, IHttpParameters params, IHttpResponseListener listener) {
        OkHttpUtil.getInstance().doPost(url, params, listener);
    }
}
