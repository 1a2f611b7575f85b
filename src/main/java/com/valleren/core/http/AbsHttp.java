/*
 * Declares what a request engine must offer: asynchronous GET and POST that report to a listener,
 * a synchronous execute that returns the body text, cancelling by tag, and file uploads in
 * synchronous and asynchronous forms, each taking either a File or a path. OkHttpUtil implements
 * it.
 */
package com.valleren.core.http;

import java.io.File;
import java.io.IOException;

/**
 * 网络请求引擎的公共接口
 */
public abstract class AbsHttp {

    public abstract void doPost(String httpUrl, IHttpParameters params, IHttpResponseListener requestListener);

    public abstract void doGet(String httpUrl, IHttpParameters params, IHttpResponseListener requestListener);

    /**
     * 同步请求，返回结果
     */
    public abstract String execute(String httpUrl, IHttpParameters params) throws IOException;

    public abstract void cancel(Object tag);

    public abstract String uploadSync(String httpUrl, File file, Object... tags) throws IOException;

    public abstract String uploadSync(String httpUrl, String path, Object... tags) throws IOException;

    public abstract void uploadAsync(String httpUrl, File file, IHttpResponseListener listener, Object... tags) throws IOException;

    public abstract void uploadAsync(String httpUrl, String path, IHttpResponseListener listener, Object... tags) throws IOException;
}
