/*
 * Gives the Music.PARTY track its fixed template. setUnit derives the beat length from the bpm,
 * and setSegments chains a run of Segment(3) zooms followed by shorter and longer zoom segments,
 * with EditorUtils.addSegmentTo calls between them. setTransitions adds mostly FLARE effects at
 * numbered positions, and setBreakPoint stores 11. TemplateBuilder.getTemplate calls these on one
 * Template in a fixed order.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.template.Motion;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;
import com.huawei.hms.videoeditor.ui.template.Transition;

public class PartyTemplateBuilder extends TemplateBuilder {
    /**
     * Every segment here sets only image motions and no speed. Every Motion pairs two values with
     * each duration entry. For example, the Segment(2) entries with durations {0.5f, 0.5f, 1} sum
     * to 2 and carry six values. Repeated segments are each written out as a new Segment, so
     * editing one leaves the others as they are.
     */
    @Override
    public void setSegments(Template template) {
        // Calls run innermost first. The eight addSegmentTo(1, ...) calls fall after each of the
        // first eight Segment(3) additions, and the seven addSegmentTo(2, ...) calls fall among
        // the later segments. The count of closing parentheses after each segment sets its place,
        // so moving one shifts every later call.
        EditorUtils.addSegmentTo(2, EditorUtils.addSegmentTo(2,
                EditorUtils.addSegmentTo(2,
                EditorUtils.addSegmentTo(2,
                EditorUtils.addSegmentTo(2,
                EditorUtils.addSegmentTo(2,
                EditorUtils.addSegmentTo(2,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                template.addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1f, 1.1f}, "zoom"))
        ))
                .addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1f, 1.1f}, "zoom"))
                ))
                .addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1f, 1.1f}, "zoom"))
                ))
                .addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1f, 1.1f}, "zoom"))
                ))
                .addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1.1f, 1f}, "zoom"))
                ))
                .addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1.1f, 1f}, "zoom"))
                ))
                .addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1.2f, 1f}, "zoom"))
                ))
                .addSegment(new Segment(3).addImageMotion(new Motion(new float[]{3}, new float[]{1f, 1.1f}, "zoom"))
                )))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                        new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom")))))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                        new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom"))))
                .addSegment(new Segment(4).addImageMotion(new Motion(new float[]{4}, new float[]{1f, 1.2f}, "zoom"))
                )
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                        new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom")))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.1f}, "zoom"))
                )))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[]{0.5f, 0.5f, 1},
                        new float[]{1.4f, 1.4f, 1.2f, 1.2f, 1.1f, 1.1f}, "zoom"))))
                .addSegment(new Segment(4).addImageMotion(new Motion(new float[]{4}, new float[]{1.2f, 1f}, "zoom"))
                )
        ;
    }

    /**
     * Adds transitions at 1, 3, 5, 7, 9, 11, 13, 15, 16, 17, 19, 21, 22, 24, 25, 26 and 28 in that
     * order, all with size 1f. Positions 15 and 17 use WHITE, 24 and 25 use BLUR, and the rest use
     * FLARE.
     */
    @Override
    public void setTransitions(Template template) {
        // Innermost first: addTransition puts position 1 on the template, then the six
        // appendTransition calls add 3 through 13 from the inside out. The deepest call therefore
        // has the smallest position.
        Template template1 = EditorUtils.appendTransition(13, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(11, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(9, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(7, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(5, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(3, 1f, TransEffect.FLARE,
                template.addTransition(EditorUtils.createTransition(1, 1f).setEffect(TransEffect.FLARE))))))));
        // The same nesting on template1 adds 15 by addTransition, then 16, 17, 19, 21 and 22.
        Template template2 = EditorUtils.appendTransition(22, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(21, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(19, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(17, 1f, TransEffect.WHITE,
                EditorUtils.appendTransition(16, 1f, TransEffect.FLARE,
                template1.addTransition(EditorUtils.createTransition(15, 1f).setEffect(TransEffect.WHITE)))))));
        // Adds 24, 25 and 26, then 28 through setPosition and setSize on a new Transition. The
        // result is not kept.
        EditorUtils.appendTransition(26, 1f, TransEffect.FLARE,
                EditorUtils.appendTransition(25, 1f, TransEffect.BLUR,
                template2.addTransition(EditorUtils.createTransition(24, 1f).setEffect(TransEffect.BLUR))))
                .addTransition(new Transition().setPosition(28).setSize(1f).setEffect(TransEffect.FLARE));
    }

    @Override
    public void setBreakPoint(Template template) {
        // Fixed break point 11, set after segments and transitions in getTemplate.
        template.setBreakPoint(11);
    }

    @Override
    public void setUnit(Template template) {
        // Gives microseconds per beat, truncated by the cast. If getBpm returned 0, 60.0 / 0 would
        // be positive infinity and the cast would yield Long.MAX_VALUE.
        long unit = (long) (60.0 / Music.PARTY.getBpm() * 1000000);
        template.setUnit(unit);
    }
}
