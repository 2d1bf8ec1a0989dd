/*
 * Gives the Music.SPORT track its fixed template. setUnit derives the beat length from the bpm,
 * and setSegments chains segments that mostly change speed over sub-spans while zooming or moving
 * the image, with EditorUtils.addSegmentTo calls between them. setTransitions adds effects
 * starting at position 0, and setBreakPoint stores 10. TemplateBuilder.getTemplate calls all four
 * on one Template and then updateDurations.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.template.Motion;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;
import com.huawei.hms.videoeditor.ui.template.Transition;

public class SportTemplateBuilder extends TemplateBuilder {
    /**
     * Speed and motion durations split a segment separately. Segment(8) takes speed over {1, 2, 3,
     * 2} and zoom over {3, 3, 2}, both summing to 8. Segment(2) takes speed over {0.5f, 1.5f}
     * while its move Motion spans {2}. Each speed array has one value per duration entry and each
     * Motion two, so {2, 2, 1} pairs with three speeds and six zoom values. The first Segment(2)
     * has only a Motion, and a later Segment(2) has only setSpeed.
     */
    @Override
    public void setSegments(Template template) {
        // Calls run innermost first. The innermost addSegmentTo(2, ...) follows the first six
        // segments, then come addSegmentTo(1, ...), addSegmentTo(2, ...), two of 1, and two of
        // 1, each after the segment whose closing parentheses end it. The last three segments come
        // after all of them. A trailing comma inside an array initializer such as {1f, 1f, 1.2f,
        // 1.2f,} is legal Java and adds no element.
        EditorUtils.addSegmentTo(1, EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(2,
                EditorUtils.addSegmentTo(1,
                EditorUtils.addSegmentTo(2,
                template
                .addSegment(new Segment(2)
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.8f}, "zoom"))
                )
                .addSegment(new Segment(2).setSpeed(new float[]{1, 1}, new float[]{1.5f, 0.5f})
                        .addImageMotion(new Motion(new float[]{2}, new float[]{1f, 1.8f}, "zoom"))
                )
                .addSegment(new Segment(5).setSpeed(new float[]{2, 2, 1}, new float[]{2.75f, 0.5f, 2.5f})
                        .addImageMotion(new Motion(new float[]{2, 2, 1}, new float[]{1f, 1.2f, 1.3f, 1.3f, 1.3f, 1.35f}, "zoom"))
                )
                .addSegment(new Segment(3).setSpeed(new float[]{1, 2}, new float[]{3, 0.5f})
                        .addImageMotion(new Motion(new float[]{1, 2}, new float[]{1f, 1f, 1.2f, 1.2f,}, "zoom"))
                )
                .addSegment(new Segment(5).setSpeed(new float[]{2, 2, 1}, new float[]{2.75f, 0.5f, 2.5f})
                        .addImageMotion(new Motion(new float[]{2, 2, 1}, new float[]{1f, 1.2f, 1.3f, 1.3f, 1.3f, 1.35f}, "zoom"))
                )
                .addSegment(new Segment(3).setSpeed(new float[]{1, 2}, new float[]{3, 0.5f})
                        .addImageMotion(new Motion(new float[]{1, 2}, new float[]{1f, 1f, 1.2f, 1.2f,}, "zoom"))
                ))
                .addSegment(new Segment(3).setSpeed(new float[]{2, 1}, new float[]{2.75f, 0.5f})
                        .addImageMotion(new Motion(new float[]{2, 1}, new float[]{1f, 1f, 1.1f, 1.1f,}, "zoom"))
                ))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                )
                .addSegment(new Segment(8).setSpeed(new float[]{1, 2, 3, 2}, new float[]{1.0f, 0.75f, 0.5f, 3.0f})
                        .addImageMotion(new Motion(new float[]{3, 3, 2}, new float[]{1f, 1f, 1f, 1.2f, 1.2f, 1.3f}, "zoom"))
                ))
                .addSegment(new Segment(2).setSpeed(new float[]{0.5f, 1.5f}, new float[]{1.5f, 0.5f})
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0f}, "move"))
                )))
                .addSegment(new Segment(2).setSpeed(new float[]{0.5f, 1.5f}, new float[]{1.5f, 0.5f})
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0f}, "move"))
                )
                .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2f, 0.5f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0f}, "move"))
                )
                .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2f, 0.5f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0f}, "move"))
                )
                .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2f, 0.5f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0f}, "move"))
                )))
                .addSegment(new Segment(2).setSpeed(new float[]{2}, new float[]{0.5f})
                        .addImageMotion(new Motion(new float[]{2}, new float[]{-0.1f, 0f}, "move"))
                )
                .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2f, 0.5f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0f}, "move"))
                )
                .addSegment(new Segment(4).setSpeed(new float[]{2, 2}, new float[]{2f, 0.5f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.1f, 0f}, "move"))
                )
                ;
    }

    /**
     * Adds transitions at 0, 1, 3, 5, 9, 10, 15, 16, 17, 18, 21 and 22 in that order, each with
     * size 1f. Unlike the NIGHT and PARTY builders, the first one sits at position 0, with
     * LENS_ZOOM.
     */
    @Override
    public void setTransitions(Template template) {
        Template template1 = template.addTransition(EditorUtils.createTransition(0, 1f).setEffect(TransEffect.LENS_ZOOM));
        // appendTransition(3, ...) wraps the addTransition for position 1, so 1 is added before 3.
        // The trailing addTransition for 5 hangs on the Template appendTransition returns, so 5 is
        // added last.
        Template template2 = EditorUtils.appendTransition(3, 1f, TransEffect.DISTORTION,
                template1.addTransition(EditorUtils.createTransition(1, 1f).setEffect(TransEffect.DISTORTION)))
                .addTransition(EditorUtils.createTransition(5, 1f).setEffect(TransEffect.ROTATE));
        // template2 first gets 9 (THROW_RIGHT) and 10 (ZOOM_IN) through chained addTransition
        // calls in the innermost argument. The five appendTransition calls then add 15, 16, 17, 18
        // and 21, alternating THROW_RIGHT and DISTORTION. The trailing addTransition adds 22 with
        // DISTORTION. The final result is discarded.
        EditorUtils.appendTransition(21, 1f, TransEffect.THROW_RIGHT,
                EditorUtils.appendTransition(18, 1f, TransEffect.DISTORTION,
                EditorUtils.appendTransition(17, 1f, TransEffect.THROW_RIGHT,
                EditorUtils.appendTransition(16, 1f, TransEffect.DISTORTION,
                EditorUtils.appendTransition(15, 1f, TransEffect.THROW_RIGHT,
                template2.addTransition(EditorUtils.createTransition(9, 1f).setEffect(TransEffect.THROW_RIGHT))
                .addTransition(EditorUtils.createTransition(10, 1f).setEffect(TransEffect.ZOOM_IN)))))))
                .addTransition(new Transition().setPosition(22).setSize(1f).setEffect(TransEffect.DISTORTION));
    }

    @Override
    public void setBreakPoint(Template template) {
        // Fixed break point 10, set after segments and transitions.
        template.setBreakPoint(10);
    }

    @Override
    public void setUnit(Template template) {
        // At 90 bpm, 60.0 / 90 is about 0.6667 s, and times 1000000 that gives 666666.67, which
        // the cast truncates to 666666 microseconds.
        long unit = (long) (60.0 / Music.SPORT.getBpm() * 1000000);
        template.setUnit(unit);
    }

}
