package com.ixvotec.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the game needs at launch: the phone state (device ids for reports and
 * feedback) and external storage (logs, debug uploads, pictures).
 */
public class PermissionUtils {
    public static final int CODE_MULTI_PERMISSION = 100;

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * True when every required permission is granted already.
     */
    public static boolean checkPermissions(Activity activity) {
        return getNoGrantedPermissions(activity).isEmpty();
    }

    /**
     * Asks for the required permissions that are not granted yet; the answer comes to the
     * activity's onRequestPermissionsResult. With nothing left to ask, the grant hears it at once.
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> permissions = getNoGrantedPermissions(activity);
        if (permissions.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]),
                CODE_MULTI_PERMISSION);
    }

    private static List<String> getNoGrantedPermissions(Activity activity) {
        List<String> permissions = new ArrayList<String>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        return permissions;
    }
}
