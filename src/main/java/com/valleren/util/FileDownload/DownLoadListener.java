package com.valleren.util.FileDownload;

import com.valleren.util.FileDownload.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载的通知
 * 
 */
public interface DownLoadListener {
	/**
	 * 下载启动
	 * 
	 * @param info
	 *            关键对象
	 */
	public void onStart(SQLDownLoadInfo info);

	/**
	 * 在启动下载以后的进度处理
	 * 
	 * @param info
	 *            下载信息
	 * @param isStart
	 *            true 在下载前通知，false 在下载后通知（数据已经存入数据库，可以开始获得信息了）
	 */
	public void onProgress(SQLDownLoadInfo info, boolean isStart);

	/**
	 * 下载成功后的通知
	 * 
	 * @param info
	 */
	public void onSuccess(SQLDownLoadInfo info);

	/**
	 * 下载停止后的通知（包括意外的和主动的）
	 * 
	 * @param info
	 * @param active
	 *            true 主动停止，false 错误/异常停止
	 */
	public void onStop(SQLDownLoadInfo info, boolean active);

	/**
	 * 下载异常后的通知
	 */
	public void onError(SQLDownLoadInfo info);
}
