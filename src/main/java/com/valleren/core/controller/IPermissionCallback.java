package com.valleren.core.controller;

/**
 * 处理申请权限的结果
 *
 */

public interface IPermissionCallback extends IPermissionEnum {
    /**
     * 这里，permissionGranted表示用户同意具有对应权限的boolean值
     *
     * @param requestCode
     * @param permissions
     * @param permissionGranted
     * @return 表示requestCode的请求是否被处理过，如果返回false，表示未被识别过requestCode对应的请求
     */
    public boolean dealPermissionsRequest(int requestCode, PERMISSION[] permissions, boolean[] permissionGranted);
}
