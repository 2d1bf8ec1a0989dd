// Stand-in for the ads SDK's app download state (an ads SDK enum, renamed here). Callers go by ordinal: 3 and 4 are the
// states of a download under way, 8 the install under way.
package com.huawei.hms.videoeditor.apk.support;

public enum AppStatus {
    DOWNLOAD,
    INSTALLED,
    DOWNLOADFAILED,
    DOWNLOADING,
    PAUSE,
    WAITING_FOR_WIFI,
    DOWNLOADED,
    INSTALL,
    INSTALLING
}
