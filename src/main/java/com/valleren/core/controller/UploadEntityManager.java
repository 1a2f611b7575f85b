/*
 * Keeps one in-memory list of transfer entries for the whole process and answers progress queries
 * about them. Upload calls find an entry by its numeric uid, and download calls find it by its
 * ustr string. Each lookup is a linear scan that acts only on the first match. A start call reuses
 * a matching entry or appends a new one, and progress calls set its percentage. Reaching exactly
 * 100 clears the entry's in-progress flag, and the entry then stays in the list until
 * destroyEntity removes it.
 */
package com.valleren.core.controller;

import android.support.annotation.NonNull;

import com.valleren.core.model.UploadEntity;

import java.util.ArrayList;

public class UploadEntityManager {
    /**
     * The uid-based and ustr-based methods share this list, so an entry created by startUpload is
     * also found by the ustr lookups.
     */
    private ArrayList<UploadEntity> list = new ArrayList<UploadEntity>();
    /**
     * This equals the finished value 100, so a missing entry reads the same as a completed one.
     */
    public static final int NO_UPLOADING = 100;
    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    private static UploadEntityManager instance = new UploadEntityManager();

    private UploadEntityManager() {
    }

    public static UploadEntityManager getInstance() {
        return instance;
    }

    public boolean isUploading(long uid) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUid() == uid) {
                return ue.isUploading();
            }
        }
        // An unknown uid gives false, the same answer as for a finished entry.
        return false;
    }

    public int getUploadingPercent(long uid) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUid() == uid) {
                return ue.getDonePercent();
            }
        }
        return NO_UPLOADING;
    }

    public void startUpload(long uid, @NonNull String ustr) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            // An existing entry for this uid is reset to 0% and restarted, so repeated calls for
            // one uid do not grow the list.
            if (ue.getUid() == uid) {
                ue.setDonePercent(0);
                ue.setUstr(ustr);
                ue.start();
                ue.setUploading(true);
                return;
            }
        }
        // With no match, the new entry gets both the uid and the ustr, so later ustr-based calls
        // also find it.
        UploadEntity ue = new UploadEntity();
        ue.setUid(uid);
        ue.setUstr(ustr);
        ue.start();
        ue.setUploading(true);
        list.add(ue);

    }

    public void destroyEntity(long uid) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUid() == uid) {
                // The loop stops right after removing, so only the first matching entry goes and
                // the shifted indices are never read.
                list.remove(i);
                break;
            }
        }
    }

    public void endUpload(long uid) {
        // Goes through the progress path with 100, which also clears the in-progress flag; an
        // unknown uid changes nothing.
        updateUploadProgress(uid, 100);
    }

    public void updateUploadProgress(long uid, int percent) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUid() == uid) {
                ue.setDonePercent(percent);
                // Only exactly 100 ends the transfer: 99 keeps isUploading true, and a lower value
                // sent after 100 leaves it false.
                if (percent == 100) {
                    ue.setUploading(false);
                }
                break;
            }
        }
    }

    public boolean isDownloading(String ustr) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUstr().equals(ustr)) {
                return ue.isUploading();
            }
        }
        return false;
    }

    public int getDownloadingPercent(String ustr) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUstr().equals(ustr)) {
                return ue.getDonePercent();
            }
        }
        return NO_UPLOADING;
    }

    public void startDownload(String ustr) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUstr().equals(ustr)) {
                // only restart entries that are not bound to an upload
                if(ue.getUid() == 0){
                    ue.setDonePercent(0);
                    ue.start();
                    ue.setUploading(true);
                }
                // A matching entry with a nonzero uid is left untouched but still ends the search,
                // so no new download entry is added.
                return;
            }
        }
        // New download entries get no uid from this method.
        UploadEntity ue = new UploadEntity();
        ue.setUstr(ustr);
        ue.start();
        ue.setUploading(true);
        list.add(ue);

    }

    public void destroyEntity(String ustr) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUstr().equals(ustr)) {
                list.remove(i);
                break;
            }
        }
    }

    public void endDownload(String ustr) {
        // Same rule as endUpload: it only has an effect when the ustr matches an entry.
        updateDownloadProgress(ustr, 100);
    }

    public void updateDownloadProgress(String ustr, int percent) {
        for (int i = 0; i < list.size(); i++) {
            UploadEntity ue = list.get(i);
            if (ue.getUstr().equals(ustr)) {
                ue.setDonePercent(percent);
                if (percent == 100) {
                    ue.setUploading(false);
                }
                break;
            }
        }
    }
}
