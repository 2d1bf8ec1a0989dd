/*
 * Keeps one boolean, read and written under the key ai_dubbing, in a private preferences file also
 * named ai_dubbing, behind a lazily created shared instance.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class SharedPreferencesAiDubbing {
    public static final String AI_DUBBING = "ai_dubbing";

    private static final String REMINDER = "ai_dubbing";
    private static SharedPreferencesAiDubbing sharedPreferencesUtils;

    /**
     * Creation is synchronized on the class, so concurrent first calls still end up with a single
     * instance.
     */
    public static SharedPreferencesAiDubbing getInstance() {
        synchronized (SharedPreferencesAiDubbing.class) {
            if (sharedPreferencesUtils == null) {
                sharedPreferencesUtils = new SharedPreferencesAiDubbing();
            }
        }
        return sharedPreferencesUtils;
    }

    private boolean getReminderValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(REMINDER, Context.MODE_PRIVATE);
        // A key never written reads as true, so getAiDubbing returns true until something stores
        // false.
        return pref.getBoolean(key, true);
    }

    private void setReminderValue(Context context, String key,
                                  Boolean booleanValue) {
        SharedPreferences pref = context.getSharedPreferences(REMINDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, booleanValue);
        // commit writes synchronously and blocks the calling thread until the file is saved; its
        // boolean result is not checked.
        editor.commit();
    }

    public boolean getAiDubbing(Context context) {
        return getReminderValue(context, AI_DUBBING);
    }

    /**
     * A null aiDubbing throws NullPointerException when it is unboxed for putBoolean.
     */
    public void setAiDubbing(Context context, Boolean aiDubbing) {
        setReminderValue(context, AI_DUBBING, aiDubbing);
    }
}
