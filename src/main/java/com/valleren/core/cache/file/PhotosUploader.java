/*
 * Uploads a list of local images one at a time on a newly started background thread, calling
 * OkHttpUtil.uploadSync for each image and parsing the JSON reply. For each successful upload, the
 * server path and thumb are appended to two parallel lists in upload order, and the listener gets
 * onNextMission. At the end the listener gets either onSucceed with both lists or onError. With
 * stopWhenError, the first failure ends the thread with onError; otherwise failures are logged and
 * skipped. The listener field is read at each callback, and every callback runs on the upload
 * thread.
 */
package com.valleren.core.cache.file;

import com.valleren.core.http.OkHttpUtil;
import com.valleren.util.LoggerUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 图片上传：在子线程中逐个上传本地图片，回调也在该子线程。
 * 服务器对每个文件返回 {"ok":1,"msg":"","data":{"path":"...","thumb":"..."}}
 */
public class PhotosUploader {

    private static final String TAG = "PhotosUploader";
    private static final String FILE_PREFIX = "file://";

    private PhotosUploaderListener listener;

    public void setListener(PhotosUploaderListener listener) {
        this.listener = listener;
    }

    /**
     * @param url            上传地址
     * @param localPaths     本地路径，可带 file:// 前缀
     * @param stopWhenError  true 时任一张失败即结束并回调onError；false 时跳过失败的图片
     */
    public void uploadPhotos(final String url, final ArrayList<String> localPaths, final boolean stopWhenError) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<String>();
                ArrayList<String> thumbPaths = new ArrayList<String>();
                for (String localPath : localPaths) {
                    String path = localPath.startsWith(FILE_PREFIX) ? localPath.substring(FILE_PREFIX.length()) : localPath;
                    try {
                        JSONObject json = new JSONObject(OkHttpUtil.getInstance().uploadSync(url, path));
                        JSONObject data = json.optJSONObject("data");
                        // A reply counts only when ok is 1, data is an object and data.path is
                        // non-empty. Anything else is thrown here so that it takes the same catch
                        // path as a network or JSON error, with the server's msg in the log.
                        if (json.optInt("ok") != 1 || data == null || data.optString("path").length() == 0) {
                            throw new Exception("upload refused: " + json.optString("msg"));
                        }
                        paths.add(data.optString("path"));
                        thumbPaths.add(data.optString("thumb"));
                        if (listener != null) {
                            listener.onNextMission();
                        }
                    } catch (Exception e) {
                        LoggerUtil.e(TAG, "upload " + path + " failed: " + e);
                        if (stopWhenError) {
                            if (listener != null) {
                                listener.onError();
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    // An empty input list ends in onSucceed with two empty lists, while a
                    // non-empty list in which every upload was skipped ends in onError.
                    if (paths.isEmpty() && !localPaths.isEmpty()) {
                        listener.onError();
                    } else {
                        listener.onSucceed(paths, thumbPaths);
                    }
                }
            }
        }).start();
    }

    public interface PhotosUploaderListener {
        /**
         * @param paths      服务器上的图片路径，与上传顺序一致
         * @param thumbPaths 对应的缩略图路径
         */
        void onSucceed(ArrayList<String> paths, ArrayList<String> thumbPaths);

        /**
         * 一张图片上传完成，开始下一张
         */
        void onNextMission();

        void onError();
    }
}
