/*
 * Shared touch listeners that pass every touch event to a static handler on either
 * MediaCropVideoFragment or MenuFragment, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropVideoFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;

public final class FragmentTouchListener implements View.OnTouchListener {
    public static final FragmentTouchListener MEDIA_CROP = new FragmentTouchListener(0);
    public static final FragmentTouchListener MENU = new FragmentTouchListener(1);
    public final int kind;

    public FragmentTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Kind 0 routes to the media crop handler and any other kind to the menu handler. The
        // handler's boolean is returned unchanged, so the handler decides whether the event counts
        // as consumed.
        switch (this.kind) {
            case 0:
                return MediaCropVideoFragment.onViewTouch(view, motionEvent);
            default:
                return MenuFragment.onViewTouch(view, motionEvent);
        }
    }
}
