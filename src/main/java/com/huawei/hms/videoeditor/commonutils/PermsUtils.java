package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermsUtils {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onHereToPermissionsDenied(int i, List<String> list);

        void onHereToPermissionsGranted(int i, List<String> list);
    }

    /**
     * Returns true for an empty list. A null context throws IllegalArgumentException rather than
     * returning false.
     */
    public static boolean isPermissions(Context context, String... strArr) {
        if (context != null) {
            for (String str : strArr) {
                if (ContextCompat.checkSelfPermission(context, str) != 0) {
                    return false;
                }
            }
            return true;
        }
        throw new IllegalArgumentException("Can't check permissions for null context");
    }

    /**
     * Splits results by grant state (0 means granted) and notifies each PermissionCallbacks in
     * objArr, granted list first; other objects are ignored. iArr must be at least as long as
     * strArr. The same list instances go to every callback.
     */
    public static void onRequestPermissionsResult(int i, String[] strArr, int[] iArr, Object... objArr) {
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (int i2 = 0; i2 < strArr.length; i2++) {
            String str = strArr[i2];
            if (iArr[i2] == 0) {
                arrayList.add(str);
            } else {
                arrayList2.add(str);
            }
        }
        for (Object obj : objArr) {
            if (!arrayList.isEmpty() && (obj instanceof PermissionCallbacks)) {
                ((PermissionCallbacks) obj).onHereToPermissionsGranted(i, arrayList);
            }
            if (!arrayList2.isEmpty() && (obj instanceof PermissionCallbacks)) {
                ((PermissionCallbacks) obj).onHereToPermissionsDenied(i, arrayList2);
            }
        }
    }
}
