/*
 * Builds the culture template: twenty-two segments added in one chain, transitions at selected
 * positions from 0 to 20, a break point of 11 and a time unit derived from the culture music's
 * bpm. Every segment is spelled out here, and none comes from EditorUtils.addSegmentTo. Many
 * segments also get a speed pattern through setSpeed. Video and image often receive different
 * motions, or only the image gets one. The four overridden steps each work on the Template passed
 * in, and the transitions are applied in the order their calls appear.
 */
package com.huawei.hms.videoeditor.ui.builders;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.ui.template.Motion;
import com.huawei.hms.videoeditor.ui.template.Music;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TransEffect;

/**
 * Segment templates for culture.
 */
public class CultureTemplateBuilder extends TemplateBuilder {
    /**
     * In every setSpeed call the first array adds up to the segment's number: Segment(2) uses
     * {2f}, Segment(3) uses {1f, 2f} and Segment(4) uses {2f, 2f}. The second array has one value
     * per entry, such as {0.5f} or {1.5f, 0.5f}. When changing a segment's number, keep both
     * arrays in step with it.
     */
    @Override
    public void setSegments(Template template) {
        // The second, fourth, fifth, seventh, eighth and ninth segments have no addVideoMotion, so
        // only images get a motion there. Where both are set, the kinds can differ; the sixth, for
        // example, pairs a video zoom {1, 1.1} with an image move {0.25, 0}. The chain's result is
        // not stored, so changes reach the caller only through the Template object passed in.
        template.addSegment(new Segment(2).setSpeed(new float[] {2f}, new float[] {0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.25f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.2f}, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] {2f}, new float[] {0.5f})
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.1f, 0}, "move")))
                .addSegment(new Segment(1).addVideoMotion(new Motion(new float[] {1f},
                                new float[] {1, 1.25f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {1f},
                                new float[] {1, 1.1f}, "zoom")))
                .addSegment(new Segment(3).setSpeed(new float[] {1f, 2f}, new float[] {1.5f, 0.5f})
                        .addImageMotion(new Motion(new float[] {3f},
                                new float[] {-0.2f, 0}, "move")))
                .addSegment(new Segment(1).addImageMotion(new Motion(new float[] {1f},
                                new float[] {0, 0.1f}, "move")))
                .addSegment(new Segment(3).setSpeed(new float[] {1f, 2f}, new float[] {1.5f, 0.5f})
                        .addVideoMotion(new Motion(new float[] {3f},
                                new float[] {1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {3f},
                                new float[] {0.25f, 0}, "move")))
                .addSegment(new Segment(1).addImageMotion(new Motion(new float[] {1f},
                                new float[] {0.1f, 0}, "move")))
                .addSegment(new Segment(3).setSpeed(new float[] {1f, 2f}, new float[] {1.5f, 0.5f})
                        .addImageMotion(new Motion(new float[] {3f},
                                new float[] {0.4f, 0}, "move")))
                .addSegment(new Segment(2).addImageMotion(new Motion(new float[] {2f},
                                new float[] {0, 0.1f}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[] {2f}, new float[] {0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.25f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.1f, 0}, "move")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.4f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.2f, 0}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[] {2f}, new float[] {0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.15f, 0}, "move")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.3f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.2f, 0}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[] {2f}, new float[] {0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.15f, 0}, "move")))
                .addSegment(new Segment(4).setSpeed(new float[] {2f, 2f}, new float[] {1.5f, 0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1.2f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {0, 0.3f}, "move")))
                .addSegment(new Segment(4).setSpeed(new float[] {2f, 2f}, new float[] {1.5f, 0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.1f}, "zoom")))
                .addSegment(new Segment(1).addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.2f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.15f}, "zoom")))
                .addSegment(new Segment(3).setSpeed(new float[] {1f, 2f}, new float[] {1.5f, 0.5f})
                        .addVideoMotion(new Motion(new float[] {3f},
                                new float[] {1, 1.1f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {3f},
                                new float[] {0, 0.3f}, "move")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.3f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.2f}, "zoom")))
                .addSegment(new Segment(2).setSpeed(new float[] {2f}, new float[] {0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1, 1.3f}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {0, 0.13f}, "move")))
                .addSegment(new Segment(2).addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1.2f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {-0.1f, 0}, "move")))
                .addSegment(new Segment(2).setSpeed(new float[] {2f}, new float[] {0.5f})
                        .addVideoMotion(new Motion(new float[] {2f},
                                new float[] {1.3f, 1}, "zoom"))
                        .addImageMotion(new Motion(new float[] {2f},
                                new float[] {0, 0.1f}, "move")));
    }

    /**
     * Positions 0, 5, 9, 19 and 20 are created with EditorUtils.createTransition and setEffect.
     * The rest go through EditorUtils.appendTransition, which returns the Template used by the
     * next line. Positions 2, 3, 7, 8, 13, 15 and 17 get no transition, and every transition has
     * size 1.
     */
    @Override
    public void setTransitions(Template template) {
        // Zoom-in is used at 0 and 1, then again at 4 after two positions that get none.
        template = template.addTransition(EditorUtils.createTransition(0, 1).setEffect(TransEffect.ZOOM_IN));
        template = EditorUtils.appendTransition(1, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(4, 1, TransEffect.ZOOM_IN, template);
        // Pan-up covers 5 and 6, starting with a direct createTransition because 5 begins a new
        // effect.
        template = template.addTransition(EditorUtils.createTransition(5, 1).setEffect(TransEffect.PAN_UP));
        template = EditorUtils.appendTransition(6, 1, TransEffect.PAN_UP, template);
        // Fast-left runs through four positions in a row, 9 to 12.
        template = template.addTransition(EditorUtils.createTransition(9, 1).setEffect(TransEffect.FAST_LEFT));
        template = EditorUtils.appendTransition(10, 1, TransEffect.FAST_LEFT, template);
        template = EditorUtils.appendTransition(11, 1, TransEffect.FAST_LEFT, template);
        template = EditorUtils.appendTransition(12, 1, TransEffect.FAST_LEFT, template);
        // From 14 the zoom-in falls on every second position: 14, 16 and 18.
        template = EditorUtils.appendTransition(14, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(16, 1, TransEffect.ZOOM_IN, template);
        template = EditorUtils.appendTransition(18, 1, TransEffect.ZOOM_IN, template);
        // The closing pair uses effects not used earlier: WHITE at 19, then FADE at 20, and the
        // Template returned by the last call is not kept.
        template = template.addTransition(EditorUtils.createTransition(19, 1).setEffect(TransEffect.WHITE));
        template.addTransition(EditorUtils.createTransition(20, 1).setEffect(TransEffect.FADE));
    }

    @Override
    public void setBreakPoint(Template template) {
        // The break point is a fixed 11, independent of the segment list above.
        template.setBreakPoint(11);
    }

    /**
     * For example, at 100 bpm, 60.0 / 100 * 1000000 = 600000. The cast to long truncates any
     * fraction, and a bpm of 0 would give Infinity, which the cast turns into Long.MAX_VALUE.
     */
    @Override
    public void setUnit(Template template) {
        // Length of one beat in microseconds.
        template.setUnit((long) (60.0 / Music.CULTURE.getBpm() * 1000000));
    }
}
