/*
 * Drives the crop panel from the activity's shared SingleEditViewModel. When the view is created
 * it takes the starting rotation, records the cut to compare against and seeks the editor, then
 * builds the frame once the view has been laid out. The frame lives in view pixels inside the
 * video's shown bounds from computeVideoBound. toGlCut and toViewRect convert it to and from a GL
 * cut of the unrotated source. Every rotation change must also refresh the view model's clip
 * bound, because confirm reads the bound back from there.
 */
package com.huawei.hms.videoeditor.ui.mediasingle.activity.crop;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.view.CropView;

/**
 * The crop panel of the single-video screen, laid over the preview: a crop frame on the shown video, rotate, the two
 * mirrors, reset, cancel and confirm. Confirm writes the frame into the media data as a GL cut and sets it on the
 * asset; cancel undoes the mirrors and the rotation made here.
 */
public class CropFragment extends Fragment {
    private static final String TAG = "CropFragment";

    /**
     * Scoped to the activity, so this panel shares one SingleEditViewModel with the host activity
     * and its other fragments.
     */
    private SingleEditViewModel mViewModel;

    private CropView mCropView;

    /**
     * Rotation in this panel, in degrees; rotate() steps it by 90 and keeps it within 0, 90, 180
     * and 270.
     */
    private int mRotation;

