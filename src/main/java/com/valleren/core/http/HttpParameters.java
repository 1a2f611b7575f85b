/*
 * Keeps request parameters in a LinkedHashMap with one value per key, so appending the same key
 * again replaces its value but keeps the key's first position. fromMap renders the parameters as
 * query or form text, and toMap gives a HashMap. A tag object travels with the parameters so the
 * engine can mark the request with it.
 */
package com.valleren.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：每个key保存一个值，按添加顺序输出
 */
public class HttpParameters implements IHttpParameters {

    private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    private Object tag;

    /**
     * 添加参数，null 按空字符串提交
     */
    public HttpParameters append(String key, Object value) {
        // String.valueOf turns numbers and other objects into text, so append("page", 2) stores
        // "2".
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /**
     * 形如 k1=v1&k2=v2，值按UTF-8编码
     */
    @Override
    public String fromMap() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this checked exception is not expected; it is
            // rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public HashMap<String, String> toMap() {
        // Returns a new map, so changes to it do not reach these parameters.
        return new HashMap<String, String>(params);
    }

    @Override
    public IHttpParameters setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public Object getTag() {
        return tag;
    }
}
