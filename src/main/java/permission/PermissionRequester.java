/*
 * Checks a named permission group and, if any one of its permissions is already granted, reports
 * true to the callback at once; otherwise it starts InvisibleActivity with the group's
 * permissions. The callback is kept in a static field that getCallback exposes, so a later request
 * replaces an earlier pending one.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenriro.runtimepermissions.activity.InvisibleActivity;

import androidx.core.content.ContextCompat;

import callback.PermissionCallback;

public class PermissionRequester {

    /**
     * Holds only the most recent request's callback and is shared by all callers.
     */
    private static PermissionCallback callback;

    public static void request(Context context, String group, PermissionCallback callback) {
        PermissionRequester.callback = callback;

        // 先检测是否已经授权
        if (hasAnyPermission(context, getPermissionsForGroup(group))) {
            // The callback runs synchronously on the caller's thread before request returns.
            callback.onResult(true);
        } else {
            Intent intent = new Intent(context, InvisibleActivity.class);

            // The permissions are passed as one semicolon-separated string under the key
            // "permission", not as an array.
            intent.putExtra("permission", getPermissionsForGroup(group));
            context.startActivity(intent);
        }
    }

    public static PermissionCallback getCallback() {
        return callback;
    }

    /**
     * Maps a permission group name to its permissions joined by semicolons; any group not listed
     * returns null, so request must be given one of the listed groups.
     */
    private static String getPermissionsForGroup(String group) {
        switch (group) {
            // 联系人
            case android.Manifest.permission_group.CONTACTS:
                return "android.permission.READ_CONTACTS;android.permission.WRITE_CONTACTS;android.permission.GET_ACCOUNTS";
            case android.Manifest.permission_group.PHONE:
                return "android.permission.READ_PHONE_STATE;android.permission.CALL_PHONE;android.permission.READ_CALL_LOG;"
                        + "android.permission.WRITE_CALL_LOG;com.android.voicemail.permission.ADD_VOICEMAIL;"
                        + "android.permission.USE_SIP;android.permission.PROCESS_OUTGOING_CALLS";
            case android.Manifest.permission_group.CALENDAR:
                return "android.permission.READ_CALENDAR;android.permission.WRITE_CALENDAR";
            case android.Manifest.permission_group.CAMERA:
                return "android.permission.CAMERA";
            case android.Manifest.permission_group.SENSORS:
                return "android.permission.BODY_SENSORS";
            case android.Manifest.permission_group.LOCATION:
                return "android.permission.ACCESS_FINE_LOCATION;android.permission.ACCESS_COARSE_LOCATION";
            case android.Manifest.permission_group.SMS:
                return "android.permission.READ_SMS;android.permission.RECEIVE_SMS;android.permission.SEND_SMS;"
                        + "android.permission.RECEIVE_WAP_PUSH;android.permission.RECEIVE_MMS";
            case android.Manifest.permission_group.MICROPHONE:
                // 录音权限
                return "android.permission.RECORD_AUDIO";
            case android.Manifest.permission_group.STORAGE:
                return "android.permission.READ_EXTERNAL_STORAGE;android.permission.WRITE_EXTERNAL_STORAGE";
            default:
                return null;
        }
    }

    /**
     * Returns true as soon as one permission is granted, so a group counts as granted even when
     * the others in it are denied.
     */
    private static boolean hasAnyPermission(Context context, String permissions) {
        String[] permissionArray = permissions.split(";");

        for (String permission : permissionArray) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
                return true;
        }

        return false;
    }
}
