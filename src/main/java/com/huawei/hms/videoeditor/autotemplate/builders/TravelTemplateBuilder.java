/*
 * Fills a Template with the fixed travel layout: a break point of 7, twenty-one segments with
 * optional speed curves and image or video motions, twelve transitions and a unit derived from the
 * TRAVEL track's tempo. The class declares no fields, and each overridden method only sets or adds
 * values on the Template it is handed. TemplateBuilder decides the order in which these methods
 * run. Within setSegments the segments are added one call after another, in code order.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

public class TravelTemplateBuilder extends TemplateBuilder {
    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(7);
    }

    @Override
    public void setSegments (Template template) {
        // Both variables are reassigned with fresh arrays between groups of segments. A segment
        // keeps the arrays the variables held when it was built, so a later reassignment leaves
        // earlier segments unchanged. A segment built without a reassignment just before it gets
        // the same array objects as the previous one.
        float[] timeScale;
        float[] scale;
        timeScale = new float[] {1.0f, 1.0f};
        scale = new float[] {0.5f, 2.5f};
        // For every call in this file, the first array passed to setSpeed and to each Motion sums
        // to the Segment constructor argument. For example, {1.0, 1.0} sums to 2 for Segment(2),
        // and {1.0, 2.0, 1.0} sums to 4 for Segment(4).
        template.addSegment(new Segment(2).setSpeed(timeScale, scale).
                addImageMotion(new Motion(new float[] {2}, new float[] {1.0f, 1.2f}, "zoom")));
        scale = new float[] {2.5f, 0.5f};
        template.addSegment(new Segment(2).setSpeed(timeScale, scale).
                addImageMotion(new Motion(new float[] {2}, new float[] {1.0f, 1.2f}, "zoom")));
        // No reassignment comes before this call, so it reuses timeScale {1.0, 1.0} and scale
        // {2.5, 0.5} from the segment above. Only its zoom values differ.
        template.addSegment(new Segment(2).setSpeed(timeScale, scale).
                addImageMotion(new Motion(new float[] {2}, new float[] {1.4f, 1.0f}, "zoom")));
        timeScale = new float[] {1.0f, 1.0f};
        scale = new float[] {0.5f, 2.5f};
        template.addSegment(new Segment(2).setSpeed(timeScale, scale).
                addImageMotion(new Motion(new float[] {2}, new float[] {1.8f, 1.0f}, "zoom")));
        timeScale = new float[] {1.0f, 2.0f, 1.0f};
        scale = new float[] {2.5f, 0.5f, 2.5f};
        template.addSegment(new Segment(4).setSpeed(timeScale, scale)
                .addImageMotion(new Motion(new float[] {4}, new float[] {1.0f, 1.5f}, "zoom")));
        // Each zoom Motion carries two values per entry of its first array. Here the five entries
        // {1, 1, 1, 0.5, 0.5} pair with ten values, read as (1.0,1.0), (1.2,1.2), (1.35,1.35),
        // (1.35,2.0), (2.0,2.0). This segment has no setSpeed call and gives its image and video
        // the same motion.
        template.addSegment(new Segment(4).
                addImageMotion(new Motion(new float[]{1.0f, 1.0f, 1.0f, 0.5f, 0.5f},
                        new float[]{1.0f, 1.0f, 1.2f, 1.2f, 1.35f, 1.35f, 1.35f, 2.0f, 2.0f, 2.0f}, "zoom"))
                .addVideoMotion(new Motion(new float[]{1.0f, 1.0f, 1.0f, 0.5f, 0.5f},
                        new float[]{1.0f, 1.0f, 1.2f, 1.2f, 1.35f, 1.35f, 1.35f, 2.0f, 2.0f, 2.0f}, "zoom")));
        timeScale = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
        scale = new float[] {2.5f, 0.5f, 1.5f, 0.5f};
        template.addSegment(new Segment(4).setSpeed(timeScale, scale)
                .addImageMotion(new Motion(new float[] {4}, new float[] {1.0f, 1.4f}, "zoom")));
        timeScale = new float[] {1.0f, 2.0f, 1.0f};
        scale = new float[] {2.5f, 0.5f, 2.5f};
        template.addSegment(new Segment(4).setSpeed(timeScale, scale)
                .addImageMotion(new Motion(new float[] {4}, new float[] {1.0f, 1.5f}, "zoom")));
        // These two Segment(2) entries have no speed curve and give video and image different
        // zooms. Video uses the pairs (1.0,1.0), (1.2,1.2); the image uses (1.0,1.2), (1.45,1.6)
        // here and the reverse order in the next segment.
        template.addSegment(new Segment(2)
                .addVideoMotion(new Motion(new float[] {1.0f, 1.0f}, new float[] {1.0f, 1.0f, 1.2f, 1.2f}, "zoom"))
                .addImageMotion(new Motion(new float[] {1.0f, 1.0f}, new float[] {1.0f, 1.2f, 1.45f, 1.6f}, "zoom")));
        template.addSegment(new Segment(2)
                .addVideoMotion(new Motion(new float[] {1.0f, 1.0f}, new float[] {1.0f, 1.0f, 1.2f, 1.2f}, "zoom"))
                .addImageMotion(new Motion(new float[] {1.0f, 1.0f}, new float[] {1.6f, 1.35f, 1.2f, 1.0f}, "zoom")));
        timeScale = new float[] {1.0f, 1.0f, 2.0f};
        scale = new float[] {1.0f, 2.0f, 0.5f};
        // The move Motion breaks the two-values-per-entry pattern of the zooms. Its first array
        // {0, 4} has two entries and holds two values, -0.10 and 0.0, while its video zoom keeps
        // the pattern: 3 entries and 6 values.
        template.addSegment(new Segment(4).setSpeed(timeScale, scale)
                .addVideoMotion(new Motion(new float[] {2.0f, 1.0f, 1.0f},
                        new float[] {1.0f, 1.0f, 1.35f, 1.35f, 1.7f, 1.7f}, "zoom"))
                .addImageMotion(new Motion(new float[]{0, 4}, new float[]{-0.10f, 0.0f}, "move")));
        template.addSegment(new Segment(4)
                .addVideoMotion(new Motion(new float[] {2.0f, 1.0f, 1.0f},
                        new float[] {1.0f, 1.0f, 1.25f, 1.25f, 1.4f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[]{0, 4}, new float[]{-0.10f, 0.0f}, "move")));
        timeScale = new float[] {1.0f, 2.0f, 1.0f};
        scale = new float[] {2.5f, 0.5f, 2.5f};
        template.addSegment(new Segment(4).setSpeed(timeScale, scale)
                .addVideoMotion(new Motion(new float[] {1.0f, 2.0f, 1.0f},
                        new float[] {1.0f, 1.0f, 1.0f, 1.35f, 1.35f, 1.35f}, "zoom"))
                .addImageMotion(new Motion(new float[]{0, 4}, new float[]{-0.10f, 0.0f}, "move")));
        timeScale = new float[] {1.0f, 2.0f, 1.0f};
        scale = new float[] {2.5f, 0.5f, 2.5f};
        template.addSegment(new Segment(4).setSpeed(timeScale, scale)
                .addImageMotion(new Motion(new float[] {4}, new float[] {1.4f, 1.0f}, "zoom")));
        timeScale = new float[] {1.0f, 1.0f};
        scale = new float[] {2.5f, 0.5f};
        // timeScale {1.0, 1.0} set here is reused unchanged by the next three segments; only scale
        // is replaced before each of them.
        template.addSegment(new Segment(2).setSpeed(timeScale, scale)
                .addVideoMotion(new Motion(new float[] {0.5f, 1.0f, 0.5f},
                        new float[] {1.0f, 1.0f, 1.0f, 1.4f, 1.4f, 1.4f}, "zoom"))
                .addImageMotion(new Motion(new float[] {2}, new float[] {1.0f, 1.3f}, "zoom")));
        scale = new float[] {0.5f, 2.5f};
        template.addSegment(new Segment(2).setSpeed(timeScale, scale)
                .addImageMotion(new Motion(new float[] {2}, new float[] {1.0f, 1.4f}, "zoom")));
        scale = new float[] {2.5f, 0.5f};
        template.addSegment(new Segment(2).setSpeed(timeScale, scale)
                .addImageMotion(new Motion(new float[] {1, 1}, new float[] {1.3f, 1.0f, 1.5f, 1.2f}, "zoom")));
        scale = new float[] {0.5f, 0.5f, 1.0f};
        timeScale = new float[] {0.5f, 2.5f, 1.0f};
        template.addSegment(new Segment(2).setSpeed(scale, timeScale)
                .addImageMotion(new Motion(new float[] {2}, new float[] {1.4f, 1.0f}, "zoom")));
        scale = new float[] {1.0f, 2.0f, 1.0f};
        timeScale = new float[] {2.5f, 0.5f, 2.5f};
        template.addSegment(new Segment(4).setSpeed(scale, timeScale)
                .addImageMotion(new Motion(new float[] {1, 2, 1},
                        new float[] {1.0f, 1.2f, 1.45f, 1.6f, 1.4f, 1.4f}, "zoom")));
        template.addSegment(new Segment(4)
                .addImageMotion(new Motion(new float[] {1, 1, 2},
                        new float[] {1.0f, 1.0f, 1.3f, 1.3f, 1.5f, 1.0f}, "zoom")));
        scale = new float[] {2.0f, 2.0f};
        timeScale = new float[] {2.0f, 0.5f};
        // This is the last segment. The constructor arguments of all twenty-one segments total 64.
        template.addSegment(new Segment(4).setSpeed(scale, timeScale)
                .addImageMotion(new Motion(new float[] {4}, new float[] {1.4f, 1.0f}, "zoom")));

    }

    @Override
    public void setTransitions(Template template) {
        // Each call builds one entry with LogMessageBuilder2.createTransition, sets its
        // TransEffect and adds it to the template. The first arguments rise from 1 to 19 with
        // gaps, and the second arguments are 1.25, 1.5 or 1.75.
        template.addTransition(LogMessageBuilder2.createTransition(1,1.75f).setEffect(TransEffect.LENS_ZOOM));
        template.addTransition(LogMessageBuilder2.createTransition(3,1.75f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(4,1.25f).setEffect(TransEffect.BLUR));
        template.addTransition(LogMessageBuilder2.createTransition(5,1.75f).setEffect(TransEffect.PAN_UP));
        template.addTransition(LogMessageBuilder2.createTransition(6,1.75f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(7,1.75f).setEffect(TransEffect.BLUR));
        template.addTransition(LogMessageBuilder2.createTransition(9,1.25f).setEffect(TransEffect.PAN_LEFT));
        template.addTransition(LogMessageBuilder2.createTransition(10,1.75f).setEffect(TransEffect.LENS_ZOOM));
        template.addTransition(LogMessageBuilder2.createTransition(12,1.5f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(15,1.5f).setEffect(TransEffect.LENS_ZOOM));
        template.addTransition(LogMessageBuilder2.createTransition(18,1.5f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(19,1.5f).setEffect(TransEffect.PAN_DOWN));
    }

    @Override
    public void setUnit(Template template) {
        // The value equals 60 divided by getBpm, times one million. If getBpm returned 120, this
        // gives 0.5 × 1,000,000 = 500000; for 90 it gives 666666.67, which the long cast truncates
        // to 666666. The 60.0 literal keeps the division in floating point even for an integer
        // tempo, so a zero tempo yields Infinity, which the cast turns into Long.MAX_VALUE.
        template.setUnit((long) (60.0 / Music.TRAVEL.getBpm() * 1000000.0));
    }

}
