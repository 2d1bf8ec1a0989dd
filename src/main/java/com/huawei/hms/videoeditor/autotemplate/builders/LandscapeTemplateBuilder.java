/*
 * Fills the template it is given with a fixed 21-segment landscape arrangement: a break point of
 * 6, segments that each set a playback speed and sometimes video or image motions, 16 transitions
 * at chosen positions, and a time unit from the tempo of Music.LANDSCAPE. Unlike the other
 * arrangements, every segment here calls setSpeed first and then chains its motions onto the
 * returned segment. Segment order comes only from the addSegment chain, and the transition
 * integers stay within positions 0 to 19 of those 21 segments.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

public class LandscapeTemplateBuilder extends TemplateBuilder {

    /**
     * Every segment in setSegments passes this as its only speed value, so changing it changes the
     * speed of all 21 segments at once.
     */
    public static final float DEFAULT_SPEED = 1.0f;

    @Override
    public void setBreakPoint(Template template) {
        // The break point is a literal 6, and 6 is also the first integer of the ZOOM_IN run in
        // setTransitions. Both are plain literals, so changing one does not move the other.
        template.setBreakPoint(6);
    }

    @Override
    public void setSegments(Template template) {
        // setSpeed takes an array of durations and a matching array of speeds. Each segment gives
        // one duration equal to its own length, here 4.0, with one speed. The move has the same
        // 4.0 duration and a single value pair from 0 to 0.1.
        Segment segment0 = new Segment(4);
        segment0.setSpeed(new float[] {4.0f}, new float[] {DEFAULT_SPEED})
                .addImageMotion(new Motion(new float[] {4.0f}, new float[] {0.0f, 0.1f}, "move"));

        Segment segment1 = new Segment(2);
        segment1.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.05f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.1f, 0.0f}, "move"));

        Segment segment2 = new Segment(2);
        segment2.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.1f, 0.0f}, "move"));

        Segment segment3 = new Segment(2);
        segment3.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.1f, 0.0f}, "move"));

        Segment segment4 = new Segment(2);
        segment4.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.1f, 0.0f}, "move"));

        Segment segment5 = new Segment(2);
        // Segments 5 to 10 and segment 14 set only the speed and add no motion, so they carry no
        // zoom or move of their own.
        segment5.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED});

        Segment segment6 = new Segment(2);
        segment6.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED});

        Segment segment7 = new Segment(2);
        segment7.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED});

        Segment segment8 = new Segment(2);
        segment8.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED});

        Segment segment9 = new Segment(2);
        segment9.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED});

        Segment segment10 = new Segment(2);
        segment10.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED});

        Segment segment11 = new Segment(2);
        // Video and image both zoom from 1.0 to 1.1 over the full 2.0. Segments 18 and 19 reuse
        // this pattern, with 19 running in the opposite direction, from 1.1 to 1.0.
        segment11.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"));

        Segment segment12 = new Segment(2);
        segment12.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.1f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.15f, 0.0f}, "move"));

        Segment segment13 = new Segment(2);
        segment13.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.15f, 0.0f}, "move"));

        Segment segment14 = new Segment(2);
        segment14.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED});

        Segment segment15 = new Segment(2);
        segment15.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.1f, 0.0f}, "move"));

        Segment segment16 = new Segment(2);
        segment16.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.05f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, 0.1f}, "move"));

        // A 4-long segment whose speed duration and both zoom durations are all 4.0, scaling from
        // 1.1 down to 1.0. The last segment, 20, repeats this exactly.
        Segment segment17 = new Segment(4);
        segment17.setSpeed(new float[] {4.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {4.0f}, new float[] {1.1f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {4.0f}, new float[] {1.1f, 1.0f}, "zoom"));

        Segment segment18 = new Segment(2);
        segment18.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.1f}, "zoom"));

        Segment segment19 = new Segment(2);
        segment19.setSpeed(new float[] {2.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.1f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.1f, 1.0f}, "zoom"));

        Segment segment20 = new Segment(4);
        segment20.setSpeed(new float[] {4.0f}, new float[] {DEFAULT_SPEED})
                .addVideoMotion(new Motion(new float[] {4.0f}, new float[] {1.1f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {4.0f}, new float[] {1.1f, 1.0f}, "zoom"));

        // 21 segments are added in index order, 0 to 20. setTransitions uses positions up to 19
        // and gives none to 20, the final segment.
        template.addSegment(segment0).addSegment(segment1).addSegment(segment2)
                .addSegment(segment3).addSegment(segment4).addSegment(segment5)
                .addSegment(segment6).addSegment(segment7).addSegment(segment8)
                .addSegment(segment9).addSegment(segment10).addSegment(segment11)
                .addSegment(segment12).addSegment(segment13).addSegment(segment14)
                .addSegment(segment15).addSegment(segment16).addSegment(segment17)
                .addSegment(segment18).addSegment(segment19).addSegment(segment20);
    }

    @Override
    public void setTransitions(Template template) {
        // Effects come in groups. Positions 0 to 5 use BLUR and FADE, 6 to 10 all use ZOOM_IN, and
        // 11, 15, 17, 18 and 19 alternate between BLACK and FADE. Every transition here uses the
        // same 1.0 argument.
        template.addTransition(StringConcat.createTransition(0, 1.0f).setEffect(TransEffect.BLUR))
                .addTransition(StringConcat.createTransition(1, 1.0f).setEffect(TransEffect.FADE))
                .addTransition(StringConcat.createTransition(2, 1.0f).setEffect(TransEffect.FADE))
                .addTransition(StringConcat.createTransition(3, 1.0f).setEffect(TransEffect.FADE))
                .addTransition(StringConcat.createTransition(4, 1.0f).setEffect(TransEffect.BLUR))
                .addTransition(StringConcat.createTransition(5, 1.0f).setEffect(TransEffect.BLUR))

                .addTransition(StringConcat.createTransition(6, 1.0f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(7, 1.0f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(8, 1.0f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(9, 1.0f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(StringConcat.createTransition(10, 1.0f).setEffect(TransEffect.ZOOM_IN))

                .addTransition(StringConcat.createTransition(11, 1.0f).setEffect(TransEffect.BLACK))
                .addTransition(StringConcat.createTransition(15, 1.0f).setEffect(TransEffect.BLACK))
                .addTransition(StringConcat.createTransition(17, 1.0f).setEffect(TransEffect.FADE))
                .addTransition(StringConcat.createTransition(18, 1.0f).setEffect(TransEffect.BLACK))
                .addTransition(StringConcat.createTransition(19, 1.0f).setEffect(TransEffect.FADE));
    }

    @Override
    public void setUnit(Template template) {
        // 60 divided by the beats per minute gives seconds per beat, and the factor of 1,000,000
        // converts that to microseconds. For example, 100 bpm gives 0.6 s, which is 600000. The
        // long cast drops any fraction.
        template.setUnit((long) (60.0 / Music.LANDSCAPE.getBpm() * 1000000));
    }
}
