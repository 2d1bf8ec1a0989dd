/*
 * Fills a Template with a 21-segment layout. setSegments adds each segment straight onto the
 * template with the same speed value, and 14 segments also get an image move or zoom, 12 of those
 * with a video zoom as well. setTransitions attaches transitions at positions 0 to 11, 15, 17, 18
 * and 19. setBreakPoint stores a fixed breakpoint, and setUnit stores a microseconds-per-beat unit
 * from the Music.LANDSCAPE tempo. The overrides share only the speed constant and the template
 * each is given.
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
 * Holds no per-instance fields; each override works only on the Template passed in. Segment
 * lengths add up to 48: a 4, sixteen 2s, a 4, two 2s and a final 4.
 */
public class LandscapeTemplateBuilder extends TemplateBuilder {
    /**
     * Serves as the single speed value in all 21 setSpeed calls, so changing it changes every
     * segment at once. Each call pairs this one value with one duration.
     */
    private static final float DEFAULT_SPEED = 1f;

    /**
     * Edit each media and effect.
     *
     * @param template the template being built.
     */
    @Override
    public void setSegments(Template template) {
        // Segments go directly onto template in the order listed, with no EditorUtils.addSegmentTo
        // step. Every speed duration and every motion duration equals its segment's length; for
        // example, Segment(4) in 1 gets {4} for both its speed and its move. A length change must
        // therefore be copied into every array of that segment. Segments 6 to 11 and 15 carry a
        // speed only and no motion.
        template
                .addSegment(new Segment(4) // 1
                        .setSpeed(new float[]{4}, new float[]{DEFAULT_SPEED})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{0, 0.1f}, "move")))
                .addSegment(new Segment(2) // 2
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1.05f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0.1f, 0}, "move")))
                .addSegment(new Segment(2) // 3
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0.1f, 0}, "move")))
                .addSegment(new Segment(2) // 4
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
                .addSegment(new Segment(2) // 5
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
                .addSegment(new Segment(2) // 6
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED}))
                .addSegment(new Segment(2) // 7
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED}))
                .addSegment(new Segment(2) // 8
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED}))
                .addSegment(new Segment(2) // 9
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED}))
                .addSegment(new Segment(2) // 10
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED}))
                .addSegment(new Segment(2) // 11
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED}))
                .addSegment(new Segment(2) // 12
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom")))
                .addSegment(new Segment(2) // 13
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0.15f, 0}, "move")))
                .addSegment(new Segment(2) // 14
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0.15f, 0}, "move")))
                .addSegment(new Segment(2) // 15
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED}))
                .addSegment(new Segment(2) // 16
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0}, "move")))
                .addSegment(new Segment(2) // 17
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.05f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{0, 0.1f}, "move")))
                .addSegment(new Segment(4) // 18
                        .setSpeed(new float[]{4}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{4}, new float[]{1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{4}, new float[]{1.1f, 1}, "zoom")))
                .addSegment(new Segment(2) // 19
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1, 1.1f}, "zoom")))
                .addSegment(new Segment(2) // 20
                        .setSpeed(new float[]{2}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1.1f, 1}, "zoom")))
                .addSegment(new Segment(4) // 21
                        .setSpeed(new float[]{4}, new float[]{DEFAULT_SPEED})
                        .addVideoMotion(new Motion(new float[]{4}, new float[]{1.1f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[]{4}, new float[]{1.1f, 1}, "zoom")));
    }

    /**
     * Set up the template transitions.
     *
     * @param template the template being built.
     */
    @Override
    public void setTransitions(Template template) {
        // Starts the chain with a blur at 0, of size 1f, added directly to template; blurred holds
        // the returned Template so the next statement builds on it.
        Template blurred = template.addTransition(EditorUtils.createTransition(0, 1f).setEffect(TransEffect.BLUR));
        // Runs innermost first: a fade at 1 through addTransition, then appendTransition calls for
        // fades at 2 and 3 and blurs at 4 and 5. Each has size 1, and each call takes the template
        // the previous one returned.
        Template faded = EditorUtils.appendTransition(5, 1, TransEffect.BLUR,
                EditorUtils.appendTransition(4, 1, TransEffect.BLUR,
                        EditorUtils.appendTransition(3, 1, TransEffect.FADE,
                                EditorUtils.appendTransition(2, 1, TransEffect.FADE,
                                        blurred.addTransition(EditorUtils.createTransition(1, 1f).setEffect(TransEffect.FADE))))));
        // Uses the same nesting for the zoom-in run: 6 through addTransition, then 7, 8, 9 and 10
        // through appendTransition. Together with the earlier statements, this gives an unbroken
        // run of positions from 0 to 10.
        Template zoomed = EditorUtils.appendTransition(10, 1, TransEffect.ZOOM_IN,
                EditorUtils.appendTransition(9, 1, TransEffect.ZOOM_IN,
                        EditorUtils.appendTransition(8, 1, TransEffect.ZOOM_IN,
                                EditorUtils.appendTransition(7, 1, TransEffect.ZOOM_IN,
                                        faded.addTransition(EditorUtils.createTransition(6, 1f).setEffect(TransEffect.ZOOM_IN))))));
        // Finishes with black at 11, black at 15, fade at 17 and black at 18, then a fade at 19
        // set up field by field on a bare Transition. Positions 12 to 14 and 16 get no call.
        EditorUtils.appendTransition(18, 1, TransEffect.BLACK,
                EditorUtils.appendTransition(17, 1, TransEffect.FADE,
                        EditorUtils.appendTransition(15, 1, TransEffect.BLACK,
                                zoomed.addTransition(EditorUtils.createTransition(11, 1f).setEffect(TransEffect.BLACK)))))
                .addTransition(new Transition().setPosition(19).setSize(1).setEffect(TransEffect.FADE));
    }

    /**
     * Set the highlight point for the template.
     *
     * @param template the template being built.
     */
    @Override
    public void setBreakPoint(Template template) {
        // A literal breakpoint, fixed independently of the segment list and of setUnit, so it
        // stays 6 whatever segments are added or removed.
        template.setBreakPoint(6);
    }

    /**
     * Set the template time unit from the music tempo.
     *
     * @param template the template being built.
     */
    @Override
    public void setUnit(Template template) {
        // Computes microseconds per beat from the Music.LANDSCAPE tempo, with 60d keeping the
        // division in double. For example, a tempo of 96 gives 0.625 seconds and a unit of 625000,
        // and the long cast drops any fraction.
        template.setUnit((long) ((60d / Music.LANDSCAPE.getBpm()) * 1_000_000));
    }
}
