/*
 * Keeps a map from a thumbnail key to an original-picture record, plus an in-memory list of keys
 * currently downloading. Each record is a string "path;sizeN;flag", where flag is 0 (not
 * downloaded) or 1 (downloaded). Every change to the map is written at once to SharedPreferences
 * as one comma-joined string of alternating keys and values. init must run before any read,
 * because loading happens only there; a save before loading would overwrite the stored data with
 * whatever the map holds.
 */
package com.valleren.core.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valleren.core.widget.application.Application;
import com.valleren.util.LoggerUtil;
import com.valleren.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 原图缓存的控制器
 *
 */

public class OriginalPictureManager {
    private static OriginalPictureManager instance = new OriginalPictureManager();

    public static OriginalPictureManager getInstance() {
        return instance;
    }

    private static final String SP_ORIGINAL_PIC = "SP_ORIGINAL_PIC";
    private static final String KEY_ORIGINAL_PIC = "KEY_ORIGINAL_PIC";
    /**
     * Value layout is "path;sizeN;flag". For example, "p;size20;0" gives path "p", size 20 and not
     * downloaded; the getters rely on these three positions.
     */
    private HashMap<String, String> originalPicMap = new HashMap<>();
    /**
     * Not persisted, so downloading state is lost when the process ends.
     */
    private ArrayList<String> downloadingQueue = new ArrayList<String>();

    /**
     * 未下载
     */
    public static final int FLAG_NOT_DOWNLOADED = 0;
    /**
     * 已经下载
     */
    public static final int FLAG_DOWNLOADED = 1;

    private OriginalPictureManager() {

    }

    public void init(Context context) {
        loadData();
    }

    /**
     * <pre>
     * 每添加一个原图，就需要添加它的key和原图的地址，即如果缩略图的path是这样的：
     * http://xxxxxxxx/caddadasdaddadddaddaddadaddaadayourdaddaa?yayayyayayayayya
     * 用于取出原图或者缩略图的key就会是这样
     * http://xxxxxxxx/caddadasdaddadddaddaddadaddaadayourdaddaa
     * 而这里我们只存原图的path即可
     * http://xxxxxx/yayayyayayayayyayyayyayyayyaya
     * </pre>
     *
     * @param key              缩略图地址
     * @param originalPicValue 原图地址
     */
    public void addPicturePath(String key, String originalPicValue, int size) {
        String value = originalPicMap.get(key);
        // A new or not-yet-downloaded entry is rewritten with flag 0, and an already downloaded
        // entry keeps flag 1 with the new path and size. A value with any other ending is left
        // unchanged but is still saved.
        if (TextUtils.isEmpty(value) || value.endsWith(";0"))
            // 默认未下载
            originalPicMap.put(key, originalPicValue + ";size" + size + ";" + FLAG_NOT_DOWNLOADED);
        else if (value.endsWith(";1"))
            // 设置已下载
            originalPicMap.put(key, originalPicValue + ";size" + size + ";" + FLAG_DOWNLOADED);
        saveData();
        LoggerUtil.e("test", "原图++ k:" + key + "  o:" + originalPicValue + "  s:" + size);
    }

    public void downloadComplete(String key) {
        // Removes the key from the downloading list even when no record exists.
        cancelDownloading(key);
        String value = originalPicMap.get(key);
        if (!TextUtils.isEmpty(value)) {
            // Swaps the ";0" flag text for ";1", so "p;size20;0" becomes "p;size20;1".
            originalPicMap.put(key, value.replace(";" + FLAG_NOT_DOWNLOADED, ";" + FLAG_DOWNLOADED));
            saveData();
        }
    }

    public void cancelDownloading(String key) {
        downloadingQueue.remove(key);
    }

    public void startDownloading(String key) {
        if (!downloadingQueue.contains(key))
            downloadingQueue.add(key);
    }

    public boolean isDownloading(String key) {
        return downloadingQueue.contains(key);
    }

    /**
     * 根据缩略图的key获取到对应原图的地址
     *
     * @param key 缩略图的key
     * @return
     */
    public String getOriginalPicturePath(String key) {
        String value = originalPicMap.get(key);
        // Returns the text before the first ';'. A missing key gives null.
        return TextUtils.isEmpty(value) ? null : value.split(";")[0];
    }

    public int getOriginalPictureSize(String key) {
        String value = originalPicMap.get(key);
        // Strips the "size" prefix from the second field. For "p;size20;0" this gives 20, and a
        // missing key gives 0.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.split(";")[1].replace("size", ""));
    }

    /**
     * 原图已下载
     *
     * @param key
     * @return
     */
    public boolean isOriginalPictureDownloaded(String key) {
        boolean isDownloaded = false;
        try {
            String value = originalPicMap.get(key);
            if (!TextUtils.isEmpty(value)) {
                // Any malformed record, such as a missing third field or a non-numeric flag,
                // throws and is caught below, so the method reports false.
                int flag = Integer.parseInt(value.split(";")[2]);
                if (flag == FLAG_DOWNLOADED) {
                    getOriginalPicturePath(key);
                    isDownloaded = true;
                }
            }
        } catch (Exception e) {
            isDownloaded = false;
        }
        return isDownloaded;
    }

    public void clearSavedData() {
        // Replaces the map rather than clearing it, then empties the stored string.
        originalPicMap = new HashMap<>();
        clearData();
    }

    private void loadData() {
        SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_ORIGINAL_PIC, Context.MODE_PRIVATE);
        String data = sp.getString(KEY_ORIGINAL_PIC, "");
        // Stored data of one million characters or more is discarded instead of parsed, which
        // keeps the map empty for this session.
        if (data.length() >= (1000 * 1000))
            clearData();
        else
            convertStringToHashMap(data);
    }

    private void saveData() {
        SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_ORIGINAL_PIC, Context.MODE_PRIVATE);
        String data = convertHashMapToString();
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(KEY_ORIGINAL_PIC, data);
        edit.commit();
    }

    private void clearData() {
        SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_ORIGINAL_PIC, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(KEY_ORIGINAL_PIC, "");
        edit.commit();
    }

    /**
     * 将字符串源解析到原图的hashmap对象中
     *
     * @param srcStr
     */
    private void convertStringToHashMap(String srcStr) {
        if (!TextUtils.isEmpty(srcStr)) {
            // Even positions hold keys and odd positions hold values. If the count is odd, nothing
            // is loaded at all.
            String[] strArr = srcStr.split(",");
            if (strArr != null && strArr.length % 2 == 0) {
                int i = 0;
                for (; i < strArr.length; i += 2) {
                    if (i + 1 < strArr.length)
                        originalPicMap.put(strArr[i], strArr[i + 1]);
                }
            }
        }
    }

    /**
     * 将hashmap格式的原图数据转换为string
     *
     * @return
     */
    private String convertHashMapToString() {
        String destStr = "";
        if (originalPicMap == null)
            return destStr;

        String[] keyArr = originalPicMap.keySet().toArray(new String[0]);
        if (keyArr != null && keyArr.length != 0) {
            for (int i = 0; i < keyArr.length; i++) {
                String key = keyArr[i];
                String value = originalPicMap.get(key);
                destStr += key + ",";
                destStr += value + ",";
            }
            // Drops the trailing comma, so the map {k → "p;size20;0"} serializes to
            // "k,p;size20;0".
            destStr = TextUtils.isEmpty(destStr) ? "" : StrUtil.cutLastlyComma(destStr);
        }

        return destStr;
    }
}
