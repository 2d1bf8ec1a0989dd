/*
 * Builds the city template by filling a Template through the four steps that a TemplateBuilder
 * overrides: a timeline of segments, transition effects at numbered positions, a break point and a
 * time unit taken from the city music's bpm. setSegments mixes explicit Segment objects with runs
 * from EditorUtils.addSegmentTo. Every explicit segment here gives video and image the same
 * Motion. Each step passes the Template returned by one call into the next call, so the order of
 * the calls is the order in which the pieces are applied.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.template.Motion;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;

/**
 * Segment templates for city.
 */
public class CityTemplateBuilder extends TemplateBuilder {
    /**
     * There are five explicit groups, separated by EditorUtils.addSegmentTo calls with arguments
     * 1, 2, 2, 2, 2 and 1, so adding or removing any call changes the order of everything after
     * it. In each Motion the first array matches the number given to its Segment, for example
     * Segment(4) with {4f} and Segment(1) with {1f}. Changing a segment's number therefore means
     * changing the first array of both of its motions.
     */
    @Override
    public void setSegments(Template template) {
        // The opening segment of 4 zooms with values {1, 1.4}.
        template = template.addSegment(new Segment(4).addVideoMotion(new Motion(new float[] {4f},
                        new float[] {1, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {4f},
                        new float[] {1, 1.4f}, "zoom")));
        // The helper gets argument 1 here rather than 2, and the Template it returns replaces the
        // local reference before the next chain.
        template = EditorUtils.addSegmentTo(1, template);
        // Three segments of 3, 4 and 4: one zoom with values {1, 1.2}, then two moves whose first
        // values are -0.1 and -0.2 and whose second value is 0.
        template = template.addSegment(new Segment(3).addVideoMotion(new Motion(new float[] {3f},
                        new float[] {1, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {3f},
                                new float[] {1, 1.2f}, "zoom")))
                .addSegment(new Segment(4).addVideoMotion(new Motion(new float[] {4f},
                        new float[] {-0.1f, 0}, "move"))
                        .addImageMotion(new Motion(new float[] {4f},
                                new float[] {-0.1f, 0}, "move")))
                .addSegment(new Segment(4).addVideoMotion(new Motion(new float[] {4f},
                        new float[] {-0.2f, 0}, "move"))
                        .addImageMotion(new Motion(new float[] {4f},
                                new float[] {-0.2f, 0}, "move")));
        template = EditorUtils.addSegmentTo(2, template);
        template = EditorUtils.addSegmentTo(2, template);
        template = template.addSegment(new Segment(4).addVideoMotion(new Motion(new float[] {4f},
                        new float[] {1, 1.1f}, "zoom"))
                .addImageMotion(new Motion(new float[] {4f},
                        new float[] {1, 1.1f}, "zoom")));
        template = EditorUtils.addSegmentTo(2, template);
        // These three zooms list the larger value first, {1.1, 1} and {1.4, 1}, which is the
        // reverse of the earlier order such as {1, 1.4}.
        template = template.addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(4).addVideoMotion(new Motion(new float[] {4f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {4f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(4).addVideoMotion(new Motion(new float[] {4f},
                        new float[] {1.4f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {4f},
                                new float[] {1.4f, 1}, "zoom")));
        template = EditorUtils.addSegmentTo(1, template);
        // The fourteen segments in this chain have numbers that total 27 (3+2+4+2, then five 1s,
        // then 3+2+2+2+2), and the five segments of 1 share the same {1.1, 1} zoom. The chain's
        // result is not stored. Because the method returns nothing, the caller sees only changes
        // made to the Template object it passed in, never a rebinding of the local variable.
        template.addSegment(new Segment(3).addVideoMotion(new Motion(new float[] {3f},
                        new float[] {1.2f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {3f},
                                new float[] {1.2f, 1}, "zoom")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                        new float[] {-0.1f, 0}, "move"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.1f, 0}, "move")))
                .addSegment(new Segment(4).addVideoMotion(new Motion(new float[] {4f},
                        new float[] {-0.2f, 0}, "move"))
                        .addImageMotion(new Motion(new float[] {4f},
                                new float[] {-0.2f, 0}, "move")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                        new float[] {-0.2f, 0}, "move"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.2f, 0}, "move")))
                .addSegment(new Segment(1).addVideoMotion(new Motion(new float[] {1f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {1f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(1).addVideoMotion(new Motion(new float[] {1f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {1f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(1).addVideoMotion(new Motion(new float[] {1f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {1f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(1).addVideoMotion(new Motion(new float[] {1f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {1f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(1).addVideoMotion(new Motion(new float[] {1f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {1f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(3).addVideoMotion(new Motion(new float[] {3f},
                        new float[] {1, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {3f},
                                new float[] {1, 1.2f}, "zoom")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                        new float[] {1, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.2f}, "zoom")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1.1f, 1}, "zoom")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                        new float[] {1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1.1f, 1}, "zoom")));
    }

    /**
     * Each transition has size 1, at positions 0 to 23, except that 10 and 18 to 20 get none.
     * Positions 0, 1, 3 and 23 are built with EditorUtils.createTransition plus setEffect. The
     * rest go through EditorUtils.appendTransition, whose returned Template feeds the next step.
     */
    @Override
    public void setTransitions(Template template) {
        template = template.addTransition(EditorUtils.createTransition(0, 1).setEffect(TransEffect.ZOOM_IN))
                .addTransition(EditorUtils.createTransition(1, 1).setEffect(TransEffect.ROTATE));
        template = EditorUtils.appendTransition(2, 1, TransEffect.ROTATE, template);
        template = template.addTransition(EditorUtils.createTransition(3, 1).setEffect(TransEffect.FAST_RIGHT));
        template = EditorUtils.appendTransition(4, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(5, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(6, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(7, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(8, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(9, 1, TransEffect.ZOOM_IN, template);

        // No transition is placed at 10, so the zoom-in run from 4 to 9 resumes at 11.
        template = EditorUtils.appendTransition(11, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(12, 1, TransEffect.ROTATE, template);
        template = EditorUtils.appendTransition(13, 1, TransEffect.ROTATE, template);
        template = EditorUtils.appendTransition(14, 1, TransEffect.FAST_RIGHT, template);
        template = EditorUtils.appendTransition(15, 1, TransEffect.FAST_RIGHT, template);
        template = EditorUtils.appendTransition(16, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(17, 1, TransEffect.ROTATE, template);

        // Positions 18 to 20 are skipped before the run resumes here.
        template = EditorUtils.appendTransition(21, 1, TransEffect.ROTATE, template);
        template = EditorUtils.appendTransition(22, 1, TransEffect.ZOOM_IN, template);
        // The only PAN_DOWN in this template, and the Template returned here is not kept.
        template.addTransition(EditorUtils.createTransition(23, 1).setEffect(TransEffect.PAN_DOWN));
    }

    @Override
    public void setBreakPoint(Template template) {
        // The break point is a fixed 7, independent of the segments and transitions above.
        template.setBreakPoint(7);
    }

    /**
     * For example, at 120 bpm, 60.0 / 120 = 0.5, and times 1000000 that gives 500000. The literal
     * 60.0 keeps the division in floating point, and the cast to long drops any fraction, so 90
     * bpm gives 666666. A bpm of 0 would give Infinity, which the cast turns into Long.MAX_VALUE.
     */
    @Override
    public void setUnit(Template template) {
        // Length of one beat in microseconds.
        template.setUnit((long) (60.0 / Music.CITY.getBpm() * 1000000));
    }
}
