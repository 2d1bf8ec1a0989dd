/*
 * Keyframe holder whose createSource builds an integer animation when kind is 0 and a float
 * animation for any other kind, both over the inherited keyframes.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

public final class ListIteratorFactory extends BaseAnimatableValue {
    public final int kind;

    public ListIteratorFactory(List list, int i) {
        super(list, 0);
        this.kind = i;
    }

    @Override
    public final BaseKeyframeAnimation createSource() {
        switch (this.kind) {
            case 0:
                return new IntegerKeyframeAnimation((List) this.keyframes);
            default:
                return new FloatKeyframeAnimation((List) this.keyframes);
        }
    }
}
