/*
 * Base type for style plugins: each fills the adapter it is given with entries and is passed as
 * the delegate to every CategoryEntry it creates.
 */
package com.huawei.videoeditor.editor.data.loader.preview;

import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.adapter.BaseCategoryAdapter;
import com.huawei.videoeditor.editor.data.category.CategoryEntry;

public abstract class StylePlugin implements CategoryEntry.Delegate {
    /**
     * StyleLoader calls this once per adapter, and implementations may add zero or more entries.
     */
    public abstract void loadPlugin(BaseCategoryAdapter adapter, ProjectInfo projectInfo);
}
