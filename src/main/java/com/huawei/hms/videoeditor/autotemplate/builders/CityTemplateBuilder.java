/*
 * Builds one fixed auto-template by filling the Template it receives through four TemplateBuilder
 * hooks: a constant break point, a hard-coded list of segments, a set of numbered transitions, and
 * a time unit derived from the tempo of Music.CITY. Every segment built with new Segment gets the
 * same motion for video and for image. Each motion is a "zoom" or "move" between two values, and
 * its first array matches the segment's own length. StringConcat.appendSegment calls wrapped
 * around the chain add entries at fixed points in the list. The class keeps no fields, and no hook
 * reads what another wrote.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

/**
 * The 22 segments built with new Segment in setSegments have lengths adding up to 56. The five
 * appendSegment calls take the further values 1, 2, 2, 2 and 1.
 */
public class CityTemplateBuilder extends TemplateBuilder {
    /**
     * Fixed at 7 no matter how many segments setSegments adds, so editing the segment list does
     * not change it. FamilyTemplateBuilder uses the same value and CultureTemplateBuilder uses 11.
     */
    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(7);
    }

    /**
     * Traced inside-out, the list runs: the 4-long zoom from 1 to 1.4, appendSegment(1), a 3-long
     * zoom to 1.2, 4-long moves from -0.1 and -0.2, appendSegment(2) twice, a 4-long zoom to 1.1,
     * appendSegment(2), zooms back to 1 of lengths 2, 4 and 4, and appendSegment(1). The fourteen
     * segments chained after the outermost call then follow in written order. Moving a segment
     * past a closing parenthesis shifts it across an appendSegment insertion. In every segment
     * here each Motion's first array equals the Segment length, so change both together.
     */
    @Override
    public void setSegments(Template template) {
        // Segments are appended in order, starting from the innermost call.
        StringConcat.appendSegment(1, StringConcat.appendSegment(2, StringConcat.appendSegment(2,
                StringConcat.appendSegment(2, StringConcat.appendSegment(1, template.addSegment(
                    new Segment(4).addVideoMotion(new Motion(new float[]{4}, new float[]{1, 1.4f}, "zoom"))
                            .addImageMotion(
                                    new Motion(new float[]{4}, new float[]{1, 1.4f}, "zoom"))))
                    .addSegment(
                            new Segment(3).addVideoMotion(new Motion(new float[]{3}, new float[]{1, 1.2f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{3}, new float[]{1, 1.2f}, "zoom")))
                    .addSegment(
                            new Segment(4).addVideoMotion(
                                    new Motion(new float[]{4}, new float[]{-0.1f, 0}, "move"))
                                    .addImageMotion(
                                            new Motion(new float[]{4}, new float[]{-0.1f, 0}, "move")))
                    .addSegment(
                            new Segment(4).addVideoMotion(
                                    new Motion(new float[]{4}, new float[]{-0.2f, 0}, "move"))
                                    .addImageMotion(
                                            new Motion(new float[]{4}, new float[]{-0.2f, 0}, "move")))))
                    .addSegment(
                            new Segment(4).addVideoMotion(new Motion(new float[]{4}, new float[]{1, 1.1f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{4}, new float[]{1, 1.1f}, "zoom"))))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(4).addVideoMotion(new Motion(new float[]{4}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{4}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(4).addVideoMotion(new Motion(new float[]{4}, new float[]{1.4f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{4}, new float[]{1.4f, 1}, "zoom"))))
                    .addSegment(
                            new Segment(3).addVideoMotion(new Motion(new float[]{3}, new float[]{1.2f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{3}, new float[]{1.2f, 1}, "zoom")))
                    .addSegment(
                            new Segment(2).addVideoMotion(
                                    new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
                    .addSegment(
                            new Segment(4).addVideoMotion(
                                    new Motion(new float[]{4}, new float[]{-0.2f, 0}, "move"))
                                    .addImageMotion(
                                            new Motion(new float[]{4}, new float[]{-0.2f, 0}, "move")))
                    .addSegment(
                            new Segment(2).addVideoMotion(
                                    new Motion(new float[]{2}, new float[]{-0.2f, 0}, "move"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{-0.2f, 0}, "move")))
                    .addSegment(
                            new Segment(1).addVideoMotion(new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(1).addVideoMotion(new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(1).addVideoMotion(new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(1).addVideoMotion(new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(1).addVideoMotion(new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{1}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(3).addVideoMotion(new Motion(new float[]{3}, new float[]{1, 1.2f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{3}, new float[]{1, 1.2f}, "zoom")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom")))
                    .addSegment(
                            new Segment(2).addVideoMotion(new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom"))
                                    .addImageMotion(
                                            new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom")));
    }

    /**
     * Adds 20 transitions, each built as createTransition(position, 1), at positions 0 to 9, 11 to
     * 17 and 21 to 23. Positions 10 and 18 to 20 get none. ZOOM_IN is used ten times, ROTATE six
     * times and FAST_RIGHT three times, and PAN_DOWN appears once, on the last position, 23.
     */
    @Override
    public void setTransitions(Template template) {
        template.addTransition(StringConcat.createTransition(0, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(1, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(2, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(3, 1).setEffect(TransEffect.FAST_RIGHT))
                .addTransition(StringConcat.createTransition(4, 1).setEffect(TransEffect.ZOOM_IN))

                .addTransition(StringConcat.createTransition(5, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(6, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(7, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(8, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(9, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(11, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(12, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(13, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(14, 1).setEffect(TransEffect.FAST_RIGHT))
                .addTransition(StringConcat.createTransition(15, 1).setEffect(TransEffect.FAST_RIGHT))
                .addTransition(StringConcat.createTransition(16, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(17, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(21, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(22, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(23, 1).setEffect(TransEffect.PAN_DOWN));
    }

    /**
     * 60.0 / bpm is the length of one beat in seconds, and the factor 1000000 turns it into
     * microseconds. For example, 120 bpm gives 0.5 s and a unit of 500000, while 90 bpm gives
     * 666666.67, which the long cast truncates to 666666. The 60.0 literal keeps the division in
     * floating point even if getBpm returns an integer. A tempo of 0 would make the quotient
     * infinite, and the cast turns that into Long.MAX_VALUE.
     */
    @Override
    public void setUnit(Template template) {
        template.setUnit((long) (60.0 / Music.CITY.getBpm() * 1000000));
    }
}
