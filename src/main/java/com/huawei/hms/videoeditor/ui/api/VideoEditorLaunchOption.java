/*
 * Holds a start mode and a draft id that cannot change once built; the private constructor leaves
 * the Builder as the only way to make one.
 */
package com.huawei.hms.videoeditor.ui.api;

/**
 * How the editor is started: start mode 1 opens media selection, 2 opens the draft draftId.
 */
public class VideoEditorLaunchOption {
    private final int startMode;

    private final String draftId;

    private VideoEditorLaunchOption(Builder builder) {
        this.startMode = builder.startMode;
        this.draftId = builder.draftId;
    }

    public int getStartMode() {
        return startMode;
    }

    public String getDraftId() {
        return draftId;
    }

    public static class Builder {
        /**
         * Defaults to 1, so a builder with no setter calls gives start mode 1 and a null draft id;
         * no setter checks its value.
         */
        private int startMode = 1;

        private String draftId;

        public Builder setStartMode(int startMode) {
            this.startMode = startMode;
            return this;
        }

        public Builder setDraftId(String draftId) {
            this.draftId = draftId;
            return this;
        }

        public VideoEditorLaunchOption build() {
            return new VideoEditorLaunchOption(this);
        }
    }
}
