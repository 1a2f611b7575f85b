/*
 * Handles runtime permissions. requestPermission finds which permissions are still missing,
 * records a pending mission under a combined request code, and asks the system for only those. The
 * host must forward onRequestPermissionsResult here, where the mission is matched and results are
 * rebuilt for the caller's original permission list. showPermissionDialog then either reports at
 * once or shows a dialog pointing the user to settings, and the dialog reports when it closes.
 * Results reach the fragment and/or the activity through IPermissionCallback. A static mission
 * list and a SharedPreferences bit mask of "never ask again" permissions make up the shared state.
 */
package com.valleren.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.valleren.core.widget.view.LXDialog;
import com.valleren.util.AndroidSysUtil;

import java.util.ArrayList;

/**
 * 动态权限申请的管理类
 * <br>
 * 总体分为
 * <br>
 * 1.判断API版本，动态检查权限是否已经允许
 * <br>
 * 2.根据返回结果，进行相应操作；被禁止的权限弹窗引导用户去设置中开启
 * <br>
 *
 */

public class PermissionManager implements IPermissionEnum {
    /**
     * 任务类，用于暂存正在进行权限申请的请求，信息包含请求代码和自定义requestCode
     */
    private static class PermissionRequestMission {
        /**
         * 某次请求权限被自动分配的requestCode
         */
        int requestCode;
        /**
         * 某次请求权限时，外部一开始传递的requestCode，即原始的requestCode
         */
        int oriRequestCode;
        /**
         * 某次请求权限时，外部一开始传递的Permissions，即原始的permission
         */
        IPermissionEnum.PERMISSION[] oriPermissionArr;
    }

    /**************************
     * SharedPreferences
     **************************/
    private static final String SP_NAME = "link5_permission_manager_sp";
    /**
     * 保存要拉黑的权限的sp key
     */
    private static final String KEY = "permissions";

    /**
     * Missions are added per system request and removed only when a result with the same code
     * arrives. A request whose result never comes stays in the list.
     */
    private static ArrayList<PermissionRequestMission> missionList = new ArrayList<>();

    /**
     * 申请权限
     *
     * @param context
     * @param fragment    如果是Activity中直接向请求权限，fragment赋值null即可
     * @param requestCode
     * @param permission
     */
    public static void requestPermission(@NonNull Activity context, Fragment fragment, int requestCode, IPermissionEnum.PERMISSION... permission) {
        // Kept because requestCode is OR'ed with permission bits below, while callbacks must
        // receive the caller's own code.
        int oriRequestCode = requestCode;
        boolean[] permissionGranted = new boolean[permission.length];
        // 将permission变成string类型的权限名数组，这样process请求的结果后进行反向的映射
        String[] permissionStrArr = new String[permission.length];
        // Comma list of indexes into permission that are not yet granted, for example "0,2,".
        String realNeedPermissionIndex = "";
        for (int i = 0; i < permission.length; i++)
            permissionStrArr[i] = permission[i].getMenifestStr();

        // Below API 23 everything is requested with the caller's code and no mission is stored.
        // The result then falls back to showPermissionDialog with the system's code.
        if (!needCheckDangerousPermissionForAPI23()) {
            if (fragment == null)
                ActivityCompat.requestPermissions(context, permissionStrArr, requestCode);
            else
                fragment.requestPermissions(permissionStrArr, requestCode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean needRequest = false;
            for (int i = 0; i < permission.length; i++) {
                int result = context.checkSelfPermission(permission[i].menifestStr);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true;
                    // With caller code 256 and CAMERA (2) plus RECORD_AUDIO (4) missing, the code
                    // sent becomes 256 | 2 | 4 = 262. That combined code is how the result is
                    // later matched to this mission.
                    requestCode |= permission[i].requestCode;
                    realNeedPermissionIndex += i + ",";
                }
                // 权限已经允许了，这个直接赋值
                permissionGranted[i] = result == PackageManager.PERMISSION_GRANTED ? true : false;
            }

            if (needRequest) {
                if (!TextUtils.isEmpty(realNeedPermissionIndex)) {
                    // Java's split drops the trailing empty string, so "0,2," yields {"0","2"},
                    // and only those missing permissions are requested.
                    String[] realNeedArr = realNeedPermissionIndex.split(",");
                    permissionStrArr = new String[realNeedArr.length];
                    for (int i = 0; i < realNeedArr.length; i++) {
                        permissionStrArr[i] = permission[Integer.parseInt(realNeedArr[i])].menifestStr;
                    }
                }

                /**创建新的任务并暂存**/
                PermissionRequestMission mission = new PermissionRequestMission();
                mission.requestCode = requestCode;
                mission.oriRequestCode = oriRequestCode;
                mission.oriPermissionArr = permission;
                appendMission(mission);

                if (fragment == null)
                    ActivityCompat.requestPermissions(context, permissionStrArr, requestCode);
                else
                    fragment.requestPermissions(permissionStrArr, requestCode);
            } else {
                // Everything is already granted, so no system request is made. requestCode was
                // never OR'ed and still equals the caller's code.
                showPermissionDialog(context, fragment, requestCode, permission, permissionGranted);
            }
        }
    }

