package com.valleren.core.http;

/**
 * 监听接口类
 */
public interface IHttpResponseListener {

    /**
     * 调用接口成功时的回调show
     *
     * @param tag
     * @param result 返回的结果
     */
    public void onComplete(Object tag, String result);

    /**
     * 调用接口失败时的回调show
     *
     * @param tag
     * @param e      接口调用失败时的错误show类
     */
   public void onError(Object tag, HTTPException e);
}
