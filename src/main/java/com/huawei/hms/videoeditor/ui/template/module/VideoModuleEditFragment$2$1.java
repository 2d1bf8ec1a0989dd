package com.huawei.hms.videoeditor.ui.template.module;

import com.huawei.hms.videoeditor.ui.template.TemplateUtils;

import java.util.ArrayList;

class VideoModuleEditFragment$2$1 extends ArrayList {
    public final VideoModuleEditFragment$2 parent;

    public VideoModuleEditFragment$2$1(VideoModuleEditFragment$2 callback) {
        super();
        this.parent = callback;
        // Holds one entry: the editable element at the owner's current position, read when this
        // list is built.
        add(TemplateUtils.getVideoImageEditableElement(callback.owner.mTemplateResource).get(callback.owner.position));
    }
}
