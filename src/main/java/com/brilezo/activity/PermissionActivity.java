/*
 * Asks the user for a set of runtime permissions and reports the outcome to the caller as a result
 * code, without any layout of its own. A caller starts it through the static
 * startActivityForResult with the permission names. onCreate finishes at once with
 * PERMISSIONS_GRANTED when all are already held, and otherwise asks through PermissionControl. The
 * permission callback then returns PERMISSIONS_GRANTED, or it shows a dialog that cannot be
 * cancelled. That dialog's listener opens the app's system settings page or quits, and both
 * buttons end with PERMISSIONS_DENIED.
 */
package com.brilezo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.brilezo.R;
import com.brilezo.util.PermissionControl;

/**
 * 获取权限的Activity
 * PACKAGE_URL_SCHEME用于设置页面跳转
 */

public class PermissionActivity extends AppCompatActivity {

    /**
     * Key under which the permission names travel in the launching Intent; onCreate reads them
     * back with getStringArrayExtra.
     */
    private static final String EXTRA_PERMISSIONS = "key_extra_permission";
    // 启动的请求码
    public static final int KEY_REQUEST_CODE = 999;
    // 权限申请成功
    public static final int PERMISSIONS_GRANTED = 0;
    // 权限申请失败
    public static final int PERMISSIONS_DENIED = 1;
    // 设置界面跳转的Scheme
    private static final String PACKAGE_URL_SCHEME = "package:";


    //静态启动该Activity方法
    public static void startActivityForResult(Activity context, int requestCode, String[] permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // The caller's onActivityResult receives this requestCode with PERMISSIONS_GRANTED or
        // PERMISSIONS_DENIED as the result code.
        ActivityCompat.startActivityForResult(context, intent, requestCode, null);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取到传过来的权限申请列表
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        Log.e("permission", "Analyzing Permissions------------------>>>>>>>>");
        // 已有权限则直接返回，没有再申请
        if (PermissionControl.hasPermission(this, permissions)) {
            // 如果有权限了，回退，并返回成功的状态码
            Log.e("permission", "-------有权限，直接返回 has Permissions--------");
            // Set before finish so the caller sees the code; no request is made in this branch.
            setResult(PERMISSIONS_GRANTED);
            finish();
        } else {
            Log.e("permission", "--------没得权限，需要 request Permissions---------");
            // The activity stays open without a result until onRequestPermissionsResult runs.
            PermissionControl.requestPermission(this, permissions);
        }
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PermissionControl's request code is handled here. Any other code leaves the
        // activity open with no result set.
        if (requestCode == PermissionControl.REQUEST_PERMISSION_CAMERA_CODE) {
            Log.e("permission", "----------权限请求回调------------");
            // 判断所有权限是否已经申请成功
            if (PermissionControl.hasAllPermissionsGranted(grantResults)) {
                Log.e("permission", "---------------所有权限已经请求成功-------------------");
                setResult(PERMISSIONS_GRANTED);
                finish();
            } else {
                Log.e("permission", "-------------权限请求失败了~~~~~------------------");
                // 引导用户到应用设置页面去手动授权
                showPermissionDialog(this);
            }
        }
    }

    // 显示权限提示框
    private void showPermissionDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.permission_tips_help);
        builder.setMessage(R.string.permission_ask_again_help);
        builder.setNegativeButton(R.string.permission_quit, new PermissionListener(activity, R.string.permission_quit));
        builder.setPositiveButton(R.string.permission_settings, new PermissionListener(activity, R.string.permission_settings));
        // Back and outside taps cannot dismiss it, so one of the two buttons always decides the
        // result.
        builder.setCancelable(false);
        builder.show();
    }


    // 跳转页面
    private static class PermissionListener implements DialogInterface.OnClickListener {
        /**
         * Each listener is bound to the string resource of its own button, and onClick switches on
         * that id rather than on the which argument.
         */
        private Activity activity;
        private int stringResId;

        public PermissionListener(Activity activity, @StringRes int stringResId) {
            this.activity = activity;
            this.stringResId = stringResId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.e("permission", "-------------提示框点击事件---------------");
            switch (stringResId) {
                case R.string.permission_settings:
                    Log.e("permission", "--------------进入设置页面------------------");
                    // Opens the system details page for this app; the data URI is package:
                    // followed by the package name, e.g. a package named a.b gives package:a.b.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName());
                    intent.setData(uri);
                    activity.startActivity(intent);
                    // 进入设置后同样关闭本页面
                case R.string.permission_quit:
                    // 返回一个失败的状态码
                    Log.e("permission", "--------------关闭权限请求页面------------------");
                    // Reached from both buttons: the settings case has no break, so after starting
                    // settings it falls through here and the caller still gets PERMISSIONS_DENIED.
                    activity.setResult(PERMISSIONS_DENIED);
                    activity.finish();
                    break;
            }
        }
    }
}
