/*
 * Holds a done flag that markDone sets and nothing here clears.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class CompletionFlag {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    public void markDone() {
        this.done = true;
    }
}
