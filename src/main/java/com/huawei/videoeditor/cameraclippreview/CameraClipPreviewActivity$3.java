package com.huawei.videoeditor.cameraclippreview;

import android.content.Context;

import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.videoeditor.cameraclippreview.minimovie.activity.RotateHelper;
import com.huawei.videoeditor.cameraclippreview.minimovie.listener.OrientationEventListener;

class CameraClipPreviewActivity$3 extends OrientationEventListener {
   public final CameraClipPreviewActivity activity;
   /**
    * -1 means no orientation yet, so the first reading always snaps.
    */
   private int currentOrientation = -1;

   public RotateHelper rotateHelper = new RotateHelper(this::applyRotation);

   public CameraClipPreviewActivity$3(CameraClipPreviewActivity activity, Context context) {
      super(context);
      this.activity = activity;
   }

   private void applyRotation(int rotation) {
      if (this.activity.mClipsReviewPage != null) {
         this.activity.mClipsReviewPage.setRotation(rotation);
      }

   }

   // Snaps to the nearest multiple of 90 degrees, but only once the change from the last value reaches 75 degrees
   private int roundOrientation(int orientation, int lastOrientation) {
      boolean changeOrientation = true;
      if (lastOrientation != -1) {
         // Distance wraps around 0/360. With last 0, a reading of 350 is 10 degrees away and keeps
         // 0.
         int distance = Math.abs(orientation - lastOrientation);
         distance = Math.min(distance, 360 - distance);
         if (distance < 75) {
            changeOrientation = false;
         }
      }

      if (changeOrientation) {
         // Rounds to the nearest quarter turn: 80 → 125/90=1 → 90, and 359 → 404/90=4 → 360 % 360
         // → 0.
         return (orientation + 45) / 90 * 90 % 360;
      } else {
         return lastOrientation;
      }
   }

   @Override
   public void onOrientationChanged(int orientation, boolean animation) {
      int roundedOrientation = this.roundOrientation(orientation, this.currentOrientation);
      // Acts only when the snapped value changes, so small tilts never restart the rotation.
      if (this.currentOrientation != roundedOrientation) {
         this.rotateHelper.setRotation(roundedOrientation, !animation);
         this.currentOrientation = roundedOrientation;
         if (this.activity.mClipsReviewPage != null) {
            // The time axis is rotated only on the Tahiti foldable; the wave view is rotated on
            // every device.
            if (ScreenUtil.isTahittFoldable()) {
               this.activity.mClipsReviewPage.setTimeAxisLayoutRotation(this.currentOrientation);
            }

            this.activity.mClipsReviewPage.setWaveViewRotation(this.currentOrientation);
         }
      }

   }
}
