/*
 * Maps each supported dangerous permission to a power-of-two request code, its manifest permission
 * string and a Chinese hint shown when the user denies it. Because the codes are distinct bits,
 * callers can OR them into one int and test them with a bitwise AND. The enum also maps result
 * strings from the system back to enum values.
 */
package com.valleren.core.controller;

import android.Manifest;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public interface IPermissionEnum {

    /**
     * The values 1, 2, 4 … 64 are distinct bits, so CAMERA plus LOCATION combine to 2 | 16 = 18
     * and either can be tested with & without colliding.
     */
    public static int CODE_FOR_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;
    public static int CODE_FOR_CAMERA_PERMISSION = 2;
    public static int CODE_FOR_RECORD_AUDIO_PERMISSION = 4;
    public static int CODE_FOR_READ_CONTACTS_PERMISSION = 8;
    public static int CODE_FOR_LOCATION_PERMISSION = 16;
    public static int CODE_FOR_CALENDAR_PERMISSION = 32;
    public static int CODE_FOR_READ_PHONE_STATE = 64;

    public static enum PERMISSION {
        WRITE_EXTERNAL_STORAGE(CODE_FOR_WRITE_EXTERNAL_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE, "如果您禁止“读写手机存储”权限，将无法获取本机中的图片。"),
        CAMERA(CODE_FOR_CAMERA_PERMISSION, Manifest.permission.CAMERA, "如果您禁止“相机”权限，摄像头将无法开启。"),
        RECORD_AUDIO(CODE_FOR_RECORD_AUDIO_PERMISSION, Manifest.permission.RECORD_AUDIO, "如果您禁止“录音”权限，将无法进行语音聊天。"),
        READ_CONTACTS(CODE_FOR_READ_CONTACTS_PERMISSION, Manifest.permission.READ_CONTACTS, "如果您禁止“读取联系人”权限，将会影响体验。"),
        LOCATION(CODE_FOR_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION, "如果您禁止“定位”权限，将会影响社交体验。"),
        CALENDAR(CODE_FOR_CALENDAR_PERMISSION, Manifest.permission.WRITE_CALENDAR, "如果您禁止“访问日历”权限，将无法使用提醒功能。"),
        READ_PHONE_STATE(CODE_FOR_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, "如果您禁止“访问电话状态”权限，将无法获取到手机型号信息。");

        int requestCode;
        /**
         * Passed to checkSelfPermission and the request APIs, and compared in
         * findTargetPermissions to turn result strings back into enum values.
         */
        String menifestStr;

        // 拒绝后的提示
        String tipsWhenUserDeny;

        /**
         * Appended after the combined deny hints in the dialog text.
         */
        static final String TAIL_MSG = "请在设置中开启权限。";

        private PERMISSION(int requestCode, String menifestStr, String tipsWhenUserDeny) {
            this.requestCode = requestCode;
            this.menifestStr = menifestStr;
            this.tipsWhenUserDeny = tipsWhenUserDeny;
        }

        /**
         * 根据AndroidMenifest的权限string字符串，找到对应的权限类
         *
         * @param permissionArr
         * @return 如果未找到或者permissionArr为空，返回null
         */
        static PERMISSION[] findTargetPermissions(@NonNull String[] permissionArr) {
            // Output follows the order of permissionArr, and each input string adds at most one
            // enum because manifest strings are unique here. Unknown strings are dropped. For
            // example, {CAMERA string, unknown, LOCATION string} gives {CAMERA, LOCATION}.
            ArrayList<PERMISSION> targetPermissionArrList = new ArrayList<>();
            for (int i = 0; i < permissionArr.length; i++) {
                // 对每一个权限进行循环查找
                for (PERMISSION permission : PERMISSION.values()) {
                    // 如果查找到了
                    if (permission.menifestStr.equals(permissionArr[i]))
                        targetPermissionArrList.add(permission);
                }
            }

            // Stays null when nothing matched, including an empty input array, so callers must
            // null-check.
            PERMISSION[] targetPermissionArr = null;
            if (!targetPermissionArrList.isEmpty()) {
                // 结果不为空，将arrayList输出到数组
                targetPermissionArr = new PERMISSION[targetPermissionArrList.size()];
                for (int i = 0; i < targetPermissionArrList.size(); i++)
                    targetPermissionArr[i] = targetPermissionArrList.get(i);
            }
            return targetPermissionArr;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getMenifestStr() {
            return menifestStr;
        }

        public String getTipsWhenUserDeny() {
            return tipsWhenUserDeny;
        }

    }

}
