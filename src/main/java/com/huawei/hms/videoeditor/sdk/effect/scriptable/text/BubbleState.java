/*
 * Holds a loaded text bubble: the image drawn behind the text, the rect inside it where text goes,
 * and an int state that release() resets to 0 after releasing the image.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.text;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;
import com.huawei.hms.videoeditor.sdk.render.Releasable;
import com.huawei.hms.videoeditor.sdk.render.VideoFrameSource;

public final class BubbleState implements Releasable {
    public FloatRect textRect;
    public VideoFrameSource bubbleImage;

    public int state = 0;

    @Override
    public final void release() {
        this.bubbleImage.release();
        this.state = 0;
    }

    public final FloatRect getTextRect() {
        return this.textRect;
    }
}
