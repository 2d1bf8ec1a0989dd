package com.huawei.hms.videoeditor.ui.menu.arch.data;

/**
 * The AI task running in the editor, if any.
 */
public enum AITaskType {
    NO_TASK, CAPTION_RECOGNITION, PREVENT_JUDDER, MOTION_PHOTO
}
