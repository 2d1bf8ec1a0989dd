/*
 * Configures a Template for the NIGHT music by overriding the four TemplateBuilder hooks, each of
 * which only writes into the Template it is given. The unit is the length of one beat from
 * Music.NIGHT's bpm. The segments are a fixed sequence of Segment objects with speed changes and
 * zoom, blur and move motions, with two StringConcat.addPlainSegment calls placed between them.
 * The transitions are effects at fixed indices, and the break point is a constant;
 * TemplateBuilder.getTemplate calls these hooks in a set order and then updates the template's
 * durations.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

/**
 * Template for night
 */
public class NightTemplateBuilder extends TemplateBuilder {
    /**
     * Stores the length of one beat of the NIGHT music as the template's unit.
     */
    @Override
    public void setUnit(Template template) {
        // The unit is 60 seconds divided by beats per minute, scaled by 1E06 to microseconds; a
        // tempo of 120 gives 0.5 s, so 500000. The cast to long drops any fraction, so a tempo of
        // 90 gives 666666.67 and stores 666666.
        long unitUs = (long) ((60.0 / Music.NIGHT.getBpm()) * 1E06);
        template.setUnit(unitUs);
    }

    /**
     * The break point is a fixed 7 and, unlike the unit, does not depend on the music's tempo.
     */
    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(7);
    }

    /**
     * In each segment, the span array passed to setSpeed or Motion sums to the Segment's argument.
     * For example, Segment(6) uses setSpeed({4, 2}, ...) and Motion({4, 2}, ...). Each speed array
     * gives one value per span, and each Motion gives two values per span, so the spans {2, 1, 1}
     * come with six values. Every entry here follows this pattern.
     */
    @Override
    public void setSegments(Template template) {
        // Calls run from the inside out. The chain of eleven addSegment calls on template runs
        // first, then the inner addPlainSegment(2, ...) receives its result. One more Segment(2)
        // is added to what that call returns, then the outer addPlainSegment(2, ...) runs, and the
        // last nine addSegment calls chain on its return value. Moving a closing parenthesis
        // changes where the two addPlainSegment calls fall in the sequence.
        StringConcat.addPlainSegment(2, StringConcat.addPlainSegment(2,
            template.addSegment(new Segment(4).setSpeed(new float[]{4}, new float[]{0.5F})
            .addImageMotion(new Motion(new float[]{4}, new float[]{1.2F, 1.0F}, "zoom")))
            .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{0.5F})
                .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{2}, new float[]{1.2F, 1.0F}, "zoom"))
                .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur")))
            .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3})
                .addImageMotion(new Motion(new float[]{2}, new float[]{1.2F, 1.0F}, "zoom")))
            .addSegment(new Segment(6).setSpeed(new float[]{4, 2}, new float[]{0.5F, 3})
                .addVideoMotion(new Motion(new float[]{4, 2}, new float[]{1F, 1F, 1F, 2F}, "zoom"))
                .addImageMotion(new Motion(new float[]{4, 2}, new float[]{1.2F, 1F, 1F, 2F}, "zoom")))
            .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3})
                .addImageMotion(new Motion(new float[]{2}, new float[]{1F, 1.2F}, "zoom")))
            .addSegment(new Segment(4)
                .addVideoMotion(new Motion(new float[]{2, 2}, new float[]{1F, 1.2F, 1.2F, 1.2F}, "zoom"))
                .addImageMotion(new Motion(new float[]{2, 2}, new float[]{1F, 1.2F, 1.2F, 1.2F}, "zoom")))
            .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1F, 1.2F}, "zoom")))
            .addSegment(new Segment(2)
                .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{1, 1}, new float[]{1.2F, 1F, 1F, 1F}, "zoom"))
                .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur")))
            .addSegment(new Segment(4).addImageMotion(new Motion(new float[]{4}, new float[]{0.1F, 0}, "move")))
            .addSegment(new Segment(4)
                .addVideoMotion(new Motion(new float[]{1, 3}, new float[]{50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{4}, new float[]{0.1F, 0}, "move"))
                .addImageMotion(new Motion(new float[]{1, 3}, new float[]{50, 0, 0, 0}, "blur")))
            .addSegment(new Segment(4)
                .setSpeed(new float[]{2, 2}, new float[]{3, 1})
                .addVideoMotion(new Motion(new float[]{2, 1, 1}, new float[]{0, 0, 50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{2, 1, 1}, new float[]{0, 0, 50, 0, 0, 0}, "blur"))))
            .addSegment(new Segment(2)
                .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.3F}, "zoom"))
                .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur"))))
            .addSegment(new Segment(2)
                .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50, 0, 0, 0}, "blur")))
            .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1.2F, 1.0F}, "zoom")))
            .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1F, 1.3F}, "zoom")))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{2}, new float[]{1F, 1.3F}, "zoom"))
                .addVideoMotion(new Motion(new float[]{2}, new float[]{1F, 1.3F}, "zoom")))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{2}, new float[]{1F, 1.2F}, "zoom"))
                .addVideoMotion(new Motion(new float[]{2}, new float[]{1F, 1.3F}, "zoom")))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{2}, new float[]{1F, 1.2F}, "zoom"))
                .addVideoMotion(new Motion(new float[]{2}, new float[]{1F, 1.3F}, "zoom")))
            .addSegment(new Segment(2)
                .addImageMotion(new Motion(new float[]{2}, new float[]{1F, 1.2F}, "zoom"))
                .addVideoMotion(new Motion(new float[]{2}, new float[]{0.1f, 0f}, "move")))
            .addSegment(new Segment(4)
                .setSpeed(new float[]{2, 2}, new float[]{3, 1})
                .addVideoMotion(new Motion(new float[]{2, 1, 1}, new float[]{0, 0, 50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{2, 1, 1}, new float[]{0, 0, 50, 0, 0, 0}, "blur")))
            .addSegment(new Segment(4)
                .addVideoMotion(new Motion(new float[]{4}, new float[]{1.2F, 1}, "zoom"))
                .addVideoMotion(new Motion(new float[]{1, 1, 2}, new float[]{0, 0, 50, 0, 0, 0}, "blur"))
                .addImageMotion(new Motion(new float[]{4}, new float[]{1.2F, 1}, "zoom"))
                .addImageMotion(new Motion(new float[]{1, 1, 2}, new float[]{0, 0, 50, 0, 0, 0}, "blur")));
        // you can add more segments or modify segments for NIGHT music
    }

    /**
     * Each transition comes from StringConcat.createTransition with an index and 1F, and is then
     * given an effect. The indices are listed in ascending order with none repeated, and 6, 11,
     * 13, 16, 18 and 20 get no call here.
     */
    @Override
    public void setTransitions(Template template) {
        template
            .addTransition(StringConcat.createTransition(1, 1F).setEffect(TransEffect.FAST_RIGHT))
            .addTransition(StringConcat.createTransition(2, 1F).setEffect(TransEffect.ZOOM_IN))
            .addTransition(StringConcat.createTransition(3, 1F).setEffect(TransEffect.FAST_LEFT))
            .addTransition(StringConcat.createTransition(4, 1F).setEffect(TransEffect.ZOOM_IN))
            .addTransition(StringConcat.createTransition(5, 1F).setEffect(TransEffect.ZOOM_IN))
            .addTransition(StringConcat.createTransition(7, 1F).setEffect(TransEffect.LENS_ZOOM))
            .addTransition(StringConcat.createTransition(8, 1F).setEffect(TransEffect.FAST_LEFT))
            .addTransition(StringConcat.createTransition(9, 1F).setEffect(TransEffect.FAST_RIGHT))
            .addTransition(StringConcat.createTransition(10, 1F).setEffect(TransEffect.FAST_RIGHT))
            .addTransition(StringConcat.createTransition(12, 1F).setEffect(TransEffect.FAST_RIGHT))
            .addTransition(StringConcat.createTransition(14, 1F).setEffect(TransEffect.FAST_RIGHT))
            .addTransition(StringConcat.createTransition(15, 1F).setEffect(TransEffect.FADE))
            .addTransition(StringConcat.createTransition(17, 1F).setEffect(TransEffect.FADE))
            .addTransition(StringConcat.createTransition(19, 1F).setEffect(TransEffect.FADE))
            .addTransition(StringConcat.createTransition(21, 1F).setEffect(TransEffect.FAST_RIGHT));
        // you can add more transitions or modify transitions for NIGHT music
    }
}