    /**
     * Rotation when the panel opened; cancel() goes back to it.
     */
    private int mStartRotation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_crop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity(),
            new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication()))
            .get(SingleEditViewModel.class);
        mCropView = view.findViewById(R.id.single_crop_view);
        MediaData mediaData = mViewModel.getMediaData();
        // Without media data the panel starts unrotated.
        mRotation = mediaData == null ? 0 : mediaData.getRotation();
        mStartRotation = mRotation;
        // compareCutData only counts changes once a record to compare with exists.
        if (mViewModel.getOldCutData() == null) {
            // The first media data seen becomes the baseline; a later opening keeps the record
            // that is already there.
            mViewModel.setOldCutData(mediaData);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Seeks to the time handed in by the caller, or to 0 when the argument is absent.
            mViewModel.seekTime(arguments.getLong("EditorCurrentTime", 0L));
        }
        // Posted because computeVideoBound reads the CropView's width and height, which are still
        // 0 before layout.
        mCropView.post(() -> initCropFrame(mediaData));

        view.findViewById(R.id.single_crop_rotate).setOnClickListener(v -> rotate());
        view.findViewById(R.id.single_crop_mirror_h).setOnClickListener(v -> mViewModel.onHMirror(requireActivity()));
        view.findViewById(R.id.single_crop_mirror_v).setOnClickListener(v -> mViewModel.onVMirror(requireActivity()));
        view.findViewById(R.id.single_crop_reset).setOnClickListener(v -> reset());
        view.findViewById(R.id.single_crop_cancel).setOnClickListener(v -> cancel());
        view.findViewById(R.id.single_crop_confirm).setOnClickListener(v -> confirm());
    }

    /**
     * The frame starts at the cut already confirmed, shown in the video's current bounds.
     */
    private void initCropFrame(MediaData mediaData) {
        RectF bound = computeVideoBound(mRotation);
        mViewModel.setRectVideoClipBound(bound);
        // A separate RectF, so later changes to the clip bound do not move the default bound.
        mViewModel.setCurDefaultClipBound(new RectF(bound));
        RectF crop = null;
        // A positive HVEWidth is taken as the sign of an earlier confirmed cut; otherwise no crop
        // rectangle is passed.
        if (mediaData != null && mediaData.getHVEWidth() > 0) {
            crop = toViewRect(mediaData.getGlLeftBottomX(), mediaData.getGlLeftBottomY(), mediaData.getGlRightTopX(),
                mediaData.getGlRightTopY(), bound, mRotation);
        }
        mCropView.initialize(crop, bound, -mRotation);
    }

    /**
     * Where the video shows in the preview: the canvas fitted into the view, the (rotated) video fitted into it.
     */
    private RectF computeVideoBound(int rotation) {
        float viewWidth = mCropView.getWidth();
        float viewHeight = mCropView.getHeight();
        HuaweiVideoEditor editor = mViewModel.getEditor();
        // Without an editor or a known canvas size, the canvas is taken as the view itself, so
        // canvasScale becomes 1.
        float canvasWidth = editor == null || editor.getCanvasWidth() <= 0 ? viewWidth : editor.getCanvasWidth();
        float canvasHeight = editor == null || editor.getCanvasHeight() <= 0 ? viewHeight : editor.getCanvasHeight();
        // Fit-inside scale. For example, a 1080x1920 view and a 1920x1080 canvas give min(0.5625,
        // 1.78) = 0.5625, so the canvas shows at 1080x607.5.
        float canvasScale = Math.min(viewWidth / canvasWidth, viewHeight / canvasHeight);
        float shownWidth = canvasWidth * canvasScale;
        float shownHeight = canvasHeight * canvasScale;
        float videoWidth = mViewModel.getAssetWidth();
        float videoHeight = mViewModel.getAssetHeight();
        // The video size comes from the view model, then from the asset, and finally falls back to
        // the shown canvas.
        if (videoWidth <= 0 || videoHeight <= 0) {
            HVEVideoAsset asset = mViewModel.getHveAsset();
            videoWidth = asset == null ? shownWidth : asset.getWidth();
            videoHeight = asset == null ? shownHeight : asset.getHeight();
        }
        // At 90 or 270 degrees the shown video is turned on its side, so its width and height
        // swap.
        if (rotation % 180 != 0) {
            float swap = videoWidth;
            videoWidth = videoHeight;
            videoHeight = swap;
        }
        // Continuing the example, a 1920x1080 video at 90 degrees becomes 1080x1920. The scale is
        // min(1080/1080, 607.5/1920) = 0.3164, giving 341.7x607.5. It is centred in the view at
        // left 369.1 and top 656.25.
        float scale = Math.min(shownWidth / videoWidth, shownHeight / videoHeight);
        float width = videoWidth * scale;
        float height = videoHeight * scale;
        float left = (viewWidth - width) / 2;
        float top = (viewHeight - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    private void rotate() {
        mRotation = (mRotation + 90) % 360;
        // The bound is refreshed before onRotate so that confirm converts the frame against the
        // rotated bounds.
        mViewModel.setRectVideoClipBound(computeVideoBound(mRotation));
        mViewModel.onRotate(mRotation, mCropView);
    }

    /**
     * Clears the crop, both mirrors and the rotation, then sets the frame back to the whole
     * unrotated video.
     */
    private void reset() {
        mViewModel.onlyResetCrop();
        mViewModel.setHorizontalMirrorStatus(false);
        mViewModel.setVerticalMirrorStatus(false);
        mRotation = 0;
        RectF bound = computeVideoBound(0);
        mViewModel.setRectVideoClipBound(bound);
        mViewModel.onRotate(0, mCropView);
        mCropView.initialize(bound, bound, 0);
    }

    private void cancel() {
        // The rotation is only redone when it changed in this panel.
        if (mRotation != mStartRotation) {
            mRotation = mStartRotation;
            mViewModel.setRectVideoClipBound(computeVideoBound(mRotation));
            mViewModel.onRotate(mRotation, mCropView);
        }
        requireActivity().onBackPressed();
    }

    private void confirm() {
        MediaData mediaData = mViewModel.getMediaData();
        RectF bound = mViewModel.getRectVideoClipBound();
        // An empty bound would divide by a zero width or height in toGlCut.
        if (mediaData == null || bound == null || bound.isEmpty()) {
            SmartLog.e(TAG, "confirm: no media data or video bounds");
            return;
        }
        float[] gl = toGlCut(mCropView.getCrop(), bound, mRotation);
        mediaData.setGlLeftBottomX(gl[0]);
        mediaData.setGlLeftBottomY(gl[1]);
        mediaData.setGlRightTopX(gl[2]);
        mediaData.setGlRightTopY(gl[3]);
        // The cut size in source pixels. For example, an asset 1920 wide with a cut from 0.25 to
        // 0.75 gives 960.
        mediaData.setHVEWidth(mViewModel.getAssetWidth() * (gl[2] - gl[0]));
        mediaData.setHVEHeight(mViewModel.getAssetHeight() * (gl[3] - gl[1]));
        mediaData.setRotation(mRotation);
        mediaData.setMirrorStatus(mViewModel.isHorizontalMirrorStatus());
        mediaData.setVerticalMirrorStatus(mViewModel.isVerticalMirrorStatus());
        mViewModel.setCutData(mediaData);
        // Compares against the baseline stored in onViewCreated.
        mViewModel.compareCutData();
        // The mirrors confirmed here are the ones a later cancel goes back to.
        mViewModel.setHorizontalCurrentStatus(mViewModel.isHorizontalMirrorStatus());
        mViewModel.setVerticalCurrentStatus(mViewModel.isVerticalMirrorStatus());
        mViewModel.refreshAfterCrop();
        // Export and dismissal happen only when the host is MediaSingleActivity; otherwise the
        // panel stays open.
        if (getActivity() instanceof MediaSingleActivity) {
            MediaSingleActivity activity = (MediaSingleActivity) getActivity();
            activity.exportByCutSize(mViewModel.getHveTimeLine());
            activity.dismissFragment(this);
        }
    }

    /**
     * The frame in the view as a cut of the unrotated video in GL coordinates (origin bottom-left, 0 to 1):
     * {leftBottomX, leftBottomY, rightTopX, rightTopY}. The shown video is the source turned by rotation degrees
     * counter-clockwise.
     */
    static float[] toGlCut(RectF crop, RectF bound, int rotation) {
        // Frame edges become fractions of the bound with the origin at the top-left, clamped so a
        // frame overhanging the video stops at its edge.
        float x1 = clamp((crop.left - bound.left) / bound.width());
        float y1 = clamp((crop.top - bound.top) / bound.height());
        float x2 = clamp((crop.right - bound.left) / bound.width());
        float y2 = clamp((crop.bottom - bound.top) / bound.height());
        // For example, bound (0,0,100,200), frame (0,0,50,100) and rotation 90 give x1=y1=0 and
        // x2=y2=0.5. Unrotating gives a=(1,0) and b=(0.5,0.5). The result is {0.5, 0.5, 1, 1}.
        float[] a = unrotate(x1, y1, rotation);
        float[] b = unrotate(x2, y2, rotation);
        // Min and max are needed because rotation can swap which corner lies top-left.
        float uMin = Math.min(a[0], b[0]);
        float uMax = Math.max(a[0], b[0]);
        float vMin = Math.min(a[1], b[1]);
        float vMax = Math.max(a[1], b[1]);
        // V is flipped here because GL's origin is the bottom-left.
        return new float[] {uMin, 1f - vMax, uMax, 1f - vMin};
    }

    /**
     * The inverse of toGlCut. With the cut {0.5, 0.5, 1, 1} at 90 degrees it yields a=(0,0.5) and
     * b=(0.5,0), which is back to the view rectangle (0,0,50,100).
     */
    private static RectF toViewRect(float leftBottomX, float leftBottomY, float rightTopX, float rightTopY,
        RectF bound, int rotation) {
        // Flips the GL corners to top-down coordinates: the top-left is (leftBottomX, 1 -
        // rightTopY).
        float[] a = rotate(leftBottomX, 1f - rightTopY, rotation);
        float[] b = rotate(rightTopX, 1f - leftBottomY, rotation);
        return new RectF(bound.left + Math.min(a[0], b[0]) * bound.width(),
            bound.top + Math.min(a[1], b[1]) * bound.height(), bound.left + Math.max(a[0], b[0]) * bound.width(),
            bound.top + Math.max(a[1], b[1]) * bound.height());
    }

    /**
     * A point of the shown (rotated) video back to the source, both relative with the origin top-left.
     */
    private static float[] unrotate(float x, float y, int rotation) {
        // Normalises any multiple of 90, including negative ones; -90 is handled as 270. Angles
        // that are not multiples of 90 fall to the identity.
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                return new float[] {1f - y, x};
            case 180:
                return new float[] {1f - x, 1f - y};
            case 270:
                return new float[] {y, 1f - x};
            default:
                return new float[] {x, y};
        }
    }

    /**
     * Undoes unrotate for the same angle. At 90, unrotate maps (x,y) to (1-y,x), and rotate maps
     * that back to (x,y).
     */
    private static float[] rotate(float u, float v, int rotation) {
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                return new float[] {v, 1f - u};
            case 180:
                return new float[] {1f - u, 1f - v};
            case 270:
                return new float[] {1f - v, u};
            default:
                return new float[] {u, v};
        }
    }

    /**
     * Limits a relative coordinate to the range 0 to 1.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
