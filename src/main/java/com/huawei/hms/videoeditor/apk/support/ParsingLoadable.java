/*
 * A loadable task that opens a data source for one URI, hands the stream to a parser and keeps the
 * parsed value. A loader thread calls load. The volatile result lets another thread read the value
 * once loading ends, and the result stays null if parsing throws.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class ParsingLoadable<T> implements Loader.Loadable {

    public final long loadTaskId;

    /**
     * Wraps the given source so that bytes read can be counted; the count is reset at the start of
     * each load.
     */
    public final StatsDataSource dataSource;

    public final DataSpec dataSpec;

    public final int type;

    public final Parser<? extends T> parser;

    @Nullable
    public volatile T result;

    /**
     * Receives the resolved URI and the open stream; load closes the stream after parse returns or
     * throws.
     */
    public interface Parser<T> {
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public ParsingLoadable(DataSource source, Uri uri, int type, Parser<? extends T> parser) {
        Map<String, String> emptyMap = Collections.emptyMap();
        Checks.checkNotNull(uri, "The uri must be set.");
        DataSpec spec = new DataSpec(uri, 0L, 1, null, emptyMap, 0L, -1L, null, 1, null);
        this.dataSource = new StatsDataSource(source);
        this.dataSpec = spec;
        this.type = type;
        this.parser = parser;
        this.loadTaskId = LoadEventInfo.getNewId();
    }

    @Override
    public final void load() throws IOException {
        this.dataSource.bytesRead = 0L;
        DataSourceInputStream inputStream = new DataSourceInputStream(this.dataSource, this.dataSpec);
        try {
            // open eagerly so the resolved uri is known before parsing
            if (!inputStream.opened) {
                inputStream.dataSource.open(inputStream.dataSpec);
                inputStream.opened = true;
            }
            Uri uri = this.dataSource.getUri();
            Objects.requireNonNull(uri);
            this.result = this.parser.parse(uri, inputStream);
        } finally {
            Flags.closeQuietly(inputStream);
        }
    }

    @Override
    public final void cancelLoad() {
    }
}
