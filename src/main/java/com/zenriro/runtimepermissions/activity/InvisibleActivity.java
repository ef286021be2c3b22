/*
 * Asks for one or more runtime permissions, given as a ";"-separated "permission" extra, and
 * reports a single granted-or-not result to the callback held by PermissionRequester. If at least
 * one permission is granted, or the user can still be asked again, the result is sent at once and
 * the activity finishes. If every permission is denied with no further prompts possible, it opens
 * this app's settings page instead. When the user comes back, onRestart rechecks the permissions
 * and reports that result.
 */
package com.zenriro.runtimepermissions.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.PermissionCallback;
import permission.PermissionRequester;

/**
 * 透明Activity，用来权限申请
 */
public class InvisibleActivity extends AppCompatActivity {

    private PermissionCallback callback;
    private String permission;

    //检查是否有权限
    private boolean hasPermission(Context context, String permission) {
        // Counts as granted when any one listed permission is granted. For example, "A;B" with
        // only B granted returns true.
        String[] permissions = permission.split(";");
        for (String s : permissions) {
            if (ContextCompat.checkSelfPermission(context, s) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开软件详情
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra has to be present, because it is split without a null check.
        permission = getIntent().getStringExtra("permission");
        callback = PermissionRequester.getCallback();
        ActivityCompat.requestPermissions(this, permission.split(";"), 1998);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Fetched again here and in onRestart instead of relying only on the field set in
        // onCreate.
        callback = PermissionRequester.getCallback();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果requestCode==1998
        if (requestCode == 1998) {
            //检查授权结果数组中，是否有任意一个授权
            for (int grantResult : grantResults) {
                //只要有一个授予，就通知调用者。
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    finish();
                    return;
                }
            }
            //检查是否有权限还可以再次申请（用户没有选择不再询问）
            boolean canAskAgain = false;
            // If no permission may show a rationale, which includes an empty results array, the
            // user is sent to settings and gets no result here.
            for (String s : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                    canAskAgain = true;
                    break;
                }
            }
            //用户只是拒绝了本次申请，通知调用者。
            if (canAskAgain) {
                if (callback != null)
                    callback.onResult(false);
                finish();
                return;
            }
            //用户拒绝并选择了不再询问，则打开应用设置页面，自己手动开启需要的权限
            openAppSettings();
        } else
            return;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        callback = PermissionRequester.getCallback();
        // Runs when the activity comes back into view, for example after the settings page, and
        // applies the same any-one-granted rule. The activity finishes even when there is no
        // callback.
        if (callback != null && permission != null) {
            callback.onResult(hasPermission(this, permission));
        }
        finish();
    }
}
