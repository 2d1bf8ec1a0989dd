package com.huawei.hms.videoeditor.ai.humantracking;

/**
 * Marker type of the AIHumanTrackingAnalyzerSetting constructor; no instance is ever made.
 */
final class SettingAccess {
    private SettingAccess() {
    }
}
