/*
 * Per-account string key-value settings, kept in one static map and loaded from a file in the
 * account's directory. After each write, a save is queued on SettingSaveMissionQueue. getInstance
 * must be called with the current account before any get or set, because it replaces the shared
 * map when the account changes; every caller shares one instance and one map. Typed setters store
 * values as text and typed getters parse them back, returning a default when the key is absent or
 * the text cannot be parsed.
 */
package com.valleren.core.setting;

import android.content.Context;

import com.valleren.util.FileUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

public class SettingManager {
    private static final String TAG = SettingManager.class.getSimpleName();
    /**
     * Mission type for saving this map. The queue uses it to cap how many saves are waiting at
     * once.
     */
    private static final int UNIQUE_MISSION_SAVE_MAP = 1000;
    private static HashMap<String, String> settingManagerMap;
    private static SettingManager instance = new SettingManager();
    private static final int version = 1;
    /**
     * The file name carries the version, so a different version value reads and writes a different
     * file.
     */
    private static final String FILENAME = "settingManager" + "_" + version;
    private static long currentAccountId;
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    private SettingManager() {

    }

    /**
     * Account 0 gets a fresh empty map that is not loaded from any file, so every call with 0
     * discards earlier values. A new non-zero id loads that account's file, or starts an empty map
     * if the load returns null. The same id keeps the current map.
     */
    public static SettingManager getInstance(Context context, long accountId) {
        if (accountId == 0) {
            currentAccountId = 0;
            settingManagerMap = new HashMap<String, String>();
        } else {
            if (currentAccountId != accountId) {
                currentAccountId = accountId;
                String dic = FileUtil.getFileDicByAccountId(context, accountId);
                String fullName = dic + FILENAME;
                // The cast checks only the raw type: file content that is not a HashMap throws
                // ClassCastException here.
                HashMap<String, String> map = (HashMap<String, String>) FileUtil.getFile(fullName);
                if (map != null) {
                    settingManagerMap = map;
                } else {
                    settingManagerMap = new HashMap<String, String>();
                }
            } else {
                if (settingManagerMap == null) {
                    settingManagerMap = new HashMap<String, String>();
                }
            }
        }
        return instance;
    }

    /**
     * getHashMap is static synchronized, so it locks the same SettingManager.class monitor as this
     * block. The save request is made after the lock is released.
     */
    public void setProperty(Context context, String key, String value) {
        synchronized (SettingManager.class) {
            getHashMap().put(key, value);
        }
        requestSaveToFile(context);
    }

    public void setProperty(Context context, String key, Number value) {
        // The value is stored through string concatenation: 10L becomes "10" and 1.5f becomes
        // "1.5".
        setProperty(context, key, value + "");
    }

    public void setProperty(Context context, String key, boolean value) {
        setProperty(context, key, value ? TRUE : FALSE);
    }

    public String getStringProperty(String key) {
        return getStringProperty(key, "");
    }

    public String getStringProperty(String key, String defaultValue) {
        String ret = getHashMap().get(key);
        return ret != null ? ret : defaultValue;

    }

    @SuppressWarnings("unchecked")
    public <T extends Number> T getNumberProperty(String key, Class<T> classType) {
        Number defaultNumber = null;
        try {
            // The default is the number parsed from "0", converted to classType.
            defaultNumber = convertNumber(NumberFormat.getInstance().parse("0"), classType);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // NumberFormat.parse("0") yields a Long. For Long, or any class convertNumber does not
        // list, that Long 0 is the default.
        return getNumberProperty(key, classType, (T) defaultNumber);

    }

    @SuppressWarnings("unchecked")
    public <T extends Number> T getNumberProperty(String key, Class<T> classType, T defaultValue) {
        String ret = getHashMap().get(key);
        try {
            // Uses Locale.US, matching the stored toString text. A missing key makes parse throw, which returns
            // defaultValue. Only the listed classes are converted, and the conversions narrow: 300
            // read as Byte gives 44.
            return (T) convertNumber(NumberFormat.getInstance(Locale.US).parse(ret), classType);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLongProperty(String key) {
        return getLongProperty(key, 0);
    }

    /**
     * Long.parseLong is strict, so a stored "1.5" or "1,000" falls back to defaultValue, unlike
     * getNumberProperty.
     */
    public long getLongProperty(String key, long defaultValue) {
        long v = defaultValue;
        String ret = getHashMap().get(key);
        try {
            v = Long.parseLong(ret);

        } catch (Exception e) {
        }

        return v;
    }

    public boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, false);
    }

    /**
     * Only the exact text TRUE gives true. Any other stored value, including FALSE, returns
     * defaultValue.
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String ret = getHashMap().get(key);
        if (TRUE.equals(ret)) {
            return true;
        } else {
            return defaultValue;
        }
    }

    private static synchronized HashMap<String, String> getHashMap() {

        return settingManagerMap;
    }

    @SuppressWarnings("unchecked")
    private static synchronized HashMap<String, String> getHashMapCopy(HashMap<String, String> map) {
        return (HashMap<String, String>) map.clone();
    }

    /**
     * Matches on class name. Long and any other class fall through and return the parsed value
     * unchanged.
     */
    private static Number convertNumber(Number value, Class<?> classType) {
        if (classType.getName().equals(Integer.class.getName())) {
            return new Integer(value.intValue());
        } else if (classType.getName().equals(Short.class.getName())) {
            return new Short(value.shortValue());
        } else if (classType.getName().equals(Byte.class.getName())) {
            return new Byte(value.byteValue());
        } else if (classType.getName().equals(Float.class.getName())) {
            return new Float(value.floatValue());
        } else if (classType.getName().equals(Double.class.getName())) {
            return new Double(value.doubleValue());
        }
        return value;
    }

    private static void requestSaveToFile(final Context context) {
        // The account and its map are fixed when the save is requested; the map is copied only
        // when the save runs.
        final long accountId = currentAccountId;
        final HashMap<String, String> accountMap = getHashMap();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                FileUtil.saveFileByAccountId(context, FILENAME, accountId, getHashMapCopy(accountMap));
            }
        };

        // The queue discards this request when enough saves of this type are already pending. A
        // queued save that holds the same map object copies it only when it runs, so it still
        // writes this change.
        SettingSaveMissionQueue.getInstance().pushMission(UNIQUE_MISSION_SAVE_MAP, r);

    }

}
