/*
 * Supplies the app name that PetalGrsManager sets on its GrsBaseInfo.
 */
package com.huawei.hms.videoeditor.ui.common.grs;

public class GrsSerNameConfig {
    // App name
    public static final String APP_NAME = "petalVideoEditor";
}
