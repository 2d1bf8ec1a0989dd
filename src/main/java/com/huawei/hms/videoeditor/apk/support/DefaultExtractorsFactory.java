/*
 * Builds the ordered list of media extractors to try on a stream. A file type inferred from the
 * response headers goes first, then a different type inferred from the URI, then each remaining
 * type in EXTRACTOR_ORDER. The skip checks keep any type from being added twice. addExtractor
 * turns a type number into its extractor instances. Type 4 looks up an optional FLAC extension
 * through reflection and keeps the result in the shared FLAC_STATE for later calls.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.net.Uri;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DefaultExtractorsFactory implements ExtractorFactory {
    /**
     * This is the fallback order for types not already added. The value 13 is absent, and
     * addExtractor has no case for it, so that type adds nothing.
     */
    public static final int[] EXTRACTOR_ORDER = {
            5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 14,
    };

    /**
     * Caches the FLAC extension lookup. loaded marks that a lookup has finished. constructor stays
     * null when the extension class is missing or reports itself unavailable.
     */
    public static final class FlacLoadState {
        @Nullable
        @GuardedBy("extensionLoaded")
        public Constructor<? extends Extractor> constructor;

        public final AtomicBoolean loaded = new AtomicBoolean(false);
    }

    /**
     * The field is static, so every factory instance reuses the outcome of the first completed
     * lookup.
     */
    public static final FlacLoadState FLAC_STATE = new FlacLoadState();

    @Override
    public final synchronized Extractor[] createDefaultExtractors() {
        return createExtractors(Uri.EMPTY, new HashMap<>());
    }

    @Override
    public final synchronized Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        List<Extractor> extractors = new ArrayList<>(EXTRACTOR_ORDER.length);
        int mimeTypeFileType = AsyncTaskRunner.inferFileTypeFromResponseHeaders(responseHeaders);
        if (mimeTypeFileType != -1) {
            addExtractor(mimeTypeFileType, extractors);
        }
        int uriFileType = AsyncTaskRunner.inferFileTypeFromUri(uri);
        // The URI type is skipped when it equals the header type, so its extractors are not added
        // twice.
        if (uriFileType != -1 && uriFileType != mimeTypeFileType) {
            addExtractor(uriFileType, extractors);
        }
        for (int fileType : EXTRACTOR_ORDER) {
            // For example, with header type 8 and URI type -1, the list starts with the two type-8
            // extractors and then follows EXTRACTOR_ORDER without 8.
            if (fileType != mimeTypeFileType && fileType != uriFileType) {
                addExtractor(fileType, extractors);
            }
        }
        return extractors.toArray(new Extractor[extractors.size()]);
    }

    /**
     * Appends the extractors for one type. Type 8 adds two extractors, and a type with no case
     * adds none.
     */
    public final void addExtractor(int fileType, List<Extractor> extractors) {
        switch (fileType) {
            case 0:
                extractors.add(new AdtsExtractor());
                break;
            case 1:
                extractors.add(new AacExtractor());
                break;
            case 2:
                extractors.add(new AdtsExtractor2());
                break;
            case 3:
                extractors.add(new AmrExtractor(0));
                break;
            case 4:
                // Prefers the FLAC extension when it is bundled and its library is available.
                Constructor<? extends Extractor> constructor;
                FlacLoadState flacLoadState = FLAC_STATE;
                // Locking on the flag serializes the lookup. Concurrent callers neither repeat the
                // reflection nor read a half-set constructor.
                synchronized (flacLoadState.loaded) {
                    if (flacLoadState.loaded.get()) {
                        constructor = flacLoadState.constructor;
                    } else {
                        try {
                            Class<?> flacExtractorClass;
                            Class<?> flacLibraryClass = Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary");
                            // isAvailable is called as a static method. Any result other than
                            // Boolean TRUE leaves the constructor null.
                            boolean flacIsAvailable = Boolean.TRUE.equals(flacLibraryClass.getMethod("isAvailable").
                                    invoke(null));
                            if (flacIsAvailable) {
                                flacExtractorClass = Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor");
                                flacLoadState.constructor = flacExtractorClass.asSubclass(Extractor.class).getConstructor(int.class);
                            }
                        } catch (ClassNotFoundException e) {
                            // The FLAC extension is not bundled.
                        } catch (Exception e) {
                            // Other reflection failures propagate before loaded is set, so the
                            // next call tries the lookup again.
                            throw new RuntimeException("Error instantiating FLAC extension", e);
                        }
                        // This is set even when the class is missing or unavailable, so those
                        // outcomes are also cached as a null constructor.
                        flacLoadState.loaded.set(true);
                        constructor = flacLoadState.constructor;
                    }
                }
                Extractor extractor = null;
                if (constructor != null) {
                    try {
                        extractor = (Extractor)constructor.newInstance(0);
                    } catch (Exception e) {
                        throw new IllegalStateException("Unexpected error creating FLAC extractor", e);
                    }
                }
                if (extractor != null) {
                    extractors.add(extractor);
                    break;
                } else {
                    // Without a usable extension, FallbackFlacExtractor takes its place, so type 4
                    // always adds one extractor.
                    extractors.add(new FallbackFlacExtractor());
                    break;
                }
            case 5:
                extractors.add(new FlvExtractor());
                break;
            case 6:
                extractors.add(new MatroskaExtractor(0));
                break;
            case 7:
                extractors.add(new Mp3Extractor(0));
                break;
            case 8:
                // Within type 8, the fragmented MP4 extractor is tried before the plain one.
                extractors.add(new FragmentedMp4Extractor(0, Collections.emptyList(), null));
                extractors.add(new Mp4Extractor(0));
                break;
            case 9:
                extractors.add(new FlacExtractor());
                break;
            case 10:
                extractors.add(new PsExtractor());
                break;
            case 11:
                extractors.add(new TsExtractor());
                break;
            case 12:
                extractors.add(new WavExtractor());
                break;
            case 14:
                extractors.add(new JpegExtractor());
                break;
        }
    }
}
