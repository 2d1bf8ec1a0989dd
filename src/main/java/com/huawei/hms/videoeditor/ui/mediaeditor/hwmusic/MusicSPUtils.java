/*
 * Records whether the music notice has been accepted, as a boolean in a named preference file that
 * reads true until marked.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;

public class MusicSPUtils {
    private static final String PREFERENCE = "com.huawei.videoeditor_preferences";

    private static final String FIRST_GOTO_MUSIC = "firstGotoMusic";

    public static boolean isFirstGotoMusic(){
        return SharedPreferenceUtil.get(PREFERENCE).getBoolean(FIRST_GOTO_MUSIC,true);
    }

    /**
     * The context is only null-checked; the value is written through SharedPreferenceUtil under
     * the fixed file name.
     */
    public static void markHadGotoMusic(Context context){
        if(context == null){
            return;
        }
        SharedPreferenceUtil.get(PREFERENCE).put(FIRST_GOTO_MUSIC,false);
    }
}
