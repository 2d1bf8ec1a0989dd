/*
 * Supplies extractor arrays; unless overridden, createExtractors ignores the URI and response
 * headers and returns createDefaultExtractors.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface ExtractorFactory {
    boolean INITIALIZED = initialize();

    // Loads EmptyExtractorFactory together with this interface.
    static boolean initialize() {
        EmptyExtractorFactory instance = EmptyExtractorFactory.INSTANCE;
        return true;
    }

    Extractor[] createDefaultExtractors();
    default Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return createDefaultExtractors();
    }
}
