/*
 * Builds the style category adapters by giving each plugin its own fresh adapter and keeping only
 * those that received entries.
 */
package com.huawei.videoeditor.editor.data.loader.preview;

import android.content.Context;

import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;

import java.util.ArrayList;

public class StyleLoader {
    /**
     * The array order sets the order of the returned adapters, with custom first and slow motion
     * last. One loader creates the plugin instances once and reuses them on every call.
     */
    private final StylePlugin[] STYLE_TEMPLATES = {
            new CustomPlugin(),
            new NormalPlugin(),
            new FlashMotionPlugin(),
            new DelayedPhotographyPlugin(),
            new SlowMotionPlugin(),
    };

    /**
     * For example, for a project with no custom style, CustomPlugin adds nothing, so the list
     * starts with the normal styles adapter.
     */
    public ArrayList<BaseCategoryAdapter> loadPlugins(Context context, ProjectInfo projectInfo) {
        final ArrayList<BaseCategoryAdapter> adapters = new ArrayList<>();

        for (StylePlugin plugin : STYLE_TEMPLATES) {
            final BaseCategoryAdapter adapter = new BaseCategoryAdapter(context);
            plugin.loadPlugin(adapter, projectInfo);

            // Only plugins that produced entries are shown
            if (adapter.getCount() > 0) {
                adapters.add(adapter);
            }
        }

        return adapters;
    }
}
