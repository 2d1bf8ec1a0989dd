/*
 * Fills a Template with the vintage style layout. setSegments chains 32 segments of length 1, 2 or
 * 4, each with a one-step speed curve. setTransitions adds 29 transitions of size 1 through a mix
 * of nested EditorUtils.appendTransition calls and direct addTransition calls. setBreakPoint
 * stores index 15, and setUnit derives the time unit from the vintage music tempo. The class
 * declares no fields, and each override acts on the template it receives.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.template.Motion;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;
import com.huawei.hms.videoeditor.ui.template.Transition;

public class VintageTemplateBuilder extends TemplateBuilder {

    @Override
    public void setSegments(Template template) {
        // Every segment calls setSpeed with a single-entry first array equal to its own length and
        // a second array of {3}, so Segment(2) takes {2} and {3}. Only the four length-4 segments
        // add an image motion: the fifth, sixth, seventeenth and eighteenth in call order. That
        // motion is of type "move", with duration {4} and values from -0.15 to 0. Lengths in call
        // order are 2,2,2,2,4,4,2,2,2,2,1,1,2,1,1,2,4,4, then eight 2s, then 1,1,2,2,1,1, which
        // add up to 64.
        template.addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(4).setSpeed(new float[]{4}, new float[]{3}).addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0f}, "move")))
                .addSegment(new Segment(4).setSpeed(new float[]{4}, new float[]{3}).addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0f}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(4).setSpeed(new float[]{4}, new float[]{3}).addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0f}, "move")))
                .addSegment(new Segment(4).setSpeed(new float[]{4}, new float[]{3}).addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0f}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}))
                .addSegment(new Segment(1).setSpeed(new float[]{1}, new float[]{3}));
    }

    @Override
    public void setTransitions(Template template) {
        // Java evaluates the last argument of each appendTransition before the call itself, so the
        // innermost expression runs first. The sequence is: template.addTransition for position 1,
        // then appendTransition 3, then the chained addTransition calls for 4 and 5, then
        // appendTransition 6 to 9, addTransition 10, appendTransition 11 to 15, addTransition 17,
        // appendTransition 16 and 18 to 29, and finally the outer addTransition for 30. Each
        // appendTransition receives the result of the expression nested inside it, and each
        // chained addTransition acts on whatever the preceding appendTransition returned. As a
        // result, position 17 is reached before position 16, and position 2 never appears. All 29
        // entries use size 1f, with BLACK, PAN_DOWN, PAN_LEFT, PAN_RIGHT or ZOOM_IN effects. A new
        // position must go at the nesting depth that matches where it should run in this sequence.
        EditorUtils.appendTransition(29,1f, TransEffect.PAN_DOWN,
                EditorUtils.appendTransition(28,1f, TransEffect.BLACK,
                        EditorUtils.appendTransition(27,1f, TransEffect.BLACK,
                                EditorUtils.appendTransition(26,1f, TransEffect.BLACK,
                                        EditorUtils.appendTransition(25,1f, TransEffect.BLACK,
                                                EditorUtils.appendTransition(24,1f, TransEffect.BLACK,
                                                        EditorUtils.appendTransition(23,1f, TransEffect.BLACK,
                                                                EditorUtils.appendTransition(22,1f, TransEffect.BLACK,
                                                                        EditorUtils.appendTransition(21,1f, TransEffect.PAN_DOWN,
                                                                                EditorUtils.appendTransition(20,1f, TransEffect.PAN_RIGHT,
                                                                                        EditorUtils.appendTransition(19,1f, TransEffect.PAN_RIGHT,
                                                                                                EditorUtils.appendTransition(18,1f, TransEffect.PAN_RIGHT,
                                                                                                        EditorUtils.appendTransition(16,1f, TransEffect.BLACK,
                                                                                                                EditorUtils.appendTransition(15,1f, TransEffect.BLACK,
                                                                                                                        EditorUtils.appendTransition(14,1f, TransEffect.ZOOM_IN,
                                                                                                                                EditorUtils.appendTransition(13,1f, TransEffect.ZOOM_IN,
                                                                                                                                        EditorUtils.appendTransition(12,1f, TransEffect.ZOOM_IN,
                                                                                                                                                EditorUtils.appendTransition(11,1f, TransEffect.ZOOM_IN,
                                                                                                                                                        EditorUtils.appendTransition(9,1f, TransEffect.BLACK,
                                                                                                                                                                EditorUtils.appendTransition(8,1f, TransEffect.BLACK,
                                                                                                                                                                        EditorUtils.appendTransition(7,1f, TransEffect.BLACK,
                                                                                                                                                                                EditorUtils.appendTransition(6,1f, TransEffect.BLACK,
                                                                                                                                                                                        EditorUtils.appendTransition(3,1f, TransEffect.BLACK,
                                                                                                                                                                                                template.addTransition(new Transition().setPosition(1).setSize(1f).setEffect(TransEffect.BLACK)))
                                                                                                                                                                                                .addTransition(new Transition().setPosition(4).setSize(1f).setEffect(TransEffect.PAN_DOWN))
                                                                                                                                                                                                .addTransition(new Transition().setPosition(5).setSize(1f).setEffect(TransEffect.PAN_LEFT))))))
                                                                                                                                                .addTransition(new Transition().setPosition(10).setSize(1f).setEffect(TransEffect.ZOOM_IN)))))))
                                                                                                        .addTransition(new Transition().setPosition(17).setSize(1f).setEffect(TransEffect.PAN_RIGHT)))))))))))))))
                .addTransition(new Transition().setPosition(30).setSize(1f).setEffect(TransEffect.BLACK));

    }

    @Override
    public void setBreakPoint(Template template) {
        // Stores the literal 15. setSegments adds 32 segments and the highest transition position
        // is 30, and nothing here relates these numbers to the break point.
        template.setBreakPoint(15);
    }

    @Override
    public void setUnit(Template template) {
        // Uses the same formula as the travel builder with the vintage tempo: 60.0 / bpm gives
        // seconds per beat, times 1,000,000 gives microseconds, and the long cast truncates. At
        // 120 bpm, for example, 60.0 / 120 = 0.5 s, stored as 500,000.
        template.setUnit((long) (60.0 / Music.VINTAGE.getBpm() * 1000000));
    }
}
