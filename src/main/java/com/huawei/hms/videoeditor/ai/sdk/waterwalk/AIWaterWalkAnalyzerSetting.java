/*
 * Immutable frame range, a start and an end frame, that configures water-walk detection; it is
 * built through the nested Factory and compared by value on both frames.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
public class AIWaterWalkAnalyzerSetting {

    private final int startFrame;

    private final int endFrame;

    private AIWaterWalkAnalyzerSetting(int startFrame, int endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AIWaterWalkAnalyzerSetting) {
            return ((AIWaterWalkAnalyzerSetting) obj).startFrame == startFrame
                && ((AIWaterWalkAnalyzerSetting) obj).endFrame == endFrame;
        }
        return false;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getStartFrame() {
        return startFrame;
    }

    @Override
    public int hashCode() {
        // Boxes both ints into an array, so equal ranges give equal hashes, which matches equals.
        return Arrays.hashCode(new Object[] {startFrame, endFrame});
    }

    @KeepOriginal
    public static class Factory {

        private int endFrame;

        /**
         * Both bounds default to 0 when no setter is called, and create() passes the values on
         * unchecked.
         */
        private int startFrame = 0;

        @KeepOriginal
        public Factory() {
        }

        @KeepOriginal
        public AIWaterWalkAnalyzerSetting create() {
            return new AIWaterWalkAnalyzerSetting(this.startFrame, this.endFrame);
        }

        @KeepOriginal
        public Factory setEndFrame(int endFrame) {
            this.endFrame = endFrame;
            // Setters return the factory so calls can be chained, as in
            // setStartFrame(10).setEndFrame(50).create().
            return this;
        }

        @KeepOriginal
        public Factory setStartFrame(int startFrame) {
            this.startFrame = startFrame;
            return this;
        }
    }
}
