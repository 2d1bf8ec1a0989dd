/*
 * Rebuilds the project's saved custom style as one preview entry. loadPlugin reads the custom
 * style key, filter and music from ProjectInfo. It has DataManager create the style from the key,
 * attaches the filter and music, and adds a single CategoryEntry to the adapter.
 */
package com.huawei.videoeditor.editor.data.loader.preview;

import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;
import com.huawei.videoeditor.editor.data.category.BaseRepresentation;
import com.huawei.videoeditor.editor.data.category.CategoryEntry;
import com.huawei.videoeditor.editor.data.category.StyleRepresentation;
import com.huawei.videoeditor.editor.data.category.onRequestCallback;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.app.App;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.bgm.FileBgm;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.style.PlayStyle;

public class CustomPlugin extends StylePlugin {
    private final static String TAG = "CustomPlugin";

    @Override
    public void loadPlugin(BaseCategoryAdapter adapter, ProjectInfo projectInfo) {
        if (adapter == null || projectInfo == null) {
            return;
        }

        // The application context must be an App, or this cast throws ClassCastException.
        final DataManager dataManager = ((App) adapter.getContext().getApplicationContext()).getDataManager();
        final BgMusic customMusic = projectInfo.getCustomMusic();
        final IFilter customFilter = projectInfo.getCustomFilter();
        final String customStyleKey = projectInfo.getCustomStyle();

        // With no custom style key nothing is added, so the adapter stays empty and StyleLoader
        // leaves it out.
        if (customStyleKey != null) {
            PlayStyle style = (PlayStyle) dataManager.createObject(customStyleKey);
            // If DataManager cannot create an object from the key, the adapter also stays empty,
            // and the warning records the key.
            if (style == null) {
                Log.w(TAG, "create style error ,custom style is " + customStyleKey);
                return;
            }
            style.setFilter(customFilter);
            style.setDefaultMusic(customMusic);
            // Only file-based music also sets music info; any other BgMusic is set only as the
            // default music.
            if (customMusic instanceof FileBgm) {
                style.setMusicInfo((FileBgm) customMusic);
            }

            // Prefer the project's cover as the entry image when one exists
            if (projectInfo.getCoverBitmap() == null) {
                // Without a cover, the entry shows a fixed drawable thumbnail under the custom
                // style label.
                adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation(style, R.string.style_custom, R.drawable.style_thumb_breeze)));
            } else {
                adapter.add(new CategoryEntry(this, adapter, new StyleRepresentation(style, R.string.style_custom, projectInfo.getCoverBitmap())));
            }
        }
    }

    @Override
    public Bitmap requestBitmap(onRequestCallback callback, int entryPosition, BaseRepresentation representation) {
        // No bitmap is supplied on request, whatever the entry position.
        return null;
    }
}
