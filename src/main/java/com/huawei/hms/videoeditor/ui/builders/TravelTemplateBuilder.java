/*
 * Fills a Template with the fixed layout of the travel style. setSegments chains 21 segments, each
 * built from a length, an optional speed curve and image or video motions. setTransitions places
 * 12 transitions by position, setBreakPoint stores one fixed index, and setUnit derives a time
 * unit from the travel music tempo. The class declares no fields, and every value is a literal
 * except the tempo that setUnit reads from Music.TRAVEL. Each override acts on the template it
 * receives.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.ui.template.Motion;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;
import com.huawei.hms.videoeditor.ui.template.Transition;

public class TravelTemplateBuilder extends TemplateBuilder {

    @Override
    public void setSegments(Template template) {
        // The chain adds 21 segments in call order, grouped by the blank lines into runs of four,
        // four, four, two, five and two. In every segment here, the first array of setSpeed and of
        // each Motion adds up to the segment's constructor argument, for example Segment(4) with
        // speed {1, 2, 1} and motion {1, 1, 1, 0.5, 0.5}. Each setSpeed pair also has arrays of
        // equal length. The sixth segment passes identical zoom arguments to both addImageMotion
        // and addVideoMotion. Segments 11 to 13 give their image motion the type "move" with
        // durations {0, 4} and values -0.1 to 0, while every other motion is "zoom".
        template.addSegment(new Segment(2).setSpeed(new float[] {1f, 1f}, new float[] {0.5f, 2.5f}).addImageMotion(new Motion(new float[] { 2 }, new float[] {1f,1.2f}, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] {1f, 1f}, new float[] {2.5f, 0.5f}).addImageMotion(new Motion(new float[] { 2f }, new float[] {1f,1.2f}, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] {1f, 1f}, new float[] {2.5f, 0.5f}).addImageMotion(new Motion(new float[] { 2f }, new float[] {1.4f,1.0f}, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] {1f, 1f}, new float[] {0.5f, 2.5f}).addImageMotion(new Motion(new float[] { 2f }, new float[] {1.8f,1.0f}, "zoom")))
        
                .addSegment(new Segment(4).setSpeed(new float[] {1f, 2f, 1f}, new float[] {2.5f, 0.5f, 2.5f}).addImageMotion(new Motion(new float[] { 4f }, new float[] {1f,1.5f}, "zoom")))
                .addSegment(new Segment(4).addImageMotion(new Motion(new float[] { 1f, 1f, 1f, 0.5f, 0.5f }, new float[] {1f, 1f, 1.2f, 1.2f, 1.35f, 1.35f, 1.35f, 2f, 2f, 2f }, "zoom")).addVideoMotion(new Motion(new float[] { 1f, 1f, 1f, 0.5f, 0.5f }, new float[] {1f, 1f, 1.2f, 1.2f, 1.35f, 1.35f, 1.35f, 2f, 2f, 2f }, "zoom")))
                .addSegment(new Segment(4).setSpeed(new float[] {1f, 1f, 1f, 1f}, new float[] {2.5f, 0.5f, 1.5f, 0.5f}).addImageMotion(new Motion(new float[] { 4f }, new float[] {1f,1.4f}, "zoom")))
                .addSegment(new Segment(4).setSpeed(new float[] {1f, 2f, 1f}, new float[] {2.5f, 0.5f, 2.5f}).addImageMotion(new Motion(new float[] { 4f }, new float[] {1f,1.5f}, "zoom")))
        
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] { 1f, 1f }, new float[] {1f, 1f, 1.2f, 1.2f }, "zoom")).addImageMotion(new Motion(new float[] { 1f, 1f }, new float[] {1f, 1.2f, 1.45f, 1.6f }, "zoom")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] { 1f, 1f }, new float[] {1f, 1f, 1.2f, 1.2f }, "zoom")).addImageMotion(new Motion(new float[] { 1f, 1f }, new float[] {1.6f, 1.35f, 1.2f, 1.0f }, "zoom")))
                .addSegment(new Segment(4).setSpeed(new float[] {1f, 1f, 2f }, new float[] { 1f, 2f, 0.5f }).addVideoMotion(new Motion(new float[] { 2f, 1f, 1f }, new float[] {1f, 1f, 1.35f, 1.35f, 1.7f, 1.7f }, "zoom")).addImageMotion(new Motion(new float[] { 0f, 4f }, new float[] {-0.1f,0f}, "move")))
                .addSegment(new Segment(4).addVideoMotion(new Motion(new float[] { 2f, 1f, 1f }, new float[] {1f, 1f, 1.25f, 1.25f, 1.4f, 1.4f }, "zoom")).addImageMotion(new Motion(new float[] { 0f, 4f }, new float[] {-0.1f,0f}, "move")))
        
                .addSegment(new Segment(4).setSpeed(new float[] {1f, 2f, 1f}, new float[] {2.5f, 0.5f, 2.5f}).addVideoMotion(new Motion(new float[] { 1f, 2f, 1f }, new float[] {1f, 1f, 1f, 1.35f, 1.35f, 1.35f }, "zoom")).addImageMotion(new Motion(new float[] { 0f, 4f }, new float[] {-0.1f,0f}, "move")))
                .addSegment(new Segment(4).setSpeed(new float[] {1f, 2f, 1f}, new float[] {2.5f, 0.5f, 2.5f}).addImageMotion(new Motion(new float[] { 4f }, new float[] {1.4f,1f}, "zoom")))
        
                .addSegment(new Segment(2).setSpeed(new float[] {1f, 1f }, new float[] { 2.5f, 0.5f}).addVideoMotion(new Motion(new float[] { 0.5f, 1f, 0.5f }, new float[] {1f, 1f, 1f, 1.4f, 1.4f, 1.4f }, "zoom")).addImageMotion(new Motion(new float[] {2f}, new float[]{1f,1.3f}, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] {1f, 1f }, new float[] { 0.5f, 2.5f}).addImageMotion(new Motion(new float[] {2f}, new float[]{1f,1.4f}, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] {1f, 1f }, new float[] { 2.5f, 0.5f}).addImageMotion(new Motion(new float[] { 1f, 1f }, new float[] {1.3f, 1f, 1.5f, 1.2f }, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] { 0.5f, 0.5f, 1f }, new float[] { 0.5f, 2.5f, 1f }).addImageMotion(new Motion(new float[] { 2f }, new float[] { 1.4f, 1f }, "zoom")))
                .addSegment(new Segment(4).setSpeed(new float[] {1f, 2f, 1f}, new float[] {2.5f, 0.5f, 2.5f}).addImageMotion(new Motion(new float[] { 1f, 2f, 1f }, new float[] {1f, 1.2f, 1.45f, 1.6f,1.4f,1.4f }, "zoom")))
        
                .addSegment(new Segment(4).addImageMotion(new Motion(new float[] { 1f, 1f, 2f }, new float[] {1f, 1f, 1.3f, 1.3f, 1.5f, 1f }, "zoom")))
                .addSegment(new Segment(4).setSpeed(new float[] {2f, 2f}, new float[]{2f,0.5f}).addImageMotion(new Motion(new float[] { 4f },new float[]{1.4f,1f}, "zoom")));

    }

    @Override
    public void setTransitions(Template template) {
        // Adds 12 transitions at ascending positions from 1 to 19, skipping 2, 8, 11, 13, 14, 16
        // and 17. Sizes are 1.25, 1.5 or 1.75. Positions are literals, and nothing here ties them
        // to the segment list built in setSegments.
        template.addTransition(new Transition().setPosition(1).setSize(1.75f).setEffect(TransEffect.LENS_ZOOM))
                .addTransition(new Transition().setPosition(3).setSize(1.75f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(new Transition().setPosition(4).setSize(1.25f).setEffect(TransEffect.BLUR))
                .addTransition(new Transition().setPosition(5).setSize(1.75f).setEffect(TransEffect.PAN_UP))
                .addTransition(new Transition().setPosition(6).setSize(1.75f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(new Transition().setPosition(7).setSize(1.75f).setEffect(TransEffect.BLUR))
                .addTransition(new Transition().setPosition(9).setSize(1.25f).setEffect(TransEffect.PAN_LEFT))
                .addTransition(new Transition().setPosition(10).setSize(1.75f).setEffect(TransEffect.LENS_ZOOM))
                .addTransition(new Transition().setPosition(12).setSize(1.5f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(new Transition().setPosition(15).setSize(1.5f).setEffect(TransEffect.LENS_ZOOM))
                .addTransition(new Transition().setPosition(18).setSize(1.5f).setEffect(TransEffect.ZOOM_IN))
                .addTransition(new Transition().setPosition(19).setSize(1.5f).setEffect(TransEffect.PAN_DOWN));
    }

    @Override
    public void setBreakPoint(Template template) {
        // Passes the fixed index 7. This builder derives nothing for it from the segments or the
        // transition positions set elsewhere.
        template.setBreakPoint(7);
    }

    @Override
    public void setUnit(Template template) {
        // Dividing 60.0 by beats per minute gives seconds per beat, and multiplying by 1,000,000
        // turns that into microseconds. The long cast then truncates the double result. At 90 bpm,
        // for example, 60.0 / 90 = 0.6667 s, and times 1,000,000 that is 666,666.67, stored as
        // 666,666. Because 60.0 is a double, the division is floating point even if getBpm returns
        // an integer.
        template.setUnit((long) (60.0 / Music.TRAVEL.getBpm() * 1000000));
    }

}
