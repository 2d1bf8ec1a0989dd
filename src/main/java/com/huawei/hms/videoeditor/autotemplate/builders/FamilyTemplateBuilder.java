/*
 * Builds one fixed auto-template into the Template it receives: break point 7, a list made mostly
 * of StringConcat.appendSegment calls with nine 2-long segments placed between them, 16 numbered
 * transitions, and a time unit from the tempo of Music.FAMILY. The explicit segments carry only
 * image motions, all "zoom", and the final one carries none. The class has no fields, and each
 * hook writes only to the Template argument.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

public class FamilyTemplateBuilder extends TemplateBuilder {
    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(7);
    }

    /**
     * Traced inside-out: eight appendSegment(2) calls run first on the bare template. Then come
     * three 2-long image zooms from 1 to 1.1, one appendSegment(2), two zooms from 1 to 1.2 and
     * two from 1.2 to 1, two appendSegment(2), and one zoom from 1 to 1.1. After that run five
     * appendSegment(2), three appendSegment(4) and one appendSegment(2), and finally the chained
     * bare Segment(2). Of the 20 appendSegment calls, only the three written second to fourth take
     * 4.
     */
    @Override
    public void setSegments(Template template) {
        // Segments are appended in order, starting from the innermost call.
        StringConcat.appendSegment(2, StringConcat.appendSegment(4, StringConcat.appendSegment(4,
                StringConcat.appendSegment(4, StringConcat.appendSegment(2, StringConcat.appendSegment(2,
                StringConcat.appendSegment(2, StringConcat.appendSegment(2, StringConcat.appendSegment(2,
                StringConcat.appendSegment(2, StringConcat.appendSegment(2, StringConcat.appendSegment(2,
                StringConcat.appendSegment(2, StringConcat.appendSegment(2, StringConcat.appendSegment(2,
                StringConcat.appendSegment(2, StringConcat.appendSegment(2, StringConcat.appendSegment(2,
                StringConcat.appendSegment(2, StringConcat.appendSegment(2, template))))))))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom")))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom")))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom")))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.2f}, "zoom")))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1.2f, 1}, "zoom")))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1.2f, 1}, "zoom")))))
                    .addSegment(
                            new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))))))))))))
                    .addSegment(new Segment(2));
    }

    /**
     * Adds 16 transitions, each built as createTransition(position, 1). Positions 2, 6 and 10 are
     * four apart, and every position from 15 to 27 follows. The effects mix PAN_DOWN, PAN_UP,
     * PAN_LEFT, ROTATE, FAST_LEFT and BLUR, with PAN_LEFT on the last three positions.
     */
    @Override
    public void setTransitions(Template template) {
        template.addTransition(StringConcat.createTransition(2, 1).setEffect(TransEffect.PAN_DOWN))
                .addTransition(StringConcat.createTransition(6, 1).setEffect(TransEffect.PAN_DOWN))
                .addTransition(StringConcat.createTransition(10, 1).setEffect(TransEffect.PAN_UP))
                .addTransition(StringConcat.createTransition(15, 1).setEffect(TransEffect.PAN_LEFT))
                .addTransition(StringConcat.createTransition(16, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(17, 1).setEffect(TransEffect.FAST_LEFT))
                .addTransition(StringConcat.createTransition(18, 1).setEffect(TransEffect.BLUR))
                .addTransition(StringConcat.createTransition(19, 1).setEffect(TransEffect.FAST_LEFT))
                .addTransition(StringConcat.createTransition(20, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(21, 1).setEffect(TransEffect.PAN_LEFT))
                .addTransition(StringConcat.createTransition(22, 1).setEffect(TransEffect.BLUR))
                .addTransition(StringConcat.createTransition(23, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(24, 1).setEffect(TransEffect.ROTATE))
                .addTransition(StringConcat.createTransition(25, 1).setEffect(TransEffect.PAN_LEFT))
                .addTransition(StringConcat.createTransition(26, 1).setEffect(TransEffect.PAN_LEFT))
                .addTransition(StringConcat.createTransition(27, 1).setEffect(TransEffect.PAN_LEFT));
    }

    /**
     * 60.0 / bpm * 1000000 turns the tempo of Music.FAMILY into microseconds per beat. For
     * instance, 80 bpm gives 0.75 s and a unit of 750000.
     */
    @Override
    public void setUnit(Template template) {
        template.setUnit((long) (60.0 / Music.FAMILY.getBpm() * 1000000));
    }
}
