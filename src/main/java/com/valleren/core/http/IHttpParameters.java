package com.valleren.core.http;

import java.util.HashMap;

/**
 * 各个请求接口内容的封装
 */
public interface IHttpParameters {

    /**
     * 提交参数为form表单的形式
     *
     * @return
     */
    public String fromMap();

    /**
     * 提交参数为Map集合的形式
     *
     * @return
     */
    public HashMap<String, String> toMap();

    /**
     * 设置tag 标识
     *
     * @param tag
     */
    public IHttpParameters setTag(Object tag);

    /**
     * 获取tag
     * @return
     */
    public Object getTag();
}
