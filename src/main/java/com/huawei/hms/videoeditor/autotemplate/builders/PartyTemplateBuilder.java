/*
 * Configures a Template for the PARTY music through the same four TemplateBuilder hooks as the
 * other builders. The unit comes from Music.PARTY's bpm, and the break point is a constant. The
 * segments use only zoom image motions and never call setSpeed, and fifteen
 * StringConcat.addPlainSegment calls are placed among them. The transitions are FLARE at fixed
 * indices, except WHITE at 15 and 17 and BLUR at 24 and 25.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

/**
 * Template for Party
 */
public class PartyTemplateBuilder extends TemplateBuilder {
    @Override
    public void setUnit(Template template) {
        // This uses the same beat-length formula as the other builders, with Music.PARTY's bpm;
        // the long cast truncates the microsecond value toward zero.
        long unitUs = (long) ((60.0 / Music.PARTY.getBpm()) * 1E06);
        template.setUnit(unitUs);
    }

    @Override
    public void setBreakPoint(Template template) {
        // The break point is a fixed 11, set apart from the segment and transition data.
        template.setBreakPoint(11);
    }

    /**
     * Each Motion's spans sum to its Segment's length, including the fractional split {0.5f, 0.5f,
     * 1} in a Segment(2). That three-span split comes with six zoom values, two per span.
     */
    @Override
    public void setSegments(Template template) {
        // Evaluation runs innermost first. Each of the eight Segment(3) zoom segments is followed
        // by one addPlainSegment(1, ...) call. Then come a Segment(2), two addPlainSegment(2, ...)
        // calls, a Segment(2), one addPlainSegment(2, ...), a Segment(4), two Segment(2), two
        // addPlainSegment(2, ...), a Segment(2) and one addPlainSegment(2, ...). Last comes the
        // Segment(4) chained on the outermost call's return value. The closing parentheses at each
        // line's end set where each addPlainSegment lands.
        StringConcat.addPlainSegment(2, StringConcat.addPlainSegment(2,
            StringConcat.addPlainSegment(2,
            StringConcat.addPlainSegment(2,
            StringConcat.addPlainSegment(2,
            StringConcat.addPlainSegment(2,
            StringConcat.addPlainSegment(2,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            StringConcat.addPlainSegment(1,
            template.addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1, 1.1f}, "zoom"))))
            .addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1, 1.1f}, "zoom"))))
            .addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1, 1.1f}, "zoom"))))
            .addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1, 1.1f}, "zoom"))))
            .addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1.1f, 1}, "zoom"))))
            .addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1.1f, 1}, "zoom"))))
            .addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1.2f, 1}, "zoom"))))
            .addSegment(new Segment(3)
                .addImageMotion(new Motion(new float[]{3}, new float[]{1, 1.1f}, "zoom")))))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                    new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom")))))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                    new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom"))))
            .addSegment(new Segment(4)
                .addImageMotion(new Motion(new float[]{4}, new float[]{1, 1.2f}, "zoom")))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                    new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom")))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom")))))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                    new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom"))))
            .addSegment(new Segment(4)
                .addImageMotion(new Motion(new float[]{4}, new float[]{1.2f, 1}, "zoom")));
        // you can add more segments or modify segments for PARTY music
    }

    /**
     * The indices ascend with no repeats, and each transition is created with 1F before its effect
     * is set.
     */
    @Override
    public void setTransitions(Template template) {
        template
            .addTransition(StringConcat.createTransition(1, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(3, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(5, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(7, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(9, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(11, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(13, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(15, 1F).setEffect(TransEffect.WHITE))
            .addTransition(StringConcat.createTransition(16, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(17, 1F).setEffect(TransEffect.WHITE))
            .addTransition(StringConcat.createTransition(19, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(21, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(22, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(24, 1F).setEffect(TransEffect.BLUR))
            .addTransition(StringConcat.createTransition(25, 1F).setEffect(TransEffect.BLUR))
            .addTransition(StringConcat.createTransition(26, 1F).setEffect(TransEffect.FLARE))
            .addTransition(StringConcat.createTransition(28, 1F).setEffect(TransEffect.FLARE));
        // you can add more transitions or modify transitions for PARTY music
    }
}
