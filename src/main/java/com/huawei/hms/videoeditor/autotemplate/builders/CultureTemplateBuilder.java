/*
 * Builds one fixed auto-template into the Template it receives: break point 11, a chain of 22
 * segments, 14 numbered transitions, and a time unit from the tempo of Music.CULTURE. No
 * StringConcat.appendSegment calls are involved, so the written order of the chain is the final
 * order of the segments. Many segments add speed changes through setSpeed, and video and image
 * usually get different motions, or only an image motion. The class has no fields, and no hook
 * reads what another wrote.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

public class CultureTemplateBuilder extends TemplateBuilder {
    /**
     * A constant, not derived from the 22 segments below, so adding or removing segments leaves it
     * at 11.
     */
    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(11);
    }

    /**
     * setSpeed takes two arrays of equal size: the first splits the segment's length into parts
     * and the second gives one value for each part. In every call here the parts add up to the
     * length. For example, Segment(3).setSpeed({1, 2}, {1.5, 0.5}) gives value 1.5 to a first part
     * of 1 and 0.5 to a second part of 2. Segment(4).setSpeed({2, 2}, {1.5, 0.5}) splits 4 into
     * two halves.
     */
    @Override
    public void setSegments(Template template) {
        // The segments have lengths 2, 2, 1, 3, 1, 3, 1, 3, 2 and then 2, 2, 2, 2, 2, 4, 4, 1, 3,
        // 2, 2, 2, 2, adding up to 48. The 2nd, 4th, 5th, 7th, 8th and 9th get only an image
        // motion. Every video motion is a "zoom", and in each segment that has both, the image
        // motion differs from the video one. Motion durations match the segment length except in
        // the two 4-long segments, whose motions last 2.
        template.addSegment(
                            new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                                    .addVideoMotion(
                                            new Motion(new float[]{2}, new float[]{1, 1.25f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom")))
                    .addSegment(
                            new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
                    .addSegment(
                            new Segment(1).addVideoMotion(
                                            new Motion(new float[]{1}, new float[]{1, 1.25f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{1}, new float[]{1, 1.1f}, "zoom")))
                    .addSegment(
                            new Segment(3).setSpeed(new float[]{1, 2}, new float[]{1.5f, 0.5f})
                                    .addImageMotion(
                                            new Motion(new float[]{3}, new float[]{-0.2f, 0}, "move")))
                    .addSegment(new Segment(1)
                            .addImageMotion(new Motion(new float[]{1}, new float[]{0, 0.1f}, "move")))
                    .addSegment(
                            new Segment(3).setSpeed(new float[]{1, 2}, new float[]{1.5f, 0.5f})
                                    .addVideoMotion(
                                            new Motion(new float[]{3}, new float[]{1, 1.1f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{3}, new float[]{0.25f, 0}, "move")))
                    .addSegment(
                            new Segment(1).addImageMotion(
                                    new Motion(new float[]{1}, new float[]{0.1f, 0}, "move")))
                    .addSegment(
                            new Segment(3).setSpeed(new float[]{1, 2}, new float[]{1.5f, 0.5f})
                                    .addImageMotion(
                                            new Motion(new float[]{3}, new float[]{0.4f, 0}, "move")))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{0, 0.1f}, "move")))
                    .addSegment(
                            new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                                    .addVideoMotion(
                                            new Motion(new float[]{2}, new float[]{1, 1.25f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.4f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.2f, 0}, "move")))
                    .addSegment(
                            new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                                    .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.15f, 0}, "move")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.3f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.2f, 0}, "move")))
                    .addSegment(
                            new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                                    .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.15f, 0}, "move")))
                    .addSegment(
                            new Segment(4).setSpeed(new float[]{2, 2}, new float[]{1.5f, 0.5f})
                                    .addVideoMotion(
                                            new Motion(new float[]{2}, new float[]{1.2f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{0, 0.3f}, "move")))
                    .addSegment(
                            new Segment(4).setSpeed(new float[]{2, 2}, new float[]{1.5f, 0.5f})
                                    .addVideoMotion(
                                            new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom")))
                    .addSegment(
                            new Segment(1).addVideoMotion(
                                            new Motion(new float[]{1}, new float[]{1, 1.2f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{1}, new float[]{1, 1.15f}, "zoom")))
                    .addSegment(
                            new Segment(3).setSpeed(new float[]{1, 2}, new float[]{1.5f, 0.5f})
                                    .addVideoMotion(
                                            new Motion(new float[]{3}, new float[]{1, 1.1f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{3}, new float[]{0, 0.3f}, "move")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.3f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom")))
                    .addSegment(
                            new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                                    .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.3f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{0, 0.13f}, "move")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1.2f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
                    .addSegment(
                            new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                                    .addVideoMotion(new Motion(new float[]{2}, new float[]{1.3f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{0, 0.1f}, "move")));
    }

    /**
     * Adds 14 transitions, each built as createTransition(position, 1), at positions 0, 1, 4, 5,
     * 6, 9 to 12, 14, 16, 18, 19 and 20. ZOOM_IN is used six times, FAST_LEFT covers the run 9 to
     * 12, and PAN_UP covers 5 and 6. The list ends with WHITE at 19 and FADE at 20.
     */
    @Override
    public void setTransitions(Template template) {
        template.addTransition(StringConcat.createTransition(0, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(1, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(4, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(5, 1).setEffect(TransEffect.PAN_UP))
                .addTransition(StringConcat.createTransition(6, 1).setEffect(TransEffect.PAN_UP))
                .addTransition(StringConcat.createTransition(9, 1).setEffect(TransEffect.FAST_LEFT))
                .addTransition(StringConcat.createTransition(10, 1).setEffect(TransEffect.FAST_LEFT))
                .addTransition(StringConcat.createTransition(11, 1).setEffect(TransEffect.FAST_LEFT))
                .addTransition(StringConcat.createTransition(12, 1).setEffect(TransEffect.FAST_LEFT))
                .addTransition(StringConcat.createTransition(14, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(16, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(18, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(19, 1).setEffect(TransEffect.WHITE))
                .addTransition(StringConcat.createTransition(20, 1).setEffect(TransEffect.FADE));
    }

    /**
     * Same formula as the other builders, fed by Music.CULTURE. With a tempo of 100 bpm, 60.0 /
     * 100 = 0.6 s and the unit is 600000 microseconds. Any fractional part is dropped by the long
     * cast.
     */
    @Override
    public void setUnit(Template template) {
        template.setUnit((long) (60.0 / Music.CULTURE.getBpm() * 1000000));
    }
}
