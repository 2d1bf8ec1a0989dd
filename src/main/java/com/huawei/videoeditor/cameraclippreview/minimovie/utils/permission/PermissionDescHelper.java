/*
 * Turns a list of runtime permission names into user-facing explanation text. A static map keyed
 * by permission holds two string resource ids per entry. The public getDescription resolves each
 * requested permission through the private overload, drops unknown and repeated texts, and joins
 * the rest line by line. PermissionDialog uses the result as the body of its explanation message.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission;

import android.Manifest;
import android.util.Pair;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The string tool of permission
 *
 */
public class PermissionDescHelper {
    private static final String TAG = "EasyPermission_Helper";

    /**
     * Maps a permission to a pair of string resource ids: first is the permission's display name,
     * second its reason. Both storage permissions share one pair, so they produce identical text.
     */
    private static final Map<String, Pair<Integer, Integer>> PERMISSION_DESCRIPTION_MAP = new HashMap<>();

    static {
        PERMISSION_DESCRIPTION_MAP.put(Manifest.permission.READ_EXTERNAL_STORAGE,
            new Pair<>(R.string.permission_storage_name, R.string.permission_reason_external_storage));
        PERMISSION_DESCRIPTION_MAP.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            new Pair<>(R.string.permission_storage_name, R.string.permission_reason_external_storage));
        PERMISSION_DESCRIPTION_MAP.put(Manifest.permission.RECORD_AUDIO,
            new Pair<>(R.string.permission_microphone_name, R.string.permission_microphone_description));
    }

    /**
     * get the description of permission for users
     *
     * @param permissions Description of Permission of dynamically applied fot first time
     * @return description description
     */
    public static String getDescription(List<String> permissions) {
        if (ArrayUtil.isEmpty(permissions)) {
            SmartLog.e(TAG, "getPermissionDescription permissions is null");
            return null;
        }
        // Keeps the order of first appearance, and contains() drops repeats. For example, READ and
        // WRITE storage plus RECORD_AUDIO give two entries, not three.
        List<String> descriptionList = new ArrayList<>();
        for (String permission : permissions) {
            String description = getDescription(permission);
            if (StringUtil.isNotEmpty(description) && !descriptionList.contains(description)) {
                descriptionList.add(description);
            }
        }
        // Reached when no requested permission is in the map, such as a list holding only the
        // camera permission; callers then get null, not an empty string.
        if (ArrayUtil.isEmpty(descriptionList)) {
            SmartLog.e(TAG, "getPermissionDescription descriptions is null");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int size = descriptionList.size();
        for (String description : descriptionList) {
            sb.append(description);
            // The separator goes only between entries, so two descriptions give the first, one
            // separator, then the second, with no trailing line break.
            if (i < size - 1) {
                sb.append(System.lineSeparator());
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * get description from Permission
     *
     * @param permission permission
     * @return description
     */
    private static String getDescription(String permission) {
        // A permission absent from the map returns null here, and the caller skips it.
        Pair<Integer, Integer> pair = PERMISSION_DESCRIPTION_MAP.get(permission);
        if (pair != null) {
            int permissionType = pair.first;
            int permissionDescription = pair.second;
            // The display-name resource is looked up with the already resolved reason text passed
            // as the extra argument to ResUtils.getString.
            return ResUtils.getString(AppContext.getContext(),
                permissionType, ResUtils.getString(AppContext.getContext(), permissionDescription));
        }
        return null;
    }
}
