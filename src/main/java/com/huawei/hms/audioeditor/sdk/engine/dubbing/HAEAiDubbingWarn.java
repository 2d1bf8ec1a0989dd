/*
 * Immutable warning value carrying a numeric id and a message. It is created through
 * HAEAiDubbingWarnBuilder and reported to listeners by the dispatcher's onDispatchWarn.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HAEAiDubbingWarn {
    /**
     * Warning id for insufficient bandwidth; compare getWarnId against it.
     */
    public static final int WARN_INSUFFICIENT_BANDWIDTH = 113001;
    private int warnId;
    private String warnMsg;

    private HAEAiDubbingWarn(int warnId, String warnMsg) {
        this.warnId = warnId;
        this.warnMsg = warnMsg;
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilder.startBuilder("HAEAiDubbingWarn{warnId=");
        builder.append(this.warnId);
        builder.append(", warnMsg='");
        return builder.append(this.warnMsg).append('\'').append('}').toString();
    }

    public HAEAiDubbingWarn(int warnId, String warnMsg, WarnOptions options) {
        this.warnId = warnId;
        this.warnMsg = warnMsg;
    }

    public int getWarnId() {
        return this.warnId;
    }

    public String getWarnMsg() {
        return this.warnMsg;
    }

    public static class HAEAiDubbingWarnBuilder {
        private int warnId;
        private String warnMsg;

        /**
         * An unset id stays 0 and an unset message stays null; options are passed as null.
         */
        public HAEAiDubbingWarn build() {
            return new HAEAiDubbingWarn(this.warnId, this.warnMsg, null);
        }

        /**
         * Setters return the builder so calls can be chained; build can be called again, and each
         * call makes a new warning from the current values.
         */
        public HAEAiDubbingWarnBuilder setWarnId(int warnId) {
            this.warnId = warnId;
            return this;
        }

        public HAEAiDubbingWarnBuilder setWarnMsg(String warnMsg) {
            this.warnMsg = warnMsg;
            return this;
        }
    }
}
