package com.valleren.util.FileDownload.dbcontrol.bean;

/**
 * 下载任务信息，DownLoadListener 的回调参数（下载功能未接入，暂无字段）
 */
public class SQLDownLoadInfo {
}
