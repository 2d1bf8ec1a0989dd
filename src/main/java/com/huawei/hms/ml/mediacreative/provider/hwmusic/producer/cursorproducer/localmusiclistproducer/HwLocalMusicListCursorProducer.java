/*
 * Flattens the preset music catalogue from MusicDataUtils into one cursor row per song, pairing
 * each song with its group's style and a localized style name. Group i takes its display name from
 * the i-th MusicStyle constant, so the catalogue and the enum share an index. The file and
 * thumbnail columns hold ProviderStringUtils.getLastMarkSubStr of the resource ids with "/" as the
 * mark. The content id prefixes that same file value with "LOCAL_".
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.localmusiclistproducer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.provider.hwmusic.data.MusicInfo;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.data.MusicStyle;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.producer.cursorproducer.CursorProducer;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.utils.MusicDataUtils;
import com.huawei.hms.ml.mediacreative.provider.hwmusic.utils.ProviderStringUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;

import java.util.List;
import java.util.Optional;

/**
 * the class of HwLocalMusicListCursorProducer
 *
 */
public class HwLocalMusicListCursorProducer implements CursorProducer {
    private static final String COLUMN_CONTENT_ID = "content_id";
    private static final String COLUMN_FILE_NAME = "file_name";
    private static final String COLUMN_PIC_NAME = "pic_name";
    private static final String COLUMN_SONG_NAME = "song_name";
    private static final String COLUMN_ARTIST_NAME = "artist_name";
    private static final String COLUMN_DURATION = "song_duration";
    private static final String COLUMN_STYLE = "song_style";
    private static final String COLUMN_STYLE_NAME = "song_style_name";
    private static final String PREFIX = "LOCAL_";

    @Override
    public Optional<Cursor> getCursorOpt(@NonNull Context context) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_CONTENT_ID, COLUMN_FILE_NAME, COLUMN_PIC_NAME,
                COLUMN_SONG_NAME, COLUMN_DURATION, COLUMN_ARTIST_NAME, COLUMN_STYLE,COLUMN_STYLE_NAME});
        // A null Context yields the header-only cursor rather than an empty Optional, because
        // style names cannot be resolved without it.
        if (context == null) {
            return Optional.of(cursor);
        }

        MusicStyle[] styles = MusicStyle.values();
        List<MusicInfo> musicinfos = MusicDataUtils.getMusicInfo();
        for (int i = 0; i < ArrayUtil.getListSize(musicinfos); i++) {
            MusicInfo info = musicinfos.get(i);
            String style = info.getStyle();
            // Requires MusicStyle to declare at least as many constants as there are catalogue
            // groups, in matching order. A longer catalogue would index past the end of styles.
            String styleName = context.getString(styles[i].styleId);
            List<MusicInfo.PresetMusic> musics = info.getMusic();
            for (int j = 0; j < ArrayUtil.getListSize(musics); j++) {
                MusicInfo.PresetMusic music = musics.get(j);
                // The getLastMarkSubStr value is used twice; for example, if it yields "a.mp3",
                // content_id is "LOCAL_a.mp3" and file_name is "a.mp3". The values follow the
                // header order, with song_duration before artist_name, and the duration is turned
                // into a string like every other column.
                cursor.addRow(new String[] {CommonUtils.newBuilderWith(PREFIX)
                        .append(ProviderStringUtils.getLastMarkSubStr(music.getMusicResId(), "/")).toString(),
                        ProviderStringUtils.getLastMarkSubStr(music.getMusicResId(), "/"),
                        ProviderStringUtils.getLastMarkSubStr(music.getAlbumThumbnailResId(), "/"),
                        music.getMusicName(), String.valueOf(music.getDuration()), music.getArtistName(),
                        style, styleName});
            }
        }

        return Optional.of(cursor);
    }
}
