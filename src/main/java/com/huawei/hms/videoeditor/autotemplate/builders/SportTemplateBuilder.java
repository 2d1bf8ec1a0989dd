/*
 * Configures a Template for the SPORT music through the four TemplateBuilder hooks. All segments
 * but the first set speed changes, and the later segments switch from zoom to move image motions.
 * Seven StringConcat.addPlainSegment calls are placed between the addSegment calls, and the
 * transitions start at index 0.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

/**
 * Template for SPORT
 */
public class SportTemplateBuilder extends TemplateBuilder {
    @Override
    public void setUnit(Template template) {
        // This is one beat of Music.SPORT in microseconds: 60 / bpm * 1E06, truncated by the long
        // cast.
        long unitUs = (long) ((60.0 / Music.SPORT.getBpm()) * 1E06);
        template.setUnit(unitUs);
    }

    @Override
    public void setBreakPoint(Template template) {
        // The break point is a fixed 10, independent of the tempo and the segment list.
        template.setBreakPoint(10);
    }

    /**
     * In each segment, the span arrays of setSpeed and Motion sum to the Segment's argument,
     * including fractional spans such as {0.5f, 1.5f} in a Segment(2). Segment(8) splits its speed
     * ({1, 2, 3, 2}) and its motion ({3, 3, 2}) at different points.
     */
    @Override
    public void setSegments(Template template) {
        // Innermost calls run first. The order is: six addSegment calls, addPlainSegment(2, ...),
        // a Segment(3), addPlainSegment(1, ...), a Segment(2) with only a speed change and no
        // motion, a Segment(8), addPlainSegment(2, ...), a Segment(2), and two addPlainSegment(1,
        // ...) calls. Then come a Segment(2) and three Segment(4), two more addPlainSegment(1,
        // ...) calls, and finally a Segment(2) and two Segment(4) chained on the outermost return
        // value. The closing parentheses at each line's end decide these positions.
        StringConcat.addPlainSegment(1, StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(2,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(2,
            template.addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.8f}, "zoom")))
            .addSegment(new Segment(2).setSpeed(new float[]{1, 1}, new float[]{1.5f, 0.5f})
                .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.8f}, "zoom")))
            .addSegment(new Segment(5).setSpeed(new float[]{2, 2, 1}, new float[]{2.75f, 0.5f, 2.5f})
                .addImageMotion(new Motion(new float[]{2, 2, 1},
                    new float[]{1, 1.2f, 1.3f, 1.3f, 1.3f, 1.35f}, "zoom")))
            .addSegment(new Segment(3).setSpeed(new float[]{1, 2}, new float[]{3, 0.5f})
                .addImageMotion(new Motion(new float[]{1, 2}, new float[]{1, 1, 1.2f, 1.2f}, "zoom")))
            .addSegment(new Segment(5).setSpeed(new float[]{2, 2, 1}, new float[]{2.75f, 0.5f, 2.5f})
                .addImageMotion(new Motion(new float[]{2, 2, 1},
                    new float[]{1, 1.2f, 1.3f, 1.3f, 1.3f, 1.35f}, "zoom")))
            .addSegment(new Segment(3).setSpeed(new float[]{1, 2}, new float[]{3, 0.5f})
                .addImageMotion(new Motion(new float[]{1, 2}, new float[]{1, 1, 1.2f, 1.2f}, "zoom"))))
            .addSegment(new Segment(3).setSpeed(new float[]{2, 1}, new float[]{2.75f, 0.5f})
                .addImageMotion(new Motion(new float[]{2, 1}, new float[]{1, 1, 1.1f, 1.1f}, "zoom"))))
            .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f}))
            .addSegment(new Segment(8)
                .setSpeed(new float[]{1, 2, 3, 2}, new float[]{1, 0.75f, 0.5f, 3})
                .addImageMotion(new Motion(new float[]{3, 3, 2},
                    new float[]{1, 1, 1, 1.2f, 1.2f, 1.3f}, "zoom"))))
            .addSegment(new Segment(2).setSpeed(new float[]{0.5f, 1.5f}, new float[]{1.5f, 0.5f})
                .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))))
            .addSegment(new Segment(2).setSpeed(new float[]{0.5f, 1.5f}, new float[]{1.5f, 0.5f})
                .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
            .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2, .5f})
                .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0}, "move")))
            .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2, .5f})
                .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0}, "move")))
            .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2, .5f})
                .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0}, "move")))))
            .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{.5f})
                .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
            .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2, .5f})
                .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0}, "move")))
            .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2, .5f})
                .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0}, "move")));
        // you can add more segments or modify segments for SPORT music
    }

    @Override
    public void setTransitions(Template template) {
        // This list starts at index 0, which the Night and Party lists do not use. The indices
        // ascend with no repeats, and every transition is created with 1F.
        template
            .addTransition(StringConcat.createTransition(0, 1F).setEffect(TransEffect.LENS_ZOOM))
            .addTransition(StringConcat.createTransition(1, 1F).setEffect(TransEffect.DISTORTION))
            .addTransition(StringConcat.createTransition(3, 1F).setEffect(TransEffect.DISTORTION))
            .addTransition(StringConcat.createTransition(5, 1F).setEffect(TransEffect.ROTATE))
            .addTransition(StringConcat.createTransition(9, 1F).setEffect(TransEffect.THROW_RIGHT))
            .addTransition(StringConcat.createTransition(10, 1F).setEffect(TransEffect.ZOOM_IN))
            .addTransition(StringConcat.createTransition(15, 1F).setEffect(TransEffect.THROW_RIGHT))
            .addTransition(StringConcat.createTransition(16, 1F).setEffect(TransEffect.DISTORTION))
            .addTransition(StringConcat.createTransition(17, 1F).setEffect(TransEffect.THROW_RIGHT))
            .addTransition(StringConcat.createTransition(18, 1F).setEffect(TransEffect.DISTORTION))
            .addTransition(StringConcat.createTransition(21, 1F).setEffect(TransEffect.THROW_RIGHT))
            .addTransition(StringConcat.createTransition(22, 1F).setEffect(TransEffect.DISTORTION));
        // you can add more transitions or modify transitions for SPORT music
    }
}
