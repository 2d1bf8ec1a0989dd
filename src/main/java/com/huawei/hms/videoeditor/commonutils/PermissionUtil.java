package com.huawei.hms.videoeditor.commonutils;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

@TargetApi(23)
public final class PermissionUtil {
    /**
     * isMNC always returns true, so the result rests only on the name and checkSelfPermission,
     * where 0 means granted.
     */
    public static boolean checkPermission(String str) {
        if (!isMNC()) {
            return true;
        }
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return AppUtilContext.getContext().checkSelfPermission(str) == 0;
    }

    private PermissionUtil() {
    }

    public static boolean isMNC() {
        return true;
    }
}
