/*
 * Fills a Template with the fixed vintage layout: a break point of 15, thirty-two segments,
 * twenty-nine transitions and a unit taken from the VINTAGE track's tempo. Every segment gets a
 * one-entry speed setting whose first value equals its constructor argument and whose second value
 * is always 3.0. Only the four Segment(4) entries add a motion, and it is the same move each time.
 * The class declares no fields; each method writes directly into the Template it receives, in an
 * order decided by TemplateBuilder.
 */
package com.huawei.hms.videoeditor.autotemplate.builders;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.autotemplate.template.Motion;
import com.huawei.hms.videoeditor.autotemplate.template.Music;
import com.huawei.hms.videoeditor.autotemplate.template.Segment;
import com.huawei.hms.videoeditor.autotemplate.template.Template;
import com.huawei.hms.videoeditor.autotemplate.template.TransEffect;

public class VintageTemplateBuilder extends TemplateBuilder {
    @Override
    public void setBreakPoint(Template template) {
        template.setBreakPoint(15);
    }

    @Override
    public void setSegments (Template template) {
        // The chain compiles only because addSegment returns an object that again offers
        // addSegment. The constructor arguments run 2,2,2,2,4,4, then 2,2,2,2,1,1,2,1,1,2, then
        // 4,4, then eight 2s, then 1,1,2,2,1,1. They total 64, the same sum as the travel layout.
        template.addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(4).setSpeed(new float[] {4.0f}, new float[]{3.0f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0.0f}, "move")))
                .addSegment(new Segment(4).setSpeed(new float[] {4.0f}, new float[]{3.0f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0.0f}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(4).setSpeed(new float[] {4.0f}, new float[]{3.0f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0.0f}, "move")))
                .addSegment(new Segment(4).setSpeed(new float[] {4.0f}, new float[]{3.0f})
                        .addImageMotion(new Motion(new float[]{4}, new float[]{-0.15f, 0.0f}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(2).setSpeed(new float[] {2.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}))
                .addSegment(new Segment(1).setSpeed(new float[] {1.0f}, new float[]{3.0f}));
    }

    @Override
    public void setTransitions(Template template) {
        // The transition indices are 1 followed by 3 through 30, with no index 2, giving
        // twenty-nine calls. Each call passes 1.0 as its second argument. Effects come in runs,
        // for example ZOOM_IN for 10 to 14, PAN_RIGHT for 17 to 20 and BLACK for 22 to 28.
        template.addTransition(LogMessageBuilder2.createTransition(1,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(3,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(4,1.0f).setEffect(TransEffect.PAN_DOWN));
        template.addTransition(LogMessageBuilder2.createTransition(5,1.0f).setEffect(TransEffect.PAN_LEFT));
        template.addTransition(LogMessageBuilder2.createTransition(6,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(7,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(8,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(9,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(10,1.0f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(11,1.0f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(12,1.0f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(13,1.0f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(14,1.0f).setEffect(TransEffect.ZOOM_IN));
        template.addTransition(LogMessageBuilder2.createTransition(15,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(16,1.0f).setEffect(TransEffect.BLACK));
        // From here four consecutive transitions use PAN_RIGHT, the only place this effect appears
        // in either builder.
        template.addTransition(LogMessageBuilder2.createTransition(17,1.0f).setEffect(TransEffect.PAN_RIGHT));
        template.addTransition(LogMessageBuilder2.createTransition(18,1.0f).setEffect(TransEffect.PAN_RIGHT));
        template.addTransition(LogMessageBuilder2.createTransition(19,1.0f).setEffect(TransEffect.PAN_RIGHT));
        template.addTransition(LogMessageBuilder2.createTransition(20,1.0f).setEffect(TransEffect.PAN_RIGHT));
        template.addTransition(LogMessageBuilder2.createTransition(21,1.0f).setEffect(TransEffect.PAN_DOWN));
        template.addTransition(LogMessageBuilder2.createTransition(22,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(23,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(24,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(25,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(26,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(27,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(28,1.0f).setEffect(TransEffect.BLACK));
        template.addTransition(LogMessageBuilder2.createTransition(29,1.0f).setEffect(TransEffect.PAN_DOWN));
        template.addTransition(LogMessageBuilder2.createTransition(30,1.0f).setEffect(TransEffect.BLACK));
    }

    @Override
    public void setUnit(Template template) {
        // This is the same conversion as the travel builder but on the VINTAGE tempo: 60.0 /
        // getBpm × 1,000,000, cast to long. A tempo of 80 would give 750000 exactly, and 70 would
        // give 857142.857, which is truncated to 857142.
        template.setUnit((long) (60.0 / Music.VINTAGE.getBpm() * 1000000.0));
    }

}
