/*
 * Empty type for the last AIModelDownloadStrategy constructor parameter, which Factory fills with
 * null.
 */
package com.huawei.hms.videoeditor.ai.download;

class ConstructorMarker {
    ConstructorMarker() {
    }
}
