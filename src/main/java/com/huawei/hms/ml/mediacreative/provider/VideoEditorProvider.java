/*
 * Serves bundled font and music assets, their version and hash data, and a direct-connect flag to
 * other apps through a content provider. onCreate registers URI patterns on a static matcher.
 * query turns a matched URI into a cursor from the cursor-producer table. openFile streams an
 * asset chosen from the file-producer table through a pipe. Nothing matches until onCreate has
 * added the patterns.
 */
package com.huawei.hms.ml.mediacreative.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.handler.SlowMotionTransformHandler;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.CursorProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.FontFileVersionCursorProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.TypeFaceCursorProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.localmusiclistproducer.HwLocalMusicListCursorProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.localmusiclistproducer.LocalMusicVersionProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer.FileProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer.FontFileHashCursorProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer.FontFileProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer.MusicCoverFileProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.fileproducer.MusicFileProducer;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class VideoEditorProvider extends ContentProvider {
    private static final String TAG = "VideoEditorProvider";

    private static final String AUTHORITY_SUFFIX = ".provider";

    /**
     * Starts empty; addURI fills it with the patterns below, each mapped to one of the codes that
     * key the two producer tables.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    // 为不同的uri申请不同的标识码
    private static final int TYPEFACE = 1;

    private static final int TYPEFACE_NAME = 2;

    private static final int FONT_FILE_VERSION = 3;

    private static final int LOCAL_MUSIC_LIST = 4;

    private static final int LOCAL_MUSIC_NAME = 5;

    private static final int LOCAL_MUSIC_COVER = 6;

    private static final int LOCAL_MUSIC_VERSION = 7;

    /**
     * Registered with the matcher but given no producer; query recognises this URI by direct
     * comparison instead.
     */
    private static final int LOCAL_DIRECT_CONNECT = 8;

    private static final int FONTFILE_HASH = 15;

    private static final String COLUMN_NAME = "supportedDirectConnect";

    private static final String SPECIAL_CHARACTER = "../";

    /** 文件写入数组缓冲区大小 */
    private static final int BYTE_LENGTH = 1024;

    private static final int INVALID_NUM = -1;

    // 设置字体版本之前，进行native层的so加载
    static {
        HmcBase.init(null);
    }

    /**
     * query uses the entry whose producer reports a match for the URI; codes absent here, such as
     * the name and cover codes, yield no cursor.
     */
    private static final Map<Integer, CursorProducer> CURSOR_PRODUCER_MAP = new HashMap<Integer, CursorProducer>() {{
        put(TYPEFACE, new TypeFaceCursorProducer());
        put(FONT_FILE_VERSION, new FontFileVersionCursorProducer());
        put(LOCAL_MUSIC_LIST, new HwLocalMusicListCursorProducer());
        put(LOCAL_MUSIC_VERSION, new LocalMusicVersionProducer());
        put(FONTFILE_HASH, new FontFileHashCursorProducer());
    }};

    // 加载文件的类
    private static final Map<Integer, FileProducer> URI_PRODUCER_MAP = new HashMap<Integer, FileProducer>() {{
        // Only these three codes can be served by openFile; for any other URI the pipe writer
        // finds no file name and writes nothing.
        put(TYPEFACE_NAME, new FontFileProducer());
        put(LOCAL_MUSIC_NAME, new MusicFileProducer());
        put(LOCAL_MUSIC_COVER, new MusicCoverFileProducer());
    }};

    /**
     * 添加匹配，使用包名区分
     *
     * @param string authority
     */
    private void addURI(String authority) {
        URI_MATCHER.addURI(authority, "fonts" , TYPEFACE);
        URI_MATCHER.addURI(authority, "fonts/*", TYPEFACE_NAME);
        URI_MATCHER.addURI(authority, "version", FONT_FILE_VERSION);
        URI_MATCHER.addURI(authority, "listMusic", LOCAL_MUSIC_LIST);
        URI_MATCHER.addURI(authority, "music/*/*", LOCAL_MUSIC_NAME);
        URI_MATCHER.addURI(authority, "cover/*/*", LOCAL_MUSIC_COVER);
        URI_MATCHER.addURI(authority, "localMusicVersion", LOCAL_MUSIC_VERSION);
        URI_MATCHER.addURI(authority, "exportable",LOCAL_DIRECT_CONNECT);
        URI_MATCHER.addURI(authority,"font_hash",FONTFILE_HASH);
    }

    /**
     * Runs on the background thread that openPipeHelper starts. An unmatched URI, missing context
     * or read failure only logs and returns, after which the write end is closed and the client
     * reads an empty stream.
     */
    public class PipeWriter implements PipeDataWriter<Cursor> {
        @Override
        public void writeDataToPipe(@NonNull ParcelFileDescriptor output, @NonNull Uri uri, String mimeType, Bundle opts, Cursor args) {
            // findAny over a HashMap has no fixed order, so if several producers matched a URI the
            // chosen one would be arbitrary; an empty name marks no match.
            String filename = URI_PRODUCER_MAP.entrySet().stream()
                    .filter(entry -> entry.getValue().isMatch(URI_MATCHER, uri, entry.getKey()))
                    .findAny()
                    .map(entry -> entry.getValue().getFileName())
                    .orElse("");

            if (TextUtils.isEmpty(filename)) {
                SmartLog.w(TAG, "writeDataToPipe nothing hit.");
                return;
            }

            if (getContext() == null) {
                return;
            }

            // try-with-resources closes both streams, flushing the buffered output into the pipe
            // before the writer returns.
            try (InputStream inputStream = new BufferedInputStream(getContext().getAssets().open(filename));
                 OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(output.getFileDescriptor()))) {
                copyFileByStream(inputStream, outputStream);
            } catch (IOException exception) {
                SmartLog.e(TAG, "can not get file in fonts", exception);
            }
        }
    }

    private PipeWriter mPipeWriter = new PipeWriter();

    /**
     * Copies through a 1 MiB buffer (1024 × 1024 bytes) until read returns -1; flushing and
     * closing are left to the caller's try block.
     */
    private void copyFileByStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        final byte[] buff = new byte[BYTE_LENGTH * BYTE_LENGTH];
        int readLen =  inputStream.read(buff);
        while (readLen != INVALID_NUM) {
            outputStream.write(buff, 0, readLen);
            readLen =  inputStream.read(buff);
        }
    }
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        SafeBundle safeBundle = new SafeBundle(extras);
        // When the handler yields no result the caller still gets an empty, non-null Bundle.
        Optional<Bundle> result = SlowMotionTransformHandler.handle(getContext(), method, arg, safeBundle);
        if (result.isPresent()) {
            return result.get();
        }
        return new Bundle();
    }

    @Override
    public boolean onCreate() {
        String packageName;
        try {
            // A failure here is caught so the provider reports a failed start instead of crashing;
            // the patterns are then never registered.
            packageName = getContext().getApplicationInfo().packageName;
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "get package name failed.", e);
            return false;
        }

        addURI(LogMessageBuilder2.buildAuthority(packageName, AUTHORITY_SUFFIX));
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        ParcelFileDescriptor fileDescriptor = null;
        String decodedUri = null;
        try {
            // Checking the decoded string also catches percent-encoded forms of "../". The
            // FileNotFoundException is an IOException caught below, so the caller receives null
            // rather than an exception.
            decodedUri = Uri.decode(uri.toString());
            if (!TextUtils.isEmpty(decodedUri) && decodedUri.contains(SPECIAL_CHARACTER)) {
                throw new FileNotFoundException("uri path contain special character");
            }
            // The read end is returned at once while PipeWriter fills the write end on another
            // thread; the mode argument is not consulted.
            fileDescriptor = openPipeHelper(uri, null, null, null, mPipeWriter);
        } catch (IOException e) {
            SmartLog.e(TAG, "file IO exception", e);
        }
        return fileDescriptor;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String packageName;
        try {
            packageName = getContext().getApplicationInfo().packageName;
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "getApplicationInfo failed.", e);
            return null;
        }
        // Exact equality means a query string or extra path falls through to the producer table,
        // where this code has no entry.
        Uri mDirectConnect = Uri.parse("content://" + LogMessageBuilder2.buildAuthority(packageName,
            AUTHORITY_SUFFIX) + "/exportable");
        if (mDirectConnect.equals(uri)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_NAME});
            cursor.addRow(new Object[] {1});
            return cursor;
        }
        // Returns null both when no producer matches and when the matching producer yields an
        // empty Optional.
        return CURSOR_PRODUCER_MAP.entrySet().stream()
                .filter(entry -> entry.getValue().isMatch(URI_MATCHER, uri, entry.getKey()))
                .findAny()
                .map(entry -> entry.getValue().getCursorOpt(getContext()).orElse(null))
                .orElse(null);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // No rows are reported as deleted, inserted or updated, and every URI reports an empty
        // type.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
