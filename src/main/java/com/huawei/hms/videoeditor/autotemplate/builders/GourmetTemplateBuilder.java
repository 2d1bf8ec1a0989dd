/*
 * Fills the template it is given with a fixed 27-segment food arrangement. Each of the four
 * overrides writes one part onto the same Template: a break point, an ordered segment list,
 * transitions at chosen integer positions, and a time unit taken from the tempo of Music.FOOD.
 * Each segment can carry two separate motion lists, one added through addVideoMotion and one
 * through addImageMotion, so video and image material can get different effects in the same slot.
 * In setSegments the order of the addSegment calls fixes each segment's position, and the integers
 * passed in setTransitions fall within those 27 positions.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.util.StringConcat;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

public class GourmetTemplateBuilder extends TemplateBuilder {
    @Override
    public void setBreakPoint(Template template) {
        // The break point is a literal 11, not derived from the segment list, so adding, removing
        // or reordering segments leaves it unchanged.
        template.setBreakPoint(11);
    }

    @Override
    public void setSegments(Template template) {
        // A Motion takes an array of durations and an array of values read in pairs, one pair per
        // duration. Here the blur has one duration of 1.0 with the pair 50 to 0, and the move has
        // one duration of 2.0 with the pair 0 to 0.25. Every Motion in this file keeps that shape
        // of 2n values for n durations.
        Segment segment0 = new Segment(2);
        // The blur lasts 1.0 while the move lasts the segment's full 2.0, so the image list mixes
        // motions of different lengths in one segment.
        segment0.addVideoMotion(new Motion(new float[] {1.0f}, new float[] {50.0f, 0.0f}, "blur"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, 0.25f}, "move"))
                .addImageMotion(new Motion(new float[] {1.0f}, new float[] {50.0f, 0.0f}, "blur"));

        Segment segment1 = new Segment(2);
        segment1.addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, 0.25f}, "move"));

        Segment segment2 = new Segment(2);
        segment2.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.5f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.25f, 0.25f}, "move"));

        Segment segment3 = new Segment(2);
        segment3.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.4f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.25f, -0.25f}, "move"));

        Segment segment4 = new Segment(2);
        segment4.addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.25f, -0.25f}, "move"));

        Segment segment5 = new Segment(2);
        segment5.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.5f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.25f, -0.25f}, "move"));

        // This segment is 4 long. The blur has two 2.0 steps with the pairs (0, 0) and then (50,
        // 0), so it stays at 0 through the first step and runs from 50 to 0 in the second. The
        // steps add up to 4, which is also the length of the single move.
        Segment segment6 = new Segment(4);
        segment6.addVideoMotion(new Motion(new float[] {2.0f, 2.0f}, new float[] {0.0f, 0.0f, 50.0f, 0.0f}, "blur"))
                .addImageMotion(new Motion(new float[] {4.0f}, new float[] {-0.25f, -0.25f}, "move"))
                .addImageMotion(new Motion(new float[] {2.0f, 2.0f}, new float[] {0.0f, 0.0f, 50.0f, 0.0f}, "blur"));

        Segment segment7 = new Segment(2);
        segment7.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, -0.25f}, "move"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.15f}, "zoom"));

        Segment segment8 = new Segment(2);
        segment8.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, -0.25f}, "move"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.15f}, "zoom"));

        Segment segment9 = new Segment(2);
        segment9.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.25f, -0.25f}, "move"));

        Segment segment10 = new Segment(2);
        segment10.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.08f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.25f, -0.25f}, "move"));

        Segment segment11 = new Segment(2);
        segment11.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.5f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.25f}, "zoom"));

        Segment segment12 = new Segment(2);
        segment12.addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, -0.25f}, "move"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.15f}, "zoom"));

        Segment segment13 = new Segment(2);
        segment13.addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, 0.25f}, "move"));

        // A stepped zoom: 0.5 + 0.5 equals the segment length of 1. Each pair has equal ends,
        // (1.0, 1.0) and then (1.4, 1.4), so each step holds one scale instead of sliding between
        // two.
        Segment segment14 = new Segment(1);
        segment14.addVideoMotion(new Motion(new float[] {0.5f, 0.5f}, new float[] {1.0f, 1.0f, 1.4f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {0.5f, 0.5f}, new float[] {1.0f, 1.0f, 1.2f, 1.2f}, "zoom"));

        // Three flat steps, 0.5 + 0.25 + 0.25 = 1, at the levels 1.0, 1.15 and 1.25. Segment 16
        // repeats this pattern with 1.1 as the middle level.
        Segment segment15 = new Segment(1);
        segment15.addVideoMotion(new Motion(new float[] {0.5f, 0.25f, 0.25f}, new float[] {1.0f, 1.0f, 1.15f, 1.15f, 1.25f, 1.25f}, "zoom"))
                .addImageMotion(new Motion(new float[] {0.5f, 0.25f, 0.25f}, new float[] {1.0f, 1.0f, 1.15f, 1.15f, 1.25f, 1.25f}, "zoom"));

        Segment segment16 = new Segment(1);
        segment16.addVideoMotion(new Motion(new float[] {0.5f, 0.25f, 0.25f}, new float[] {1.0f, 1.0f, 1.1f, 1.1f, 1.25f, 1.25f}, "zoom"))
                .addImageMotion(new Motion(new float[] {0.5f, 0.25f, 0.25f}, new float[] {1.0f, 1.0f, 1.1f, 1.1f, 1.25f, 1.25f}, "zoom"));

        // Four 0.25 steps fill the length of 1 and alternate between the levels 1.0 and 1.2. Video
        // and image use identical arrays here, as they also do in segments 14 to 16 except for
        // segment 14's image peak of 1.2.
        Segment segment17 = new Segment(1);
        segment17.addVideoMotion(new Motion(new float[] {0.25f, 0.25f, 0.25f, 0.25f}, new float[] {1.0f, 1.0f, 1.2f, 1.2f, 1.0f, 1.0f, 1.2f, 1.2f}, "zoom"))
                .addImageMotion(new Motion(new float[] {0.25f, 0.25f, 0.25f, 0.25f}, new float[] {1.0f, 1.0f, 1.2f, 1.2f, 1.0f, 1.0f, 1.2f, 1.2f}, "zoom"));

        Segment segment18 = new Segment(2);
        segment18.addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.25f, -0.25f}, "move"));

        Segment segment19 = new Segment(2);
        segment19.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {-0.25f, 0.0f}, "move"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.15f}, "zoom"));

        Segment segment20 = new Segment(2);
        segment20.addVideoMotion(new Motion(new float[] {1.0f}, new float[] {50.0f, 0.0f}, "blur"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, -0.25f}, "move"))
                .addImageMotion(new Motion(new float[] {1.0f}, new float[] {50.0f, 0.0f}, "blur"));

        Segment segment21 = new Segment(2);
        segment21.addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.25f, 0.25f}, "move"));

        Segment segment22 = new Segment(2);
        segment22.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, 0.25f}, "move"));

        Segment segment23 = new Segment(2);
        segment23.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.5f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, -0.25f}, "move"));

        Segment segment24 = new Segment(2);
        segment24.addVideoMotion(new Motion(new float[] {2.0f}, new float[] {1.4f, 1.0f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2.0f}, new float[] {0.0f, -0.25f}, "move"));

        Segment segment25 = new Segment(2);
        segment25.addImageMotion(new Motion(new float[] {2.0f}, new float[] {1.0f, 1.15f}, "zoom"));



        // The final segment is 4 long and has only a video zoom from 1.4 back to 1.0 over the
        // whole 4. It adds nothing to the image motion list.
        Segment segment26 = new Segment(4);
        segment26.addVideoMotion(new Motion(new float[] {4.0f}, new float[] {1.4f, 1.0f}, "zoom"));

        // updateTemplate runs after segments 0 to 13 are on the template and before the rest are
        // added, so at that call the template holds only those first 14. Segments 14 to 26 are
        // then chained onto the object it returns. Moving the call changes which segments exist
        // when it runs.
        StringConcat.updateTemplate(2, template.addSegment(segment0).addSegment(segment1).addSegment(segment2).addSegment(segment3)
                        .addSegment(segment4).addSegment(segment5).addSegment(segment6).addSegment(segment7)
                        .addSegment(segment8).addSegment(segment9).addSegment(segment10).addSegment(segment11)
                        .addSegment(segment12).addSegment(segment13))
                .addSegment(segment14).addSegment(segment15).addSegment(segment16)
                .addSegment(segment17).addSegment(segment18).addSegment(segment19)
                .addSegment(segment20).addSegment(segment21).addSegment(segment22)
                .addSegment(segment23).addSegment(segment24).addSegment(segment25)
                .addSegment(segment26);
    }

    @Override
    public void setTransitions(Template template) {
        // The integers 3, 6, 10, 13, 14, 18 and 23 all fall within the 27 segment positions. Only
        // the two WHITE entries use 0.2 instead of 1.0, and they sit at 14 and 18, at the start
        // and just after the end of the run of 1-long segments 14 to 17.
        template.addTransition(StringConcat.createTransition(3, 1.0f).setEffect(TransEffect.BLUR))
                .addTransition(StringConcat.createTransition(6, 1.0f).setEffect(TransEffect.BLACK))
                .addTransition(StringConcat.createTransition(10, 1.0f).setEffect(TransEffect.BLUR))
                .addTransition(StringConcat.createTransition(13, 1.0f).setEffect(TransEffect.BLUR))
                .addTransition(StringConcat.createTransition(14, 0.2f).setEffect(TransEffect.WHITE))
                .addTransition(StringConcat.createTransition(18, 0.2f).setEffect(TransEffect.WHITE))
                .addTransition(StringConcat.createTransition(23, 1.0f).setEffect(TransEffect.BLUR));
    }

    @Override
    public void setUnit(Template template) {
        // 60 divided by the beats per minute gives seconds per beat, and multiplying by 1,000,000
        // turns that into microseconds. For example, 120 bpm gives 0.5 s, which is 500000. The
        // long cast truncates any fraction, and a bpm of 0 would produce Infinity, which the cast
        // turns into Long.MAX_VALUE.
        template.setUnit((long) (60.0 / Music.FOOD.getBpm() * 1000000));
    }
}
