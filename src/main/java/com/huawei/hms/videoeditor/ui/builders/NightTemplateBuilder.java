/*
 * Fills a Template with the fixed layout for the Music.NIGHT track, as one concrete set of the
 * four hooks that TemplateBuilder.getTemplate calls on a single Template. setUnit derives the beat
 * length from the track's bpm, and setSegments chains Segments carrying speed and Motion data onto
 * the template, with EditorUtils.addSegmentTo calls woven between them. setTransitions adds
 * effects at numbered positions, and setBreakPoint stores one number. The class has no fields, so
 * each hook works only through the Template passed to it.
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
 * Callers get a finished NIGHT template from the inherited getTemplate. That method runs setUnit,
 * setSegments, setTransitions and setBreakPoint in that order, then updateDurations.
 */
public class NightTemplateBuilder extends TemplateBuilder {
    /**
     * In each segment here the duration entries of every Motion, and of setSpeed where present,
     * add up to the Segment length. For example, Segment(6) splits as {4, 2} for its speed and
     * both motions. The last Segment(4) stacks a video zoom over {4} with a video blur over {1, 1,
     * 2}, each summing to 4 on its own. One segment can hold several video and image motions, each
     * added by its own call. The outermost addSegmentTo result is not stored; getTemplate keeps
     * using the Template object it passed in.
     */
    @Override
    public void setSegments(Template template) {
        // Calls run innermost first, so the order is: eleven segments, the inner addSegmentTo(2,
        // ...), one Segment(2), the outer addSegmentTo(2, ...), then eight more segments. Where
        // each closing parenthesis falls decides that order. setSpeed pairs one speed with each
        // duration entry, and a Motion takes two values per entry, so {1, 1} goes with {50f, 0f,
        // 0f, 0f}. Changing an entry means changing the Segment length and the value array with
        // it.
        EditorUtils.addSegmentTo(2, EditorUtils.addSegmentTo(2,
                template.addSegment(new Segment(4).setSpeed(new float[]{4}, new float[]{0.5f})
                .addImageMotion(new Motion(new float[]{4}, new float[]{1.2f, 1.0f}, "zoom"))
        )
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                        .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1.2f, 1.0f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                )
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3f})
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1.2f, 1.0f}, "zoom"))
                )
                .addSegment(new Segment(6).setSpeed(new float[]{4, 2}, new float[]{0.5f, 3f})
                        .addVideoMotion(new Motion(new float[]{4, 2}, new float[]{1f, 1f, 1f, 2.0f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{4, 2}, new float[]{1.2f, 1f, 1f, 2f}, "zoom"))
                )
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3})
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.2f}, "zoom"))
                )
                .addSegment(new Segment(4)
                        .addVideoMotion(new Motion(new float[]{2, 2}, new float[]{1f, 1.2f, 1.2f, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2, 2}, new float[]{1f, 1.2f, 1.2f, 1.2f}, "zoom"))
                )
                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.2f}, "zoom"))
                )
                .addSegment(new Segment(2)
                        .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{1, 1}, new float[]{1.2f, 1f, 1f, 1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                )
                .addSegment(new Segment(4)
                        .addImageMotion(new Motion(new float[]{4}, new float[]{0.1f, 0f}, "move"))
                )
                .addSegment(new Segment(4)
                        .addVideoMotion(new Motion(new float[]{1, 3}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{4}, new float[]{0.1f, 0f}, "move"))
                        .addImageMotion(new Motion(new float[]{1, 3}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                )
                .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{3f, 1f})
                        .addVideoMotion(new Motion(new float[]{2, 1, 1}, new float[]{0f, 0f, 50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{2, 1, 1}, new float[]{0f, 0f, 50f, 0f, 0f, 0f}, "blur"))
                ))
                .addSegment(new Segment(2)
                        .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.3f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                ))
                .addSegment(new Segment(2)
                        .addVideoMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{1, 1}, new float[]{50f, 0f, 0f, 0f}, "blur"))
                )
                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1.2f, 1f}, "zoom"))
                )

                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.3f}, "zoom"))
                )
                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.3f}, "zoom"))
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1f, 1.3f}, "zoom"))
                )
                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.2f}, "zoom"))
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1f, 1.3f}, "zoom"))
                )
                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.2f}, "zoom"))
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1f, 1.3f}, "zoom"))
                )
                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.2f}, "zoom"))
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{0.1f, 0f}, "move"))
                )
                .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{3f, 1f})
                        .addVideoMotion(new Motion(new float[]{2, 1, 1}, new float[]{0f, 0f, 50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{2, 1, 1}, new float[]{0f, 0f, 50f, 0f, 0f, 0f}, "blur"))
                )
                .addSegment(new Segment(4)
                        .addVideoMotion(new Motion(new float[]{4}, new float[]{1.2f, 1f}, "zoom"))
                        .addVideoMotion(new Motion(new float[]{1, 1, 2}, new float[]{0f, 0f, 50f, 0f, 0f, 0f}, "blur"))
                        .addImageMotion(new Motion(new float[]{4}, new float[]{1.2f, 1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{1, 1, 2}, new float[]{0f, 0f, 50f, 0f, 0f, 0f}, "blur"))
                )
        ;
    }

    /**
     * Transitions are added in rising position order: 1, 2, 3, then 4, 5, 7, 8, 9, 10, 12, 14,
     * then 15, 17, 19, 21. Every one has size 1f. This method adds none at 6, 11, 13, 16, 18 or
     * 20.
     */
    @Override
    public void setTransitions(Template template) {
        // Positions 1 to 3 go on through direct addTransition calls. Each one takes a Transition
        // from createTransition(position, size) whose effect is set by setEffect. The chain's
        // value is kept as template1 for the next step.
        Template template1 = template
                .addTransition(EditorUtils.createTransition(1, 1f).setEffect(TransEffect.FAST_RIGHT))
                .addTransition(EditorUtils.createTransition(2, 1f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(EditorUtils.createTransition(3, 1f).setEffect(TransEffect.FAST_LEFT));
        // Nesting puts appendTransition(4, ...) innermost, so 4 is added first, then 5. The
        // addTransition for position 7 hangs on the Template returned by appendTransition(5, ...),
        // so it lands after 5 and before 8. Moving one closing parenthesis past that
        // .addTransition would attach it to a different call and change the order of positions.
        Template template2 = EditorUtils.appendTransition(14, 1f, TransEffect.FAST_RIGHT,
                EditorUtils.appendTransition(12, 1f, TransEffect.FAST_RIGHT,
                EditorUtils.appendTransition(10, 1f, TransEffect.FAST_RIGHT,
                EditorUtils.appendTransition(9, 1f, TransEffect.FAST_RIGHT,
                EditorUtils.appendTransition(8, 1f, TransEffect.FAST_LEFT,
                EditorUtils.appendTransition(5, 1f, TransEffect.ZOOM_IN,
                EditorUtils.appendTransition(4, 1f, TransEffect.ZOOM_IN, template1))
                .addTransition(EditorUtils.createTransition(7, 1f).setEffect(TransEffect.LENS_ZOOM)))))));
        // Position 15 is added to template2 first, then 17 and 19 by the two appendTransition
        // calls, then 21 by the trailing addTransition. That last one builds its Transition with
        // setPosition and setSize instead of createTransition. The statement's result is not
        // stored.
        EditorUtils.appendTransition(19, 1f, TransEffect.FADE,
                EditorUtils.appendTransition(17, 1f, TransEffect.FADE,
                template2.addTransition(EditorUtils.createTransition(15, 1f).setEffect(TransEffect.FADE))))
                .addTransition(new Transition().setPosition(21).setSize(1f).setEffect(TransEffect.FAST_RIGHT));
    }

    /**
     * Stores the fixed value 7. getTemplate sets it after the segments and transitions and before
     * updateDurations.
     */
    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(7);
    }

    @Override
    public void setUnit(Template template) {
        // 60.0 / bpm is seconds per beat, and the factor 1000000 turns that into microseconds,
        // truncated toward zero by the long cast. At 120 bpm, 60.0 / 120 = 0.5 and 0.5 * 1000000 =
        // 500000. The 60.0 literal keeps the division in double even if getBpm returns an integer
        // type.
        long unit = (long) (60.0 / Music.NIGHT.getBpm() * 1000000);
        // setUnit runs first in getTemplate, so the unit is already on the template when segments
        // and transitions are added.
        template.setUnit(unit);
    }
}
