/*
 * Routes a view click to one of three static handlers, picked by the type given at construction,
 * and passes along the stored target, the stored argument and the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopInfo;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.AlbumAdapter;
import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * Target and argument are stored as plain objects and cast only when a click arrives, so a
     * mismatched pair fails at click time rather than here.
     */
    public ClickDispatcher(Object obj, Object obj2, int type) {
        this.type = type;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 needs a TabTopLayout with a TabTopInfo and type 1 an AlbumAdapter with MediaData;
        // any other value goes to the upload activity with a String argument.
        switch (this.type) {
            case 0:
                TabTopLayout.onTabClick((TabTopLayout) this.target, (TabTopInfo) this.argument, view);
                return;
            case 1:
                AlbumAdapter.onItemClick((AlbumAdapter) this.target, (MediaData) this.argument, view);
                return;
            default:
                TemplateTutorialsUploadActivity.onSelectedTagClick((TemplateTutorialsUploadActivity) this.target, (String) this.argument, view);
                return;
        }
    }
}
