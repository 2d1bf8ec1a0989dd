package com.huawei.hms.videoeditor.ui.mediaeditor.fold;

import android.view.DragEvent;

/**
 * A drop on the editor and the timeline time to insert the dropped media at; -1 when the drop
 * gives no time (append).
 */
public class DragEventWrapper {
    private final DragEvent dragEvent;

    private final long insertTime;

    public DragEventWrapper(DragEvent dragEvent) {
        this(dragEvent, -1L);
    }

    public DragEventWrapper(DragEvent dragEvent, long insertTime) {
        this.dragEvent = dragEvent;
        this.insertTime = insertTime;
    }

    public DragEvent getDragEvent() {
        return dragEvent;
    }

    public long getInsertTime() {
        return insertTime;
    }
}
