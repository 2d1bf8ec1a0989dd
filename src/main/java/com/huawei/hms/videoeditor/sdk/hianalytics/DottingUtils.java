package com.huawei.hms.videoeditor.sdk.hianalytics;

import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Dotting tools
 */
@KeepOriginal
public class DottingUtils {

    /**
     * Posts event 11005. The arguments are, in order, main menu, action menu, asset type and edit
     * menu.
     */
    public static void postEvent11005(String param1, String param2, String param3, String param4) {
        HianalyticsEvent11005 builder = new HianalyticsEvent11005();
        builder.setMainMenu(param1);
        builder.setActionMenu(param2);
        builder.setAssetType(param3);
        builder.setEditMenu(param4);
        HianalyticsLogProvider.INSTANCE.postEvent(builder);
    }
}
