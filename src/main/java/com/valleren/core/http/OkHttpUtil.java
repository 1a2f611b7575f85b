/*
 * One lazily created instance owns the OkHttpClient, whose timeouts are 15 s connect, 30 s read
 * and 60 s write, and a Handler on the main looper. Every asynchronous path ends in enqueue, which
 * reads the body on OkHttp's worker thread and then posts onComplete, or onError through
 * deliverError. Synchronous execute and uploadSync pass the response to bodyOf instead, which
 * returns the text or throws IOException. getUrl, getTag and uploadRequest turn the caller's URL,
 * parameters and file into the Request before either path.
 */
package com.valleren.core.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valleren.util.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp 请求引擎：GET 参数拼在url后，POST 以表单提交，上传为 multipart（文件字段名 file）。
 * 请求以参数的tag（或上传时的第一个tags）标记，可按tag取消；异步回调都在主线程。
 */
public class OkHttpUtil extends AbsHttp {

    public static final String TAG = "okhttp";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private static OkHttpUtil instance;

    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpUtil() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build their own
     * client.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }

    @Override
    public void doGet(String httpUrl, IHttpParameters params, IHttpResponseListener requestListener) {
        // getTag reads the same params twice, so the Request tag and the tag handed to the
        // callbacks are the same object; null params give no query string.
        Request request = new Request.Builder().url(getUrl(httpUrl, params)).tag(getTag(params)).build();
        enqueue(request, getTag(params), requestListener);
    }

    @Override
    public void doPost(String httpUrl, IHttpParameters params, IHttpResponseListener requestListener) {
        LoggerUtil.d(TAG, "post " + httpUrl + "?" + (params == null ? "" : params.fromMap()));
        // With null params the request is still sent as POST, with an empty form body.
        Request request = new Request.Builder().url(httpUrl).tag(getTag(params))
                .post(RequestBody.create(FORM, params == null ? "" : params.fromMap())).build();
        enqueue(request, getTag(params), requestListener);
    }

    @Override
    public String execute(String httpUrl, IHttpParameters params) throws IOException {
        Request request = new Request.Builder().url(getUrl(httpUrl, params)).tag(getTag(params)).build();
        // Blocks the calling thread until the response arrives and bodyOf has read the whole body.
        return bodyOf(mOkHttpClient.newCall(request).execute());
    }

    @Override
    public void cancel(Object tag) {
        // A null tag is ignored here rather than passed to the client.
        if (tag != null) {
            mOkHttpClient.cancel(tag);
        }
    }

    @Override
    public String uploadSync(String httpUrl, File file, Object... tags) throws IOException {
        return bodyOf(mOkHttpClient.newCall(uploadRequest(httpUrl, file, tags)).execute());
    }

    @Override
    public String uploadSync(String httpUrl, String path, Object... tags) throws IOException {
        // The path is wrapped without any checks; a missing file surfaces as an IOException from
        // uploadRequest.
        return uploadSync(httpUrl, new File(path), tags);
    }

    @Override
    public void uploadAsync(String httpUrl, File file, IHttpResponseListener listener, Object... tags) throws IOException {
        Request request = uploadRequest(httpUrl, file, tags);
        // The callback tag is read back from the built Request, so it matches what uploadRequest
        // set from tags.
        enqueue(request, request.tag(), listener);
    }

    @Override
    public void uploadAsync(String httpUrl, String path, IHttpResponseListener listener, Object... tags) throws IOException {
        uploadAsync(httpUrl, new File(path), listener, tags);
    }

    private Request uploadRequest(String httpUrl, File file, Object... tags) throws IOException {
        // Rejects null, missing paths and directories before any network work, so uploadAsync also
        // throws at call time instead of reporting through the listener.
        if (file == null || !file.isFile()) {
            throw new IOException("upload file not found: " + file);
        }
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(STREAM, file)).build();
        // Only the first of tags becomes the request tag; any further tags are not used.
        Object tag = tags != null && tags.length > 0 ? tags[0] : null;
        return new Request.Builder().url(httpUrl).tag(tag).post(body).build();
    }

    private static String getUrl(String httpUrl, IHttpParameters params) {
        String query = params == null ? "" : params.fromMap();
        // Joins with & when the URL already has a query: a/list?type=1 with page=2 gives
        // a/list?type=1&page=2, while a/list gives a/list?page=2. Empty parameters leave the URL
        // unchanged.
        String url = query.length() == 0 ? httpUrl : httpUrl + (httpUrl.contains("?") ? "&" : "?") + query;
        LoggerUtil.d(TAG, "get " + url);
        return url;
    }

    private static Object getTag(IHttpParameters params) {
        return params == null ? null : params.getTag();
    }

    /**
     * A non-2xx response has its body closed so the connection can be released, then throws with
     * the status code and URL. A 2xx response returns the whole body untrimmed, unlike the trimmed
     * text of the async path.
     */
    private static String bodyOf(Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code() + " " + response.request().urlString());
        }
        return response.body().string();
    }

    private void enqueue(Request request, final Object tag, final IHttpResponseListener listener) {
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network failures reach the listener through the same main-thread route as HTTP
                // status errors, wrapped as HTTPException.
                deliverError(call, tag, new HTTPException(e), listener);
            }

            @Override
            public void onResponse(Response response) {
                final int code = response.code();
                final String result;
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        deliverError(call, tag, new HTTPException("HTTP " + code, code), listener);
                        return;
                    }
                    // The body is read and trimmed on the worker thread, and only the finished
                    // string is posted, so the listener never touches the Response.
                    result = response.body().string().trim();
                } catch (IOException e) {
                    deliverError(call, tag, new HTTPException(e), listener);
                    return;
                }
                LoggerUtil.d(TAG, "result = " + result);
                // isCanceled is checked when the Runnable runs on the main thread, so a cancel
                // made after the body was read but before delivery still suppresses onComplete.
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // 取消的请求不再回调
                        if (listener != null && !call.isCanceled()) {
                            listener.onComplete(tag, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Errors are logged at once but delivered later on the main thread, and only if a listener is
     * set and the call was not cancelled.
     */
    private void deliverError(final Call call, final Object tag, final HTTPException e, final IHttpResponseListener listener) {
        LoggerUtil.d(TAG, "error = " + e.getMessage());
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !call.isCanceled()) {
                    listener.onError(tag, e);
                }
            }
        });
    }
}
