/*
 * Upload state for a single item. getDonePercent smooths the reported progress for display. Each
 * call made at least PER_PERCENT_ADDED_MIN_TIME milliseconds after the last step moves the shown
 * value a fifth of the way toward the real value, plus one.
 */
package com.valleren.core.model;

public class UploadEntity {
    private long startTime;
    private String ustr = "";
    private long uid;
    private boolean isUploading = false;
    private long preTime;
    private int donePercent;
    private int prePercent;

    public static final long PER_PERCENT_ADDED_MIN_TIME = 50;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUstr(String ustr) {
        this.ustr = ustr;
    }

    public String getUstr() {
        return ustr;
    }

    public int getDonePercent() {
        int p;
        long curTime = System.currentTimeMillis();
        if (curTime - preTime >= PER_PERCENT_ADDED_MIN_TIME && donePercent > prePercent && donePercent != 100) {
            preTime = curTime;
            // With prePercent 0 and donePercent 50, the shown value is 0 + 10 + 1 = 11, and the
            // next step gives 11 + 7 + 1 = 19. The +1 keeps small gaps moving: 48 toward 49 gives
            // 48 + 0 + 1 = 49.
            p = prePercent + (donePercent - prePercent) / 5 + 1;
            prePercent = p;
        } else {
            // Once the real value reaches 100, 100 is returned at once. Below 100, between steps,
            // the last shown value is repeated.
            if (donePercent >= 100) {
                p = 100;
            } else {
                p = prePercent;
            }
        }
        return p;
    }

    public void setDonePercent(int donePercent) {
        this.donePercent = donePercent;
    }

    /**
     * Resets the smoothing, so the first step comes at least 50 ms after this call. Call it before
     * reading progress for a new upload.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        preTime = startTime;
        prePercent = 0;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

}