    /**
     * 处理onRequestPermissionsResult方法
     *
     * @param context
     * @param fragment           如果是Activity中直接向请求权限，fragment赋值null即可
     * @param requestCode
     * @param permissionMenifest
     * @param grantResults
     */
    public static void onRequestPermissionsResult(@NonNull Activity context, Fragment fragment, int requestCode, String permissionMenifest[], int[] grantResults) {
        // Unknown result strings are dropped. If none are recognized, no callback happens.
        IPermissionEnum.PERMISSION[] permissionArr = IPermissionEnum.PERMISSION.findTargetPermissions(permissionMenifest);
        if (permissionArr != null) {
            boolean[] result = new boolean[permissionArr.length];
            for (int i = 0; i < permissionArr.length; i++) {
                // Assumes grantResults[i] belongs to permissionArr[i].
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result[i] = true;
                    continue;
                } else {
                    result[i] = false;
                }
            }

            // With no matching mission, such as a request made below API 23, results are reported
            // with the system's code and the returned list.
            if (!reverseOriPermission(context, fragment, requestCode, permissionArr, result))
                showPermissionDialog(context, fragment, requestCode, permissionArr, result);
        }
    }


    private static boolean reverseOriPermission(@NonNull Activity context, Fragment fragment,
                                                int requestCode, IPermissionEnum.PERMISSION[] permissionArr, boolean[] result) {
        boolean success = true;
        // Removing the mission means a second result carrying the same code no longer matches it.
        PermissionRequestMission mission = findAndKillMission(requestCode);
        if (mission == null) {
            success = false;
        } else {
            IPermissionEnum.PERMISSION[] oriPermissionArr = mission.oriPermissionArr;
            int oriRequestCode = mission.oriRequestCode;
            boolean[] permissionGranted = new boolean[oriPermissionArr.length];
            // 筛选出本次请求的权限
            for (int i = 0; i < oriPermissionArr.length; i++) {
                IPermissionEnum.PERMISSION oriPermissionEnum = oriPermissionArr[i];
                /**反向筛选时，默认对方是允许了权限的，直到查实对方权限开启状况-为了区分未查实前要显示最终对方的权限**/
                permissionGranted[i] = true;
                for (int j = 0; j < permissionArr.length; j++) {
                    IPermissionEnum.PERMISSION permissionEnum = permissionArr[j];
                    // Matching by request code is enough because each enum value has its own bit.
                    if (oriPermissionEnum.getRequestCode() == permissionEnum.getRequestCode()) {
                        permissionGranted[i] = result[j];
                        break;
                    }
                }
            }

            // Reports with the caller's original code and array, so the caller sees the request it
            // made.
            showPermissionDialog(context, fragment, oriRequestCode, oriPermissionArr, permissionGranted);
        }
        return success;
    }

    private static void appendMission(PermissionRequestMission mission) {
        synchronized (missionList) {
            missionList.add(mission);
        }
    }

    /**
     * Removes only the first mission with this code. Two pending requests that produced the same
     * combined code are resolved oldest first.
     */
    private static PermissionRequestMission findAndKillMission(int requestCode) {

        synchronized (missionList) {
            PermissionRequestMission result = null;
            for (int i = 0; i < missionList.size(); i++) {
                if (missionList.get(i).requestCode == requestCode) {
                    result = missionList.remove(i);
                    break;
                }
            }
            return result;
        }
    }

    private static void showPermissionDialog(Activity context, Fragment fragment, int requestCode, IPermissionEnum.PERMISSION[] permissionArr, boolean[] permissionGranted) {
        // An empty array counts as all granted and goes straight to the callback.
        boolean allGranted = true;

        for (int i = 0; i < permissionGranted.length; i++) {
            if (!permissionGranted[i]) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            dealPermissionsRequest(context, fragment, requestCode, permissionArr, permissionGranted);
        } else {
            // 未被授予的权限需要调用权限引导
            String tipsMsg = "";
            int neverAskMeCode = getNeverAskMeAgainCode(context);
            boolean allNeverAskMeAgain = true;
            for (int i = 0; i < permissionArr.length; i++) {
                if (permissionGranted[i])
                    continue;
                // 当某个权限的禁止申请位为0，并且权限的系统状态位为false时
                // 将被禁止二次申请
                if ((permissionArr[i].getRequestCode() & neverAskMeCode) != permissionArr[i].getRequestCode()
                        && !ActivityCompat.shouldShowRequestPermissionRationale(context, permissionArr[i].menifestStr)) {
                    allNeverAskMeAgain = false;
                    if (!TextUtils.isEmpty(permissionArr[i].tipsWhenUserDeny))
                        tipsMsg += permissionArr[i].tipsWhenUserDeny;
                }
            }

            // 弹出窗口提示用户开放权限，或者不弹出窗口，直接留给dealPermissionsRequest处理
            if (allNeverAskMeAgain) {
                dealPermissionsRequest(context, fragment, requestCode, permissionArr, permissionGranted);
            } else {
                // The generic text is used when no qualifying permission supplied a hint.
                if (TextUtils.isEmpty(tipsMsg))
                    tipsMsg = "相关权限需要开启。";
                tipsMsg += PERMISSION.TAIL_MSG;
                LXDialog.Builder bulider = new LXDialog.Builder(context);
                bulider.setPositiveButton("去设置", new LXDialog.Builder.LXDialogInterface() {

                    @Override
                    public void onClick(DialogInterface dialog, View which) {
                        // Opens the app's settings page. The callback still fires through the
                        // dismiss listener.
                        AndroidSysUtil.toApplicationDetailSetting(context);
                    }
                }).setNegativeButton("不再询问", new LXDialog.Builder.LXDialogInterface() {

                    @Override
                    public void onClick(DialogInterface dialog, View which) {
                        // Stores the bits of the denied permissions so later requests skip the
                        // dialog for them.
                        neverAskMeAgain(context, permissionArr, permissionGranted);
                    }
                })
                        .setMessage(tipsMsg);
                LXDialog md = bulider.create();
                // The callback runs on every dismissal, whichever button was pressed, so results
                // are delivered exactly once per dialog.
                md.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dealPermissionsRequest(context, fragment, requestCode, permissionArr, permissionGranted);
                    }
                });
                md.show();
            }
        }
    }

    /**
     * 获取被禁止的权限
     *
     * @param context
     * @return
     */
    private static int getNeverAskMeAgainCode(@NonNull Activity context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // 0 by default, meaning no permission is marked.
        return sp.getInt(KEY, 0);
    }

    private static void neverAskMeAgain(@NonNull Activity context, IPermissionEnum.PERMISSION[] permissionArr, boolean[] permissionGranted) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int disallowCode = sp.getInt(KEY, 0);
        for (int i = 0; i < permissionArr.length; i++) {
            PERMISSION permission = permissionArr[i];
            if (!permissionGranted[i])
                disallowCode = disallowCode | permission.getRequestCode();
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY, disallowCode);
        editor.commit();
    }

    private static void dealPermissionsRequest(Activity context, Fragment fragment, int requestCode, IPermissionEnum.PERMISSION[] permissionArr, boolean[] permissionGranted) {
        // Both the fragment and the activity are notified if both implement the callback. Their
        // return values are ignored.
        if (fragment != null && fragment instanceof IPermissionCallback)
            ((IPermissionCallback) fragment).dealPermissionsRequest(requestCode, permissionArr, permissionGranted);

        if (context != null && context instanceof IPermissionCallback)
            ((IPermissionCallback) context).dealPermissionsRequest(requestCode, permissionArr, permissionGranted);
    }

    /**
     * 传入的结果是否全部允许了
     *
     * @param results
     * @return
     */
    public static boolean isAllPermissionGranted(boolean[] results) {
        // An empty array returns true.
        for (int i = 0; i < results.length; i++) {
            if (!results[i])
                return false;
        }
        return true;
    }

    public static boolean hasPermission(Activity context, PERMISSION permission) {
        // Below API 23, install-time grants are assumed, so true is returned without checking.
        boolean result = true;
        if (PermissionManager.needCheckDangerousPermissionForAPI23()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int temp = context.checkSelfPermission(permission.menifestStr);
                if (temp != PackageManager.PERMISSION_GRANTED)
                    result = false;
            }
        }
        return result;
    }

    public static boolean needCheckDangerousPermissionForAPI23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
