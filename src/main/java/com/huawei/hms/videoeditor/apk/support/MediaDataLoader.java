/*
 * Loads one page of media rows from the content resolver and emits them as a list of BaseEntity.
 * subscribe builds a SQL selection with getSelection and matching arguments with getSelectionArgs,
 * both from the media mode and the bucket. It pages by pageIndex and pageSize and records in
 * pageParams.hasMore whether a full page came back. readMediaRows then drops rows whose file is
 * gone or whose format the mode excludes, and converts the rest. Exceptions go to the observer's
 * onError, and any cursor that was opened is closed on each exit path.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Application;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.media.impl.MediaConfigs;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class MediaDataLoader extends MediaLoader<List<BaseEntity>> {
    public final Application application;
    /**
     * -1 means no bucket filter: getSelection and getSelectionArgs then leave out both the
     * bucket_id term and its argument.
     */
    public final long bucketId;
    /**
     * pageIndex is 1-based, since the offset is (pageIndex - 1) * pageSize; subscribe writes
     * hasMore back into this shared object.
     */
    public final PageParams pageParams;

    public MediaDataLoader(Application application, long bucketId, PageParams pageParams, MediaConfigs mediaConfigs) {
        super(mediaConfigs);
        this.application = application;
        this.bucketId = bucketId;
        this.pageParams = pageParams;
    }

    /**
     * The ? placeholders line up in order with getSelectionArgs: the media type first (two of them
     * in mode 0), then the bucket id when bucketId is not -1. Every non-null result ends with the
     * size condition, and an unknown mode logs and returns null.
     */
    public final String getSelection(long bucketId) {
        String durationCondition = getDurationCondition();
        String sizeCondition = getSizeCondition();
        String mimeTypeCondition = getMimeTypeCondition();
        int mode = this.mediaConfigs.mediaMode.type;
        if (mode != 0) {
            if (mode == 1) {
                // Mode 1 with bucket 5 gives "(media_type=?<mime>) AND bucket_id=? AND <size>"
                // with the arguments {"1", "5"}.
                StringBuilder builder = LogMessageBuilder2.concatThreeStrings("(", "media_type", "=?");
                builder.append(mimeTypeCondition);
                builder.append(") AND ");
                if (bucketId != -1) {
                    builder.append("bucket_id");
                    builder.append("=? AND ");
                }
                builder.append(sizeCondition);
                return builder.toString();
            } else if (mode == 2) {
                StringBuilder builder = EditorUtils.concatFiveStrings("(", "media_type", "=?", mimeTypeCondition, " AND ");
                builder.append(durationCondition);
                builder.append(") AND ");
                if (bucketId != -1) {
                    builder.append("bucket_id");
                    builder.append("=? AND ");
                }
                builder.append(sizeCondition);
                return builder.toString();
            } else if (mode != 3) {
                FaqLogger.e("LoadMediaDataObservable", "getPageSelection with default!!!");
                return null;
            } else {
                StringBuilder builder = EditorUtils.concatFiveStrings("(", "media_type", "=?", mimeTypeCondition, " AND ");
                builder.append(durationCondition);
                builder.append(") AND ");
                if (bucketId != -1) {
                    builder.append("bucket_id");
                    builder.append("=? AND ");
                }
                builder.append(sizeCondition);
                return builder.toString();
            }
        } else {
            // The duration condition is joined by AND only to the second media_type term, and SQL
            // binds AND tighter than OR, so in mode 0 only that type is limited by duration.
            StringBuilder builder = EditorUtils.concatFiveStrings("(", "media_type", "=?", mimeTypeCondition, " OR ");
            LogUtils.appendAll(builder, "media_type", "=? AND ", durationCondition, ") AND ");
            if (bucketId != -1) {
                builder.append("bucket_id");
                builder.append("=? AND ");
            }
            builder.append(sizeCondition);
            return builder.toString();
        }
    }

    /**
     * Runs the paged query, sets hasMore, converts the rows and emits them once. An Exception
     * reaches onError wrapped in EmptyResult; any other throwable is rethrown after the cursor is
     * closed.
     */
    @Override
    public final void subscribe(Emitter<List<BaseEntity>> emitter) {
        boolean isAndroidR;
        Cursor cursor = null;
        try {
            // From API 30 the limit and offset go into a query-argument Bundle; lower levels
            // append them as SQL to the sort order string instead.
            if (Build.VERSION.SDK_INT >= 30) {
                isAndroidR = true;
            } else {
                isAndroidR = false;
            }
            if (isAndroidR) {
                String selection = getSelection(this.bucketId);
                String[] selectionArgs = getSelectionArgs(this.bucketId);
                PageParams params = this.pageParams;
                // The offset counts skipped rows: pageIndex 3 with pageSize 20 skips 40 rows and
                // returns at most 20.
                Bundle queryArgs = MediaQueryHelper.buildQueryArgs(selection, selectionArgs, params.pageSize, (params.pageIndex - 1) * params.pageSize);
                cursor = this.application.getContentResolver().query(MediaLoader.QUERY_URI, MediaLoader.PROJECTION, queryArgs, null);
            } else {
                int pageSize = this.pageParams.pageSize;
                PageParams params = this.pageParams;
                // For pageIndex 1 and pageSize 20 this is "date_modified DESC limit 20 offset 0",
                // newest modified first.
                String sortOrder = "date_modified DESC limit " + pageSize + " offset " + (params.pageIndex - 1) * params.pageSize;
                cursor = this.application.getContentResolver().query(MediaLoader.QUERY_URI, MediaLoader.PROJECTION, getSelection(this.bucketId), getSelectionArgs(this.bucketId), sortOrder);
            }
            boolean hasMore = false;
            // A full page only suggests that more rows exist: with exactly 40 matches and pageSize
            // 20, page 2 still reports true and page 3 comes back empty.
            if (cursor != null && cursor.getCount() >= this.pageParams.pageSize) {
                hasMore = true;
            }
            this.pageParams.hasMore = hasMore;
            // hasMore is written before this check, so a null cursor leaves it false and ends the
            // call with nothing emitted and no error reported.
            if (cursor == null) {
                return;
            }
            ArrayList<BaseEntity> arrayList = new ArrayList<>();
            if (cursor.getCount() > 0) {
                String[] projection = MediaLoader.PROJECTION;
                // getColumnIndexOrThrow throws IllegalArgumentException for a projection column
                // the cursor lacks, and the catch turns that into onError. The indexes are passed
                // in projection order, so the order of PROJECTION must match the parameter order
                // of readMediaRows.
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
                int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow(projection[1]);
                int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow(projection[2]);
                int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow(projection[3]);
                int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow(projection[4]);
                int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow(projection[5]);
                int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow(projection[6]);
                int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow(projection[7]);
                int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow(projection[8]);
                int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow(projection[9]);
                int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow(projection[10]);
                int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow(projection[11]);
                // Needed because readMediaRows reads the current row before its first moveToNext.
                cursor.moveToFirst();
                readMediaRows(cursor, arrayList, columnIndexOrThrow, columnIndexOrThrow2, columnIndexOrThrow3,
                        columnIndexOrThrow4, columnIndexOrThrow5, columnIndexOrThrow6, columnIndexOrThrow7,
                        columnIndexOrThrow8, columnIndexOrThrow9, columnIndexOrThrow10, columnIndexOrThrow11,
                        columnIndexOrThrow12);
            }
            // The cursor is closed only after emit returns; if emit throws, the catch below
            // reports it through onError and closes the cursor.
            emitter.emit(arrayList);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            ((ResultListener2) emitter.observer).onError(new EmptyResult(e));
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable throwable) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Reads each row from the current position to the end in a do-while, so the cursor must
     * already sit on a valid row. Each continue jumps to the moveToNext condition, so skipped rows
     * still advance the cursor. Kept rows are appended to list in cursor order.
     */
    public final void readMediaRows(Cursor cursor, ArrayList<BaseEntity> list, int idColumn, int pathColumn,
            int mimeTypeColumn, int widthColumn, int heightColumn, int durationColumn, int sizeColumn,
            int displayNameColumn, int bucketNameColumn, int dateAddedColumn, int dateModifiedColumn,
            int orientationColumn) {
        do {
            long id = cursor.getLong(idColumn);
            String mimeType = cursor.getString(mimeTypeColumn);
            String resolvedMimeType = "image/jpeg";
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "image/jpeg";
            }
            String path = cursor.getString(pathColumn);
            // Depending on StorageFeatures.useContentUri(), this is either a content URI built
            // from the id and MIME type or the raw file path.
            String uri = StorageFeatures.useContentUri() ? MediaQueryHelper.toContentUri(id, mimeType) : path;
            // new File(null) throws NullPointerException, so a row with no path is logged and
            // skipped here, as are rows whose path is missing or is not a regular file.
            try {
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
            } catch (Throwable throwable) {
                FaqLogger.e("model_medias", CommonUtils.newBuilderWith("doQuery delete file error").append(throwable.getMessage()).toString());
                continue;
            }
            // For ".../photo.png" the extension "png" is looked up first, then the file name in
            // the URLConnection map; a non-empty result replaces the image/jpeg fallback.
            if (mimeType.endsWith("image/*")) {
                // Generic image type: resolve the real one from the file extension
                String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path);
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl.toLowerCase(Locale.getDefault()));
                if (TextUtils.isEmpty(mimeTypeFromExtension)) {
                    mimeTypeFromExtension = URLConnection.getFileNameMap().getContentTypeFor(new File(path).getName());
                }
                if (!TextUtils.isEmpty(mimeTypeFromExtension)) {
                    resolvedMimeType = mimeTypeFromExtension;
                }
                // This casts mediaMode to ImageMediaOptions, so a generic image row under another
                // mode type throws ClassCastException, and subscribe reports it through onError
                // for the whole page.
                if (!((ImageMediaOptions) this.mediaConfigs.mediaMode).isSupportGif() && StringFormatUtil.isGifMime(resolvedMimeType)) {
                    continue;
                }
            } else {
                resolvedMimeType = mimeType;
            }
            MediaMode mediaMode = this.mediaConfigs.mediaMode;
            // WebP and BMP files are dropped by path suffix only when the mode is
            // ImageMediaOptions and that format is switched off; other mode types keep them.
            if ((mediaMode instanceof ImageMediaOptions) && !((ImageMediaOptions) mediaMode).isSupportWebp()
                    && path.toLowerCase(Locale.getDefault()).endsWith(".webp")) {
                continue;
            }
            MediaMode mediaMode2 = this.mediaConfigs.mediaMode;
            if (((mediaMode2 instanceof ImageMediaOptions) && !((ImageMediaOptions) mediaMode2).isSupportBmp()
                    && path.toLowerCase(Locale.getDefault()).endsWith(".bmp")) || resolvedMimeType.endsWith("image/*")) {
                continue;
            }
            int width = cursor.getInt(widthColumn);
            int height = cursor.getInt(heightColumn);
            int orientation = cursor.getInt(orientationColumn);
            // Rotated images report their displayed size: 4000 x 3000 stored at 90 degrees becomes
            // width 3000, height 4000.
            if (orientation == 90 || orientation == 270) {
                width = cursor.getInt(heightColumn);
                height = cursor.getInt(widthColumn);
            }
            long duration = cursor.getLong(durationColumn);
            long size = cursor.getLong(sizeColumn);
            String displayName = cursor.getString(displayNameColumn);
            String bucketName = cursor.getString(bucketNameColumn);
            long dateAdded = cursor.getLong(dateAddedColumn);
            // The video and audio checks test the stored mimeType, not resolvedMimeType.
            if (StringFormatUtil.isVideoMime(mimeType)) {
                VideoMediaMode videoMediaMode = (VideoMediaMode) this.mediaConfigs.mediaMode;
                videoMediaMode.getDurationLimit();
                videoMediaMode.getSizeLimit();
                // A video is dropped when its duration is 0, its size is not positive, or it is a
                // 3gp, avi or mpeg type the mode does not support. The mode is cast to
                // VideoMediaMode, which throws ClassCastException for other mode types.
                if (duration == 0 || size <= 0
                        || (!videoMediaMode.isSupport3gp() && mimeType.startsWith("video/3gp"))
                        || (!videoMediaMode.isSupportAvi() && mimeType.startsWith("video/avi"))
                        || (!videoMediaMode.isSupportMpeg() && mimeType.startsWith("video/mpeg"))) {
                    continue;
                }
            }
            if (StringFormatUtil.isAudioMime(mimeType)) {
                Objects.requireNonNull((AudioMediaMode) this.mediaConfigs.mediaMode);
                // Audio is kept only with a nonzero duration, a positive size and a path ending in
                // .amr, .mp3 or .m4a in any letter case, so "song.MP3" passes.
                boolean supported = duration != 0 && size > 0 && (path.toLowerCase(Locale.getDefault()).endsWith(".amr") || path.toLowerCase(Locale.getDefault()).endsWith(".mp3") || path.toLowerCase(Locale.getDefault()).endsWith(".m4a"));
                if (!supported) {
                    continue;
                }
            }
            // The loader's bucketId, which is -1 when unfiltered, is stored with each entity.
            list.add(BaseEntity.create(id, uri, path, bucketName, displayName, duration, resolvedMimeType, width, height, size, dateAdded, this.bucketId, cursor.getLong(dateModifiedColumn)));
        } while (cursor.moveToNext());
    }

    /**
     * Returns one argument without a bucket and two with one: (3, 7) gives {"3", "7"}.
     */
    public final String[] buildSelectionArgs(int mediaType, long bucketId) {
        if (bucketId == -1) {
            return new String[]{String.valueOf(mediaType)};
        }
        return new String[]{String.valueOf(mediaType), String.valueOf(bucketId)};
    }

    /**
     * Mode 1 maps to media type 1, mode 2 to 3 and mode 3 to 2, matching the MediaStore image,
     * video and audio codes; mode 0 passes 1 and 3 together. Unknown modes log and return null, as
     * getSelection does for the same modes.
     */
    public final String[] getSelectionArgs(long bucketId) {
        int mode = this.mediaConfigs.mediaMode.type;
        if (mode != 0) {
            if (mode == 1) {
                return buildSelectionArgs(1, bucketId);
            }
            if (mode == 2) {
                return buildSelectionArgs(3, bucketId);
            }
            if (mode != 3) {
                FaqLogger.e("LoadMediaDataObservable", "getPageSelectionArgs with default!!!");
                return null;
            }
            return buildSelectionArgs(2, bucketId);
        } else if (bucketId == -1) {
            return new String[]{String.valueOf(1), String.valueOf(3)};
        } else {
            return new String[]{String.valueOf(1), String.valueOf(3), String.valueOf(bucketId)};
        }
    }
}
