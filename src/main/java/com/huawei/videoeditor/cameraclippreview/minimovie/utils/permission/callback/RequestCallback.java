/*
 * Receives a permission request's outcome: an all-granted flag plus lists of granted and denied
 * permissions.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback;

import java.util.List;

public interface RequestCallback {

    void onResult(boolean isAllGranted, List<String> allGrantedList, List<String> deniedList);

}
