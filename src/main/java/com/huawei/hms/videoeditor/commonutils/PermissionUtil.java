/*
 * Answers whether this app holds one runtime permission by calling checkSelfPermission on the
 * AppUtilContext context, refusing an empty name. isMNC acts as the version gate in front of that
 * check.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

@TargetApi(Build.VERSION_CODES.M)
public final class PermissionUtil {
    /**
     * isMNC always returns true, so the result rests only on the name and checkSelfPermission.
     */
    public static boolean checkPermission(String permission) {
        if (!isMNC()) {
            return true;
        }
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        return AppUtilContext.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionUtil() {
    }

    public static boolean isMNC() {
        return true;
    }
}
