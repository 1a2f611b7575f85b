/*
 * Constant codes for message kinds (1 to 4), an all-notifications code of 101 and a long org id
 * constant of -1; the class holds no logic.
 */
package com.valleren.core.message;

/**
 * Title: MessageType
 * Description:会话类型
 */
public class MessageType {
    public static final int NEWSHOUT = 1;       //新分享
    public static final int NEWNOTIFI = 2;      //新通知
    public static final int NEWIM = 3;          //新会话
    public static final int NEWSYSCHANE = 4;    //系统消息
    
    public static final int ALLNOTIFI = 101;    //所有通知
    
    public static final long ORGID_DIRECT = -1;
}
