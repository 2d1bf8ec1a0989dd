/*
 * Fills a Template with a fixed timed layout. setSegments adds 27 segments, each with a length
 * number and optional video and image motions of kind blur, move or zoom, and passes the first 14
 * through EditorUtils.addSegmentTo. setTransitions attaches seven transitions at set positions,
 * and setBreakPoint stores a fixed breakpoint. setUnit stores the time unit as microseconds per
 * beat of the Music.FOOD tempo. The four overrides share no fields, and each writes only to the
 * template it is given.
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
 * Has no fields of its own, so the template each override receives is the only state the methods
 * have in common; the chains rely on addSegment and addTransition returning a template for the
 * next call. Segment lengths here add up to 54: six 2s, a 4, seven 2s, four 1s, eight 2s and a
 * final 4.
 */
public class GourmetTemplateBuilder extends TemplateBuilder {
    /**
     * Edit each media and effect.
     *
     * @param template the template being built.
     */
    @Override
    public void setSegments(Template template) {
        // Segments 1 to 14 go through EditorUtils.addSegmentTo(2, ...), and segments 15 to 27 are
        // chained onto what that call returns, so moving a segment across that boundary changes
        // whether the call sees it. No motion's durations add up to more than its segment's
        // number: Segment(4) in 7 carries {2, 2}, and the blur in 1 lasts 1 of its 2. In segments
        // 7 and 15 to 18 the value array holds two values per duration, e.g. {0.5f, 0.25f, 0.25f}
        // with six zoom values in 16, so keep both array lengths in step when editing.
        EditorUtils.addSegmentTo(2, template
                .addSegment(new Segment(2) // 1
                        .addVideoMotion(new Motion(new float[]{1}, new float[]{50, 0}, "blur"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, 0.25f}, "move"))
                        .addImageMotion(new Motion(new float[]{1}, new float[]{50, 0}, "blur")))
                .addSegment(new Segment(2) // 2
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, 0.25f}, "move")))
                .addSegment(new Segment(2) // 3
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.5f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.25f, 0.25f}, "move")))
                .addSegment(new Segment(2) // 4
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1.4f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.25f, -0.25f}, "move")))
                .addSegment(new Segment(2) // 5
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0.25f, -0.25f}, "move")))
                .addSegment(new Segment(2) // 6
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.5f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.25f, -0.25f}, "move")))
                .addSegment(new Segment(4) // 7
                        .addVideoMotion(new Motion(new float[]{2, 2}, new float[]{0, 0, 50, 0}, "blur"))
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.25f, -0.25f}, "move"))
                        .addImageMotion(new Motion(new float[]{2, 2}, new float[]{0, 0, 50, 0}, "blur")))
                .addSegment(new Segment(2) // 8
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.4f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, -0.25f}, "move"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.15f}, "zoom")))
                .addSegment(new Segment(2) // 9
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.4f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, -0.25f}, "move"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.15f}, "zoom")))
                .addSegment(new Segment(2) // 10
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.4f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0.25f, -0.25f}, "move")))
                .addSegment(new Segment(2) // 11
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1.08f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.25f, -0.25f}, "move")))
                .addSegment(new Segment(2) // 12
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.5f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.25f}, "zoom")))
                .addSegment(new Segment(2) // 13
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, -0.25f}, "move"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.15f}, "zoom")))
                .addSegment(new Segment(2) // 14
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, 0.25f}, "move"))))
                .addSegment(new Segment(1) // 15
                        .addVideoMotion(new Motion(new float[]{0.5f, 0.5f}, new float[]{1, 1, 1.4f, 1.4f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{0.5f, 0.5f}, new float[]{1, 1, 1.2f, 1.2f}, "zoom")))
                .addSegment(new Segment(1) // 16
                        .addVideoMotion(new Motion(new float[]{0.5f, 0.25f, 0.25f}, new float[]{1, 1, 1.15f, 1.15f, 1.25f, 1.25f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{0.5f, 0.25f, 0.25f}, new float[]{1, 1, 1.15f, 1.15f, 1.25f, 1.25f}, "zoom")))
                .addSegment(new Segment(1) // 17
                        .addVideoMotion(new Motion(new float[]{0.5f, 0.25f, 0.25f}, new float[]{1, 1, 1.1f, 1.1f, 1.25f, 1.25f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{0.5f, 0.25f, 0.25f}, new float[]{1, 1, 1.1f, 1.1f, 1.25f, 1.25f}, "zoom")))
                .addSegment(new Segment(1) // 18
                        .addVideoMotion(new Motion(new float[]{0.25f, 0.25f, 0.25f, 0.25f}, new float[]{1, 1, 1.2f, 1.2f, 1, 1, 1.2f, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{0.25f, 0.25f, 0.25f, 0.25f}, new float[]{1, 1, 1.2f, 1.2f, 1, 1, 1.2f, 1.2f}, "zoom")))
                .addSegment(new Segment(2) // 19
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.25f, -0.25f}, "move")))
                .addSegment(new Segment(2) // 20
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.4f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.25f, 0}, "move"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.15f}, "zoom")))
                .addSegment(new Segment(2) // 21
                        .addVideoMotion(new Motion(new float[]{1}, new float[]{50, 0}, "blur"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, -0.25f}, "move"))
                        .addImageMotion(new Motion(new float[]{1}, new float[]{50, 0}, "blur")))
                .addSegment(new Segment(2) // 22
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0.25f, 0.25f}, "move")))
                .addSegment(new Segment(2) // 23
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.4f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, 0.25f}, "move")))
                .addSegment(new Segment(2) // 24
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.5f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, -0.25f}, "move")))
                .addSegment(new Segment(2) // 25
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1.4f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, -0.25f}, "move")))
                .addSegment(new Segment(2) // 26
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.15f}, "zoom")))
                .addSegment(new Segment(4) // 27
                        .addVideoMotion(new Motion(new float[]{4}, new float[]{1.4f, 1}, "zoom")));
    }

    /**
     * Set up the template transitions.
     *
     * @param template the template being built.
     */
    @Override
    public void setTransitions(Template template) {
        // Calls run from the innermost outward: addTransition adds a blur at 3 and then a black
        // one at 6, each created with size 1f. That result goes to appendTransition for 10, and
        // then to the outer appendTransition for 13, both blur with size 1. Each call receives the
        // Template the previous one returned, so moving a call out of the nesting changes which
        // template it acts on and in what order. The final result is kept in blurred so the second
        // statement continues the same chain.
        Template blurred = EditorUtils.appendTransition(13, 1, TransEffect.BLUR,
                EditorUtils.appendTransition(10, 1, TransEffect.BLUR,
                        template.addTransition(EditorUtils.createTransition(3, 1f).setEffect(TransEffect.BLUR))
                                .addTransition(EditorUtils.createTransition(6, 1f).setEffect(TransEffect.BLACK))));
        // Carries on from blurred with white transitions at 14 and 18, both given size 0.2 instead
        // of 1. It ends with a blur at 23 built from a bare Transition whose position, size and
        // effect are set one by one rather than through createTransition. Taken with the first
        // statement, the first arguments run 3, 6, 10, 13, 14, 18, 23, ascending, and each new
        // transition is added after the previous one.
        EditorUtils.appendTransition(18, 0.2f, TransEffect.WHITE,
                blurred.addTransition(EditorUtils.createTransition(14, 0.2f).setEffect(TransEffect.WHITE)))
                .addTransition(new Transition().setPosition(23).setSize(1).setEffect(TransEffect.BLUR));
    }

    /**
     * Set the highlight point for the template.
     *
     * @param template the template being built.
     */
    @Override
    public void setBreakPoint(Template template) {
        // The breakpoint is a literal, not computed from the segment list or the transitions, so
        // nothing in this builder moves it when segments are inserted or removed.
        template.setBreakPoint(11);
    }

    /**
     * Set the template time unit from the music tempo.
     *
     * @param template the template being built.
     */
    @Override
    public void setUnit(Template template) {
        // Computes microseconds per beat: 60 divided by beats per minute gives seconds per beat,
        // and multiplying by one million converts that to microseconds. For example, a tempo of
        // 128 gives 0.46875 seconds and a unit of 468750. The 60d literal keeps the division in
        // double if getBpm returns an integer, because 60 / 128 in int arithmetic would be 0. The
        // cast to long drops any fraction, so a tempo of 90 gives 666666.
        template.setUnit((long) ((60d / Music.FOOD.getBpm()) * 1_000_000));
    }
}
