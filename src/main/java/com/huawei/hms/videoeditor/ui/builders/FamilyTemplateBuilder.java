/*
 * Builds the family template mostly from runs of EditorUtils.addSegmentTo calls. A few explicit
 * segments carry only image zoom motions, and the last one has no motion at all. Transitions sit
 * at 2, 6, 10 and every position from 15 to 27, the break point is 7, and the unit is derived from
 * the family music's bpm. Each call receives the Template returned by the one before it, so their
 * order fixes where every piece lands.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.template.Motion;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;
import com.huawei.hms.videoeditor.ui.template.Transition;

/**
 * Segment templates for family.
 */
public class FamilyTemplateBuilder extends TemplateBuilder {
    @Override
    public void setSegments(Template template) {
        // Eight helper calls with argument 2 open the timeline, and their count decides what comes
        // before the first explicit zoom segments.
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        // Three segments of 2 with only an image zoom {1, 1.1}; video gets no motion.
        template = template.addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1, 1.1f}, "zoom")))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1, 1.1f}, "zoom")))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1, 1.1f}, "zoom")));
        template = EditorUtils.addSegmentTo(2, template);
        // Four image zooms of 2: two with values {1, 1.2}, then two reversed to {1.2, 1}.
        template = template.addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1, 1.2f}, "zoom")))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1, 1.2f}, "zoom")))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1.2f, 1}, "zoom")))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1.2f, 1}, "zoom")));
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = template.addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                        new float[] {1, 1.1f}, "zoom")));
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        // These three calls pass 4, the only helper arguments in this method that are not 2.
        template = EditorUtils.addSegmentTo(4, template);
        template = EditorUtils.addSegmentTo(4, template);
        template = EditorUtils.addSegmentTo(4, template);
        template = EditorUtils.addSegmentTo(2, template);
        // The closing Segment(2) has no motion, and its returned Template is not kept, so changes
        // reach the caller only through the Template object passed in.
        template.addSegment(new Segment(2));
    }


    /**
     * Positions 2, 10 and 15 to 18 use EditorUtils.createTransition with setEffect, while 6 and 19
     * to 26 use EditorUtils.appendTransition. Position 27 is built directly with new Transition(),
     * setPosition and setSize. Every transition has size 1.
     */
    @Override
    public void setTransitions(Template template) {
        template = template.addTransition(EditorUtils.createTransition(2, 1).setEffect(TransEffect.PAN_DOWN));
        template = EditorUtils.appendTransition(6, 1, TransEffect.PAN_DOWN, template);
        template = template.addTransition(EditorUtils.createTransition(10, 1).setEffect(TransEffect.PAN_UP));
        // From 15 to 27 every position has a transition, mixing PAN_LEFT, ROTATE, FAST_LEFT and
        // BLUR in no fixed cycle.
        template = template.addTransition(EditorUtils.createTransition(15, 1).setEffect(TransEffect.PAN_LEFT));
        template = template.addTransition(EditorUtils.createTransition(16, 1).setEffect(TransEffect.ROTATE));
        template = template.addTransition(EditorUtils.createTransition(17, 1).setEffect(TransEffect.FAST_LEFT));
        template = template.addTransition(EditorUtils.createTransition(18, 1).setEffect(TransEffect.BLUR));
        template = EditorUtils.appendTransition(19, 1, TransEffect.FAST_LEFT, template);
        template = EditorUtils.appendTransition(20, 1, TransEffect.ROTATE, template);
        template = EditorUtils.appendTransition(21, 1, TransEffect.PAN_LEFT, template);
        template = EditorUtils.appendTransition(22, 1, TransEffect.BLUR, template);
        template = EditorUtils.appendTransition(23, 1, TransEffect.ROTATE, template);
        template = EditorUtils.appendTransition(24, 1, TransEffect.ROTATE, template);
        template = EditorUtils.appendTransition(25, 1, TransEffect.PAN_LEFT, template);
        template = EditorUtils.appendTransition(26, 1, TransEffect.PAN_LEFT, template);
        template.addTransition(new Transition().setPosition(27).setSize(1).setEffect(TransEffect.PAN_LEFT));
    }

    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(7);
    }

    /**
     * For example, at 60 bpm this is exactly 1000000, and at 70 bpm the cast to long cuts
     * 857142.86 down to 857142.
     */
    @Override
    public void setUnit(Template template) {
        // Length of one beat in microseconds.
        template.setUnit((long) (60.0 / Music.FAMILY.getBpm() * 1000000));

    }
}
