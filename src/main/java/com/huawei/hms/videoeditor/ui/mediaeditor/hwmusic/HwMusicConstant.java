/*
 * Holds the content-provider authority, its content URI form, and the key that HwMusicReader puts
 * in the query path before the session id.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

public class HwMusicConstant {
    public static final String HW_MUSIC_URI_PROVIDER = "content://com.android.mediacenter.PhotoProvider";
    public static final String HW_MUSIC_PROVIDER = "com.android.mediacenter.PhotoProvider";
    public static final String SESSION_ID_KEY = "music_session_id";
}
