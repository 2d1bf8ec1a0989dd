package com.huawei.hms.videoeditor.ui.mediatemplate.utils;

import com.huawei.videoeditor.ha.grs.GrsForAppManager;

/**
 * Template Guide Utils
 */
public class TemplateGuideUtils {

    private static final String VIDEO_URL = "/cch5/AIBussiness-ScanKit/video/fa_card_guide.mp4";

    /**
     * get Video FilePath
     *
     * @return Video File Path
     */
    public static String getVideoFilePath(){
        // The relative path already begins with a slash, and the two parts are joined by plain
        // concatenation with no separator added.
        return GrsForAppManager.getInstance().getDomainByName("shareBaseUrl")+VIDEO_URL;
    }
}
