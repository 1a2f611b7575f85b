/*
 * Sends HTTP requests through the Volley request queue held by the Application singleton and
 * reports results to an IHttpResponseListener. doGet and doPost both go through
 * volleyStringRequest. That method logs the call, builds a StringRequest that asks for gzip and
 * inflates the reply, tags the request with the parameters' tag and queues it. The callbacks
 * receive that same tag, and cancel drops queued requests by it. Only the asynchronous listener
 * style works, since execute always throws.
 */
package com.valleren.core.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.valleren.core.widget.application.Application;
import com.valleren.util.LoggerUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class VolleyHttpUtil extends AbsHttp {

    public static final String TAG = "volley";

    private VolleyHttpUtil() {
    }

    private static VolleyHttpUtil instance;

    /**
     * Synchronized so that concurrent first calls lazily create a single instance.
     */
    public static synchronized VolleyHttpUtil getInstance() {
        if (instance == null) {
            instance = new VolleyHttpUtil();
        }
        return instance;
    }


    /**
     * params is used for logging before any null check, so it must be non-null. requestListener
     * may be null, in which case the result is discarded.
     */
    public static void volleyStringRequest(final String url,
                                           final IHttpParameters params, int httpMethod,
                                           final IHttpResponseListener requestListener) {
        LoggerUtil.d(TAG, "volley url = " + url + "?" + params.fromMap());
        StringRequest stringRequest = new StringRequest(httpMethod, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LoggerUtil.d(TAG, "volley reuslt = " + response);
                        // The listener gets the params' tag and the decoded body with surrounding
                        // whitespace trimmed.
                        if (requestListener != null)
                            requestListener.onComplete(params.getTag(), response.trim());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoggerUtil.d(TAG, "volley error = " + error.getMessage());
                if (requestListener != null)
                    requestListener.onError(params.getTag(), new HTTPException(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds a fresh map, so this is the only header this method adds. Gzip is
                // requested because parseNetworkResponse always inflates the reply.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept-Encoding", "gzip");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // This is the same form string that is logged, encoded with the platform default
                // charset.
                return params != null ? params.fromMap().getBytes() : null;
            }

            // the response body is expected to be gzip-compressed
            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                byte[] gzip = response.data;
                String res = "";
                try {
                    Log.v(TAG, "gzipdata length = " + gzip.length);
                    ByteArrayInputStream bais = new ByteArrayInputStream(
                            response.data);
                    // A reply that is not gzip data makes this throw an IOException, which becomes
                    // a ParseError below.
                    GZIPInputStream stream = new GZIPInputStream(bais);
                    String tempString = null;
                    String charset = "utf-8";
                    InputStreamReader inputStreamReader = new InputStreamReader(
                            stream, charset);
                    BufferedReader reader = new BufferedReader(
                            inputStreamReader);
                    // readLine drops line breaks, so a body "a\nb" arrives as "ab".
                    while ((tempString = reader.readLine()) != null) {
                        res += tempString;
                    }
                    inputStreamReader.close();
                    reader.close();
                    stream.close();
                } catch (IOException e) {
                    // Volley routes the ParseError to the error listener, so the caller sees
                    // onError.
                    return Response.error(new ParseError());
                }
                // Cache headers are still parsed even though caching is turned off for this
                // request.
                return Response.success(res,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Lets cancel(tag) find this request in the queue.
        stringRequest.setTag(params.getTag());
        stringRequest.setShouldCache(false);
        Application.getInstance().getVolleyRequestQueue()
                .add(stringRequest);
    }

    @Override
    public void doPost(String httpUrl, IHttpParameters params, IHttpResponseListener requestListener) {
        volleyStringRequest(httpUrl, params, Request.Method.POST, requestListener);
    }

    @Override
    public void doGet(String httpUrl, IHttpParameters params, IHttpResponseListener requestListener) {
        // Appends the form string as a query: "/p" with "a=1" gives "/p?a=1", while "/p?x=2" gives
        // "/p?x=2&a=1". A null or empty string leaves the URL unchanged.
        String query = params.fromMap();
        String url = (query == null || query.isEmpty()) ? httpUrl
                : httpUrl + (httpUrl.contains("?") ? "&" : "?") + query;
        volleyStringRequest(url, params, Request.Method.GET, requestListener);
    }

    @Override
    public String execute(String httpUrl, IHttpParameters params) {
        // There is no blocking call here; results come only through a listener.
        throw new UnsupportedOperationException("volley cant operation in single thread");
    }

    @Override
    public void cancel(Object tag) {
        // Removes every queued request carrying this tag, so one tag can cancel a whole group of
        // calls.
        Application.getInstance().getVolleyRequestQueue().cancelAll(tag);
    }

    @Override
    public String uploadSync(@NonNull String httpUrl, File file, Object... tags) throws IOException {
        return null;
    }

    @Override
    public String uploadSync(@NonNull String httpUrl, String path, Object... tags) throws IOException {
        return null;
    }

    @Override
    public void uploadAsync(@NonNull String httpUrl, File file, IHttpResponseListener listener, Object... tags) throws IOException {

    }

    @Override
    public void uploadAsync(@NonNull String httpUrl, String path, IHttpResponseListener listener, Object... tags) throws IOException {

    }
}
