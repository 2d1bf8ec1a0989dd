/*
 * Handles taps for a PhotoViewAttacher: double taps step through its zoom levels, and confirmed
 * single taps notify its click, view tap, photo tap and outside-photo tap listeners.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ZoomGestureListener implements GestureDetector.OnDoubleTapListener {

    public final PhotoViewAttacher controller;

    public ZoomGestureListener(PhotoViewAttacher controller) {
        this.controller = controller;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {

        // Returning false leaves the individual events inside a double tap unconsumed.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {

        try {
            float scale = controller.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Cycles through medium, maximum and minimum scale around the tap point. With minimum
            // 1, medium 1.75 and maximum 3, scales of 1, 1.75 and 3 move to 1.75, 3 and 1.
            if (scale < controller.mediumScale) {
                controller.setScale(controller.mediumScale, x, y, true);
            } else if (scale >= controller.mediumScale && scale < controller.maximumScale) {
                controller.setScale(controller.maximumScale, x, y, true);
            } else {
                controller.setScale(controller.minimumScale, x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Ignored; the double tap is still consumed.
        }

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Wrap the general listener click
        if (controller.onClickListener != null) {
            controller.onClickListener.onClick(controller.imageView);
        }

        // The click and view tap listeners fire on every confirmed tap, while the photo and
        // outside-photo listeners depend on these display bounds.
        RectF displayRect = controller.getDisplayRect();
        final float x = e.getX(), y = e.getY();

        // Dispatch tap listener
        if (controller.viewTapListener != null) {
            controller.viewTapListener.onViewTap(controller.imageView, x, y);
        }

        if (displayRect != null) {

            // Check to see if the user tapped on the photo
            if (displayRect.contains(x, y)) {

                displayRect.width();
                displayRect.height();

                if (controller.photoTapListener != null) {
                    controller.photoTapListener.onPhotoTap();
                }
                // Only a tap inside the displayed image consumes the event; a tap outside it, or a
                // missing display rect, returns false.
                return true;
            } else {
                if (controller.outsidePhotoTapListener != null) {
                    controller.outsidePhotoTapListener.onOutsidePhotoTap();
                }
            }
        }

        return false;
    }
}
