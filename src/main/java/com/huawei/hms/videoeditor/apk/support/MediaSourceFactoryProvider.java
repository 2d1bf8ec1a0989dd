/*
 * Keeps one value of type n and uses it in two roles. As a score provider it rates each
 * DecoderInfo through isFormatSupported, and as an extractor factory it builds a single-element
 * extractor array.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

public final class MediaSourceFactoryProvider implements CodecLookup.ScoreProvider, ExtractorFactory
{
    public final n kind;
    
    public MediaSourceFactoryProvider(final n kind) {
        this.kind = kind;
    }
    
    // Scores a decoder: 1 if it supports the format, 0 if not, -1 if the query failed.
    @Override
    public final int checkSupport(final Object o) {
        final DecoderInfo decoderInfo = (DecoderInfo)o;
        // Starts at -1, so a swallowed QueryException yields -1 instead of propagating.
        int score = -1;
        try {
            score = decoderInfo.isFormatSupported(this.kind) ? 1 : 0;
        }
        catch (CodecLookup.QueryException ex) {}
        return score;
    }
    
    @Override
    public final Extractor[] createDefaultExtractors() {
        final n kind = this.kind;
        // Wraps a decoder from DecoderFactory.INSTANCE in a DecodingExtractor when the factory
        // supports the value, and otherwise falls back to DefaultMediaSourceFactory.b.
        return new Extractor[] { DecoderFactory.INSTANCE.supportsFormat(kind) ? new DecodingExtractor(DecoderFactory.INSTANCE.createDecoder(kind), kind) : new DefaultMediaSourceFactory.b(kind) };
    }
}
