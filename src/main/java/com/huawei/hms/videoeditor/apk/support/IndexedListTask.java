/*
 * When run, calls ProjectViewModel.runSaveProject on the stored model and list if type is 2, and
 * does nothing for any other type.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.viewmodel.ProjectViewModel;

import java.util.List;

/**
 * Background task on a project list: 2 saves (copies) the projects.
 */
public final class IndexedListTask implements Runnable {
    public final int type;

    public final ProjectViewModel model;

    /**
     * Passed on as a raw List, so its element type is not checked here.
     */
    public final List list;

    public IndexedListTask(ProjectViewModel model, List list, int type) {
        this.type = type;
        this.model = model;
        this.list = list;
    }

    @Override
    public void run() {
        if (this.type == 2) {
            ProjectViewModel.runSaveProject(this.model, this.list);
        }
    }
}
