package com.huawei.videoeditor.editor.data.parser;

import com.huawei.videoeditor.R;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.editor.data.entry.LocalMusic;
import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.data.entry.MusicStyle;
import com.huawei.videoeditor.editor.data.entry.MusicStyleInfo;
import com.huawei.videoeditor.editor.data.entry.PresetMusic;
import com.huawei.videolib.bgm.AssetsBgm;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.bgm.FileBgm;
import com.huawei.videolib.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This type is the utils of music.
 *
 */
public class MusicDataUtils {
    /**
     * The position in this list is the musicStyle value that getMusicStyleName resolves, so
     * reordering or inserting entries changes the name shown for every existing style value.
     */
    private static final List<Integer> MUSIC_STYLE_LIST = new ArrayList<Integer>() {
        {
            add(R.string.music_style_main_push);
            add(R.string.music_style_humanizing);
            add(R.string.music_style_life);
            add(R.string.music_style_children);
            add(R.string.music_style_sport);
            add(R.string.music_style_love);
            add(R.string.music_style_party);
            add(R.string.music_style_legend);
            add(R.string.music_style_restaurant);
            add(R.string.music_style_circus);
            add(R.string.music_style_clean);
            add(R.string.music_style_gym);
            add(R.string.music_style_mecha);
        }
    };

    private static final String AUDIO_MIME_PREFIX = "audio/";

    /**
     * Caches one parse verdict per path and never evicts it, so a path keeps its first result for
     * the life of the process.
     */
    private static final Map<String, Boolean> MUSIC_FILE_VALID_MAP = new HashMap<>(16);

    /**
     * The static function, get the music info based on 'bgMusic'.
     *
     * @param bgMusic, the bgMusic object.
     * @return music, the music object.
     */
    public static Music getMusicInfo(BgMusic bgMusic) {
        Music music = null;
        if (bgMusic != null) {
            // Preset music is matched by the bundled file's name appearing in musicData, not by
            // its full path.
            if (bgMusic instanceof AssetsBgm) {
                MusicStyleInfo[] musicStyleInfos = MusicStyleInfo.values();
                for (MusicStyleInfo info : musicStyleInfos) {
                    List<PresetMusic> presetMusics = info.mPresetMusic;
                    int musicSize = presetMusics.size();
                    for (int i = 0; i < musicSize; i++) {
                        File bgmFile = new File(bgMusic.getMusicPath());
                        if (presetMusics.get(i).musicData.contains(bgmFile.getName())) {
                            music = presetMusics.get(i);
                            // This break ends only the scan of the current style, so a match in a
                            // later style replaces an earlier one.
                            break;
                        }
                    }
                }
            } else if (bgMusic instanceof FileBgm) {
                String musicName = ((FileBgm) bgMusic).getMusicName();
                int musicStyle = ((FileBgm) bgMusic).getStyle();
                if (musicName != null) {
                    // Only the LOCAL style ordinal gives LocalMusic; every other style value is
                    // treated as cloud music.
                    if (musicStyle == MusicStyle.LOCAL.ordinal()) {
                        music = new LocalMusic(musicName, musicStyle);
                    } else {
                        music = new CloudMusic(musicName, musicStyle);
                    }
                }
            }
        }
        // Null when bgMusic is null or of another type, no preset matches, or the file music has
        // no name.
        return music;
    }

    /**
     * The static function, get the music style name.
     *
     * @param context, the context.
     * @param musicStyle, the musicStyle.
     * @return The music style name of int musicStyle on the list of music styles.
     */
    public static String getMusicStyleName(Context context, int musicStyle) {
        if (context == null) {
            return "";
        }
        // An out-of-range style gives an empty string instead of an index exception.
        if (musicStyle >= 0 && musicStyle < MUSIC_STYLE_LIST.size()) {
            return context.getString(MUSIC_STYLE_LIST.get(musicStyle));
        } else {
            return "";
        }
    }

    /**
     * Judge whether music file is available.
     *
     * @param musicPath the music file path.
     * @return true mean available, false mean unavailable.
     */
    public static boolean isMusicValid(String musicPath) {
        boolean isParsedSuccess;
        // A cached false is reused as well, so a path that failed once is not parsed again.
        if (MUSIC_FILE_VALID_MAP.containsKey(musicPath)) {
            isParsedSuccess = MUSIC_FILE_VALID_MAP.get(musicPath);
        } else {
            isParsedSuccess = isParsedSuccess(musicPath);
            MUSIC_FILE_VALID_MAP.put(musicPath, isParsedSuccess);
        }
        return isParsedSuccess;
    }

    /**
     * True only when the file has an audio track whose MIME type some device decoder accepts; any
     * other outcome, including an exception, gives false.
     */
    private static boolean isParsedSuccess(String musicPath) {
        boolean isSuccess = false;

        MediaMetadataRetriever mediaRetriever = null;
        MediaExtractor mediaExtractor = null;
        try {
            mediaRetriever = new MediaMetadataRetriever();

            // Set the input data to be retrieved from a data source described by the musicPath.
            mediaRetriever.setDataSource(musicPath);
            mediaExtractor = new MediaExtractor();

            // Set the input data file to be retrieved from a data source by musicPath.
            mediaExtractor.setDataSource(musicPath);

            // get the total number of tracks in the given media source
            int trackCount = mediaExtractor.getTrackCount();
            int trackIndex = 0;
            // This loop makes one pass: it skips non-audio tracks, then either breaks with no
            // audio found or checks the first audio track and breaks.
            while (true) {
                if (trackIndex < trackCount) {
                    MediaFormat mimeFormat = mediaExtractor.getTrackFormat(trackIndex);
                    String mime = mimeFormat.getString(MediaFormat.KEY_MIME);
                    if (!mime.startsWith(AUDIO_MIME_PREFIX)) {
                        trackIndex++;
                        continue;
                    }

                    // Select the first audio track found.
                    mediaExtractor.selectTrack(trackIndex);
                }
                // Reached only when every track was non-audio, so isSuccess stays false.
                if (trackIndex == mediaExtractor.getTrackCount()) {
                    break;
                }
                // After selectTrack, the sample track index is the audio track chosen above.
                MediaFormat mimeFormat = mediaExtractor.getTrackFormat(mediaExtractor.getSampleTrackIndex());
                String mime = mimeFormat.getString(MediaFormat.KEY_MIME);
                isSuccess = isSupportMimeType(mime);
                break;
            }
        } catch (IOException e) {
            // audio file lacks data or it couldn't be found, treated as unparsable.
        } catch (IllegalArgumentException e) {
            // data source is invalid, treated as unparsable.
        } finally {
            // Both native handles are released here so that failed parses do not leak them.
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
            Utils.release(mediaRetriever);
        }
        return isSuccess;
    }

    private static boolean isSupportMimeType(String mimeType) {
        // 1 is MediaCodecList.ALL_CODECS, so codecs outside the regular playback set are counted
        // too.
        MediaCodecList codecList = new MediaCodecList(1);
        MediaCodecInfo[] mediaCodecInfos = codecList.getCodecInfos();
        for (final MediaCodecInfo info : mediaCodecInfos) {
            // Only decoders count, and the MIME type is compared case-insensitively.
            if (!info.isEncoder()) {
                String[] supportTypes = info.getSupportedTypes();
                for (String supportType : supportTypes) {
                    if (supportType.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Show music error toast.
     * @param context context.
     */
    public static void showMusicErrorToast(Context context) {
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.music_license_error), Toast.LENGTH_SHORT).show();
        }
    }
}
