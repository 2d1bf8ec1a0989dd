/*
 * Runnable that imports one song picked in an external music app. run queries that app's content
 * provider for the row tied to a session id and stores the row's fields. flush then copies the
 * song and its lyric into per-song folders under the app's files directory. It passes a MusicInfo
 * to the MusicSourceListener on the same thread. Existing non-empty destination files are reused,
 * and paths that resolve outside the music folder are refused before anything is written.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.util.FileSizeUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HwMusicReader implements Runnable {

    private static final String TAG = "HwMusicReader";
    public static final String HW_MUSIC = "music";

    private static final int BYTE_LENGTH = 1024;
    private static final int INVALID_NUM = -1;
    private static final String HW_MUSIC_RESULT_CODE = "resultCode";
    private static final String HW_MUSIC_LYRIC = "lyric";
    public static final String HW_MUSIC_SONG = "cloudMusic";
    public static final String HW_MUSIC_SONG_FILE_URI = "songFileUri";
    public static final String HW_MUSIC_SONG_ID = "songId";
    public static final String HW_MUSIC_SONG_NAME = "songName";
    public static final String HW_MUSIC_ARTIST_NAME = "artistName";
    public static final String HW_MUSIC_DURATION = "duration";
    public static final String HW_MUSIC_LYRIC_URI = "lyricUri";
    public static final String HW_MUSIC_LYRIC_NAME = "lyricName";

    /**
     * Receives the MusicInfo built in flush. It is not called when the provider cannot be
     * resolved, the cursor is null, a path check fails or an exception is thrown first.
     */
    private MusicSourceListener musicSourceListener;

    private String mHwMusicSongId;

    private String mHwMusicSongName;

    private String mHwMusicArtistName;

    private String mHwMusicSongUri;

    private String mHwMusicSongLyricName;

    private long mHwMusicSongDuration;

    private String mHwMusicSongLyricUri;

    /**
     * Read from the cursor but used only by toString.
     */
    private String mHwMusicResultCode;

    private MusicInfo mMusicInfo;

    private String mHwSessionId;

    /**
     * The session id is kept as its decimal string, e.g. 42 becomes "42", for building the query
     * URI.
     */
    public HwMusicReader(MusicSourceListener musicSourceListener, long sessionId) {
        this.musicSourceListener = musicSourceListener;
        mHwSessionId = String.valueOf(sessionId);
    }

    /**
     * Builds the same base folder that flush checks paths against: the canonical files directory
     * plus the "music" subfolder. The absolute path is used if canonicalisation fails.
     */
    public static String getCacheDirectory(Context context) {
        String appFilePath;
        try {
            appFilePath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "get AppFilePath fail");
            appFilePath = context.getFilesDir().getAbsolutePath();
        }
        return new StringBuilder(appFilePath).append(File.separator).append(HW_MUSIC).toString();
    }

    private void copy(Context context, Uri sourceUri, String destPath) {
        if (StringUtil.isEmpty(destPath)) {
            return;
        }

        File desFile = new File(destPath);
        // An existing non-empty destination is treated as already copied, so the same song id and
        // name are not fetched again. An empty leftover file is overwritten.
        if (desFile.exists()) {
            long length = FileSizeUtil.getFileSize(destPath, 1);
            if (length > 0) {
                SmartLog.i(TAG, "file exist,skip copy, size is:" + length);
                return;
            }
        }

        int tryTime = 0;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        ParcelFileDescriptor fd = null;
        try {
            // Up to three attempts to open the source descriptor
            while (tryTime < 3) {
                fd = context.getContentResolver().openFileDescriptor(sourceUri, "r");
                // Only a null descriptor is retried. A FileNotFoundException from
                // openFileDescriptor is an IOException and goes straight to the catch below.
                tryTime += 1;
                SmartLog.i(TAG, "copy start try times:" + tryTime);
                if (fd != null) {
                    break;
                }
            }
            if (fd == null) {
                SmartLog.i(TAG, "fd is invalid.");
                return;
            }

            inputStream = new BufferedInputStream(new FileInputStream(fd.getFileDescriptor()));
            outputStream = new BufferedOutputStream(FileUtil.openOutputStream(desFile, false));

            copyFileByStream(inputStream, outputStream);
        } catch (IOException exception) {
            SmartLog.e(TAG, "IOException happens when copy file", exception);
            // The partial destination is removed so that a later call does not find a non-empty
            // file and skip the copy.
            desFile.delete();
        } finally {
            // Runs on every path, including the early return for a null descriptor; CloseUtils is
            // given null for any resource that was never opened.
            CloseUtils.close(fd);
            CloseUtils.close(inputStream);
            CloseUtils.close(outputStream);
            SmartLog.i(TAG, "file copy success, size is: " + FileSizeUtil.getFileSize(destPath, 1) + "b");
        }
    }

    private void copyFileByStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        int chunkSize = 0;
        // 1 MiB buffer (1024 * 1024 = 1,048,576 bytes). Each pass writes exactly readLength bytes,
        // so a short final read copies no stale data from the previous pass.
        byte[] buffer = new byte[BYTE_LENGTH * BYTE_LENGTH];
        while (true) {
            int readLength = inputStream.read(buffer);
            if (readLength == -1) {
                break;
            }
            chunkSize += readLength;
            outputStream.write(buffer, 0, readLength);
        }
        SmartLog.d(TAG, "copyFileByStream Size:" + chunkSize);
        outputStream.flush();
    }

    private void fetchDataFromHwMusic() {
        SmartLog.i(TAG, "fetchDataFromHwMusic.");
        // Joins the provider URI, a slash, SESSION_ID_KEY, '=' and the session id, e.g.
        // ".../music_session_id=42" for session 42.
        String uriStr = new StringBuilder(HwMusicConstant.HW_MUSIC_URI_PROVIDER).append("/").append(HwMusicConstant.SESSION_ID_KEY).append("=").append(mHwSessionId).toString();
        Uri uri = Uri.parse(uriStr);
        Cursor cursor = null;
        try {
            // If the provider cannot be resolved, the fetch stops here with a log line and no
            // callback is made.
            ProviderInfo musicInfo = AppContext.getContext()
                    .getPackageManager()
                    .resolveContentProvider(HwMusicConstant.HW_MUSIC_PROVIDER, 131072);
            if (musicInfo == null) {
                SmartLog.i(TAG, "providerInfo is null");
                return;
            }
            cursor = AppContext.getContext().getContentResolver().query(uri, null, null, null);
            if (cursor == null) {
                SmartLog.i(TAG, "fetchDataFromHwMusic cursor is null");
                return;
            }
            int count = cursor.getCount();
            SmartLog.i(TAG, "fetchDataFromHwMusic cursor count:" + count);
            // Only the first row is read. A failed column lookup or read throws into the catch
            // below, and flush is then not reached.
            cursor.moveToNext();
            mHwMusicSongId = cursor.getString(cursor.getColumnIndex(HW_MUSIC_SONG_ID));
            mHwMusicSongUri = cursor.getString(cursor.getColumnIndex(HW_MUSIC_SONG_FILE_URI));
            mHwMusicSongName = cursor.getString(cursor.getColumnIndex(HW_MUSIC_SONG_NAME));
            mHwMusicArtistName = cursor.getString(cursor.getColumnIndex(HW_MUSIC_ARTIST_NAME));
            mHwMusicSongDuration = cursor.getLong(cursor.getColumnIndex(HW_MUSIC_DURATION));
            mHwMusicSongLyricName = cursor.getString(cursor.getColumnIndex(HW_MUSIC_LYRIC_NAME));
            mHwMusicSongLyricUri = cursor.getString(cursor.getColumnIndex(HW_MUSIC_LYRIC_URI));
            mHwMusicResultCode = cursor.getString(cursor.getColumnIndex(HW_MUSIC_RESULT_CODE));
            // The same uriStr is passed on and ends up in MusicInfo through setUri.
            flush(AppContext.getContext(), uriStr);
        } catch (Exception e) {
            // Failures raised inside flush and copy are also caught here, so none reaches the
            // thread running this Runnable.
            SmartLog.e(TAG, "updateData cursor exception happens,", e);
        } finally {
            CloseUtils.close(cursor);
        }
    }

    private void flush(Context context, String uri) {

        StringBuilder sb = new StringBuilder();
        // Layout: <files>/music/<songId>/cloudMusic/<songName> for the song and
        // <files>/music/<songId>/lyric/<lyricName> for the lyric.
        sb.append(getAppFilePath(context)).append("/").append(HW_MUSIC).append("/")
            .append(mHwMusicSongId).append("/");
        String musicPath = sb.toString();

        String osMusicSongPath = musicPath + HW_MUSIC_SONG;
        String osMusicLyricPath = musicPath + HW_MUSIC_LYRIC;
        String osMusicSongFilePath = new StringBuilder(osMusicSongPath).append("/").append(mHwMusicSongName).toString();
        String osMusicLyricFilePath = new StringBuilder(osMusicLyricPath).append("/").append(mHwMusicSongLyricName).toString();

        String musicBasePath = new StringBuilder(getAppFilePath(context)).append("/").append(HW_MUSIC).toString();
        // Both file paths must resolve strictly under <files>/music. For example, a song name of
        // "../../../x" canonicalises to <files>/x, and the whole import is abandoned with no
        // callback.
        if (!isInsideDirectory(musicBasePath, osMusicSongFilePath)
            || !isInsideDirectory(musicBasePath, osMusicLyricFilePath)) {
            SmartLog.e(TAG, "music path is out of music directory");
            return;
        }

        File songDir = new File(osMusicSongPath);
        File lyricDir = new File(osMusicLyricPath);
        // mkdirs results are only logged, not checked.
        if (!songDir.isDirectory()) {
            SmartLog.i(TAG, "make song dir result:" + songDir.mkdirs());
        }
        if (!lyricDir.isDirectory()) {
            SmartLog.i(TAG, "make lyric dir result:" + lyricDir.mkdirs());
        }
        SmartLog.i(TAG, "copy song");
        // The song is copied before the lyric. Each copy decides on its own whether to skip, so a
        // cached song with a missing lyric still gets its lyric copied.
        copy(context, Uri.parse(mHwMusicSongUri), osMusicSongFilePath);

        SmartLog.i(TAG, "copy lyric");
        copy(context, Uri.parse(mHwMusicSongLyricUri), osMusicLyricFilePath);

        // The clip spans the whole song, from start 0 to an end equal to the provider's duration.
        // The name drops the file extension. path points at the local copy, while setHwMusicUri
        // keeps the provider's song URI.
        mMusicInfo = new MusicInfo();
        mMusicInfo.setName(trimSongName(mHwMusicSongName));
        mMusicInfo.setPath(osMusicSongFilePath);
        mMusicInfo.setStart(0L);
        mMusicInfo.setEnd(mHwMusicSongDuration);
        mMusicInfo.setDuration(mHwMusicSongDuration);
        mMusicInfo.setUri(uri);
        mMusicInfo.setHwMusicUri(mHwMusicSongUri);
        // Called on the thread that runs this Runnable.
        musicSourceListener.onMusicSelected(mMusicInfo);
        SmartLog.i(TAG, "flush finished.");
    }

    private String getAppFilePath(Context context) {
        String appFilePath;
        try {
            appFilePath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, "get AppFilePath fail");
            appFilePath = context.getFilesDir().getAbsolutePath();
        }
        return appFilePath;
    }

    private boolean isInsideDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator means the base folder itself, and a sibling such as
            // <files>/music2, do not count as inside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // If either path cannot be canonicalised the check fails, which makes flush stop
            // without copying.
            SmartLog.e(TAG, "get canonical path fail");
            return false;
        }
    }

    /**
     * Cuts at the last '.'. For example, "a.b.mp3" has its last dot at index 3, so characters 0 to
     * 3 are requested from StringUtil.substring. A null or empty name, or one with no dot, is
     * returned unchanged.
     */
    private String trimSongName(String songName) {
        if (songName != null && songName.length() > 0) {
            int index = songName.lastIndexOf('.');
            if (index > INVALID_NUM && index < songName.length()) {
                songName = StringUtil.substring(songName, 0, index);
            }
        }
        return songName;
    }

    @Override
    public String toString() {
        // Song URI and song name are written as "***". Id, artist, duration, lyric URI and result
        // code appear as read.
        StringBuilder sb = new StringBuilder("musicId:");
        sb.append(mHwMusicSongId).append(",songUri:").append("***").append(",songName:");
        sb.append("***").append(",artistName:").append(mHwMusicArtistName).append(",songDuration:");
        return sb.append(mHwMusicSongDuration).append(",lyricUri:").append(mHwMusicSongLyricUri)
            .append(",resultCode:").append(mHwMusicResultCode).toString();
    }

    @Override
    public void run() {
        fetchDataFromHwMusic();
    }
}
