/*
 * Static helpers around Android runtime permissions: hasPermission checks whether every given
 * permission is already granted, requestPermission asks for them, and hasAllPermissionsGranted
 * checks a grant-result array.
 */
package com.brilezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

/**
 * 权限申请分发类 .
 */
public final class PermissionControl {


    private PermissionControl() {}

    public static final int REQUEST_PERMISSION_CAMERA_CODE = 1; //照相权限

    //  返回传递的权限参数是否全部已授予
    public static boolean hasPermission(@NonNull Context context, String permission) {
        return hasPermission(context, new String[]{permission});
    }

    //  返回传递的权限参数是否全部已授予
    public static boolean hasPermission(@NonNull Context context, String[] permissions) {
        // Returns true without asking the system when UIUtils.hasMarshmallow() is false or the
        // array is empty.
        if (!UIUtils.hasMarshmallow() || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, String[] permissions) {
        // Only the first permission is checked for a rationale; an empty array leaves the string
        // empty, so TextUtils.isEmpty skips that check.
        String permission = "";
        if (permissions.length > 0)
            permission = permissions[0];
        if ( !TextUtils.isEmpty(permission) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Log.e("permission","------展示“不在询问”字样-----");
        }
        Log.e("permission","---------------请求权限-------------");
        // Every request uses code 1, whatever permissions are passed, so a result handler cannot
        // tell requests apart by code.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION_CAMERA_CODE);
    }

    /**
     * 是否已经允许该权限
     *
     * @return true  即允许全部通过
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty array yields true, since no entry is denied.
        for (int grantResult : grantResults)
            if (grantResult == PackageManager.PERMISSION_DENIED)
                return false;
        return true;
    }
}
