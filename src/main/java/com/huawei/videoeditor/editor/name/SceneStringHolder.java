/*
 * Turns a theme code from SceneRecognizeBinder into an album title by picking one string resource
 * at random from that theme's pool and resolving it through the given context. NO_FEATURE_THEME
 * and any unknown code give an empty string, and the instance method getTitleString always returns
 * an empty string.
 */
package com.huawei.videoeditor.editor.name;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.huawei.videoeditor.R;

import java.security.SecureRandom;

public class SceneStringHolder implements TitleStringHolder {

    private static final String TAG = "SceneStringHolder";

    /**
     * One pool of title resources per theme. getSceneNameRandom draws across the whole array by
     * its length, so entries can be added or removed here alone, but a pool must not be empty.
     */
    private static final int[] ALBUM_SCENE_BIRTHDAY = { R.string.album_scene_birthday_1,
            R.string.album_scene_birthday_2, R.string.album_scene_birthday_3,
            R.string.album_scene_birthday_4 };

    private static final int[] ALBUM_SCENE_PARTY = { R.string.album_scene_party_1,
            R.string.album_scene_party_2, R.string.album_scene_party_3, R.string.album_scene_party_4 };

    private static final int[] ALBUM_SCENE_GRADUATION_CEREMONY = {
            R.string.album_scene_graduation_ceremony_1, R.string.album_scene_graduation_ceremony_2,
            R.string.album_scene_graduation_ceremony_3 };

    private static final int[] ALBUM_SCENE_NIGHT = { R.string.album_scene_night_1,
            R.string.album_scene_night_2, R.string.album_scene_night_3 };

    private static final int[] ALBUM_SCENE_SPORT = { R.string.album_scene_sport_1,
            R.string.album_scene_sport_2, R.string.album_scene_sport_3, R.string.album_scene_sport_4,
            R.string.album_scene_sport_5 };

    private static final int[] ALBUM_SCENE_TRAVEL = { R.string.album_scene_travel_1,
        R.string.album_scene_travel_2, R.string.album_scene_travel_3, R.string.album_scene_travel_4 };

    private static final int[] ALBUM_SCENE_WEDDING = { R.string.album_scene_wedding_1,
            R.string.album_scene_wedding_2, R.string.album_scene_wedding_3, R.string.album_scene_wedding_4 };

    /**
     * Each call creates a new SecureRandom and picks an index uniformly from 0 to length - 1, so
     * repeated calls for one theme may return the same title; nextInt throws for an empty array.
     */
    private static String getSceneNameRandom(Context context, int[] res) {
        String albumName;
        SecureRandom secureRandom = new SecureRandom();
        int index = secureRandom.nextInt(res.length);
        albumName = context.getResources().getString(res[index]);
        return albumName;
    }

    /**
     * Returns the empty string unless sceneCode is one of the seven theme codes; the travel case
     * is the only one that picks a title without logging.
     */
    public static String getAlbumNameByScene(Context context, int sceneCode) {
        String albumName = "";
        switch (sceneCode) {
        case SceneRecognizeBinder.GRADUATE_CODE:
            albumName = getSceneNameRandom(context, ALBUM_SCENE_GRADUATION_CEREMONY);

            Log.d(TAG, "Scene Graduate is detected for album title name");
            break;
        case SceneRecognizeBinder.BIRTHDAY_CODE:
            albumName = getSceneNameRandom(context, ALBUM_SCENE_BIRTHDAY);

            Log.d(TAG, "Scene Birthday is detected for album title name");
            break;
        case SceneRecognizeBinder.NIGHT_OUT_CODE:
            albumName = getSceneNameRandom(context, ALBUM_SCENE_NIGHT);

            Log.d(TAG, "Scene Night is detected for album title name");
            break;
        case SceneRecognizeBinder.PARTY_CODE:
            albumName = getSceneNameRandom(context, ALBUM_SCENE_PARTY);

            Log.d(TAG, "Scene Party is detected for album title name");
            break;
        case SceneRecognizeBinder.SPORT_CODE:
            albumName = getSceneNameRandom(context, ALBUM_SCENE_SPORT);

            Log.d(TAG, "Scene Sport is detected for album title name");
            break;
        case SceneRecognizeBinder.WEDDING_CODE:
            albumName = getSceneNameRandom(context, ALBUM_SCENE_WEDDING);

            Log.d(TAG, "Scene Wedding is detected for album title name");
            break;
        case SceneRecognizeBinder.TRAVEL_CODE:
            albumName = getSceneNameRandom(context, ALBUM_SCENE_TRAVEL);
            break;
        case SceneRecognizeBinder.NO_FEATURE_THEME:
            Log.d(TAG, "No Typical Scene is detected");
            break;
        default:
            Log.d(TAG, "Other invalid scene code is detected: " + sceneCode);
            break;
        }
        return albumName;
    }

    /**
     * Ignores resources and always returns the empty string.
     */
    @Override
    public String getTitleString(Resources resources) {
        return "";
    }

}
