/*
 * An ImageView whose touch-down handling is tied to an mk object it creates and owns. Every
 * constructor calls a(), which builds that object and applies the trackEnable styled attribute
 * (false by default) through setTrackEnabled. On each ACTION_DOWN, onTouchEvent asks Code() and
 * ml.V whether to act, and if so passes ml.Code's result to the matching Code overload before
 * ImageView handles the event as usual.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.hms.ads.base.R;
import com.huawei.hms.ads.mk;
import com.huawei.hms.ads.ml;
import com.huawei.hms.ads.mm;
import com.huawei.hms.ads.mn;
import com.huawei.hms.videoeditor.apk.support.TouchInfo;

public class AdvancedImageView extends ImageView implements mm {

    /**
     * Assigned in a(), which every constructor calls right after super, so it is set before any mm
     * method or touch event uses it.
     */
    public mk a;

    public AdvancedImageView(Context context) {
        super(context);
        a(context, null);
    }

    public AdvancedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        a(context, attributeSet);
    }

    public AdvancedImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        a(context, attributeSet);
    }

    @Override // com.huawei.hms.ads.mm
    public final boolean Code() {
        return this.a.V();
    }

    @Override // com.huawei.hms.ads.mm
    public final void Code(mn info) {
    }

    @Override // com.huawei.hms.ads.mm
    public final void Code(TouchInfo touchInfo) {
        this.a.Code(touchInfo);
    }

    public final void a(Context context, AttributeSet attributeSet) {
        float density = context.getResources().getDisplayMetrics().density;
        this.a = new mk(this);
        // attributeSet is null when the one-argument constructor is used; the TypedArray is
        // recycled as soon as the single boolean has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.hiad_clicktracker);
        setTrackEnabled(typedArray.getBoolean(R.styleable.hiad_clicktracker_trackEnable, false));
        typedArray.recycle();
    }

    @Override // com.huawei.hms.ads.mm
    public void setTrackEnabled(boolean enabled) {
        // No flag is kept in this view, so Code() has to ask a for the current state.
        this.a.Code(enabled);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Masking keeps the action code, so only ACTION_DOWN events reach the check.
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && Code()
                && !ml.V(this, motionEvent)) {
            Code(ml.Code(this, motionEvent));
        }
        // super runs whether or not the event was forwarded, so ordinary ImageView touch handling
        // is kept.
        return super.onTouchEvent(motionEvent);
    }
}
