/*
 * Runs a crop screen in steps. The arguments give the media, a bus type and a duration. initData
 * takes the starting rotation and mirror from the media, asks the subclass for a bitmap, shows it
 * turned and flipped, and lays the crop frame over the picture's on-screen rectangle. The rotate
 * and mirror buttons change the shared rotation and mirror fields and redraw. On confirm, the
 * frame is mapped back into the unturned, unflipped source and written, with rotation and mirror,
 * into a new MediaData that is returned; subclasses add their own fields by overriding fillResult.
 */
package com.huawei.hms.videoeditor.ui.mediacrop.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediacrop.MediaCropActivity;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.view.CropView;

/**
 * The crop screen's common part: shows a picture of the media, lets the user rotate it, mirror it and frame the
 * part to keep, and hands the result back to the picker as "crop_result_data" with the result code 525325 that
 * PreviewActivity and MaterialDetailsPreViewFragment wait for. Back leaves the screen without a result.
 */
public abstract class BaseCropFragment extends BaseUiFragment {
    private static final String TAG = "BaseCropFragment";

    /**
     * Width of the crop window over a thumbnail strip.
     */
    public static final int RECT_WIDTH = SizeUtils.dp2Px(240f);

    public static final int RESULT_CODE_CROP = 525325;

    public static final String CROP_RESULT_DATA = "crop_result_data";

    /**
     * Media being cropped. It is null when there are no arguments or the parcel holds none; then
     * nothing is shown and confirm closes without a result.
     */
    protected MediaData mediaData;

    protected int busType;

    /**
     * Duration from the arguments, 0 when absent. Subclasses use it as a fallback length or as the
     * span to keep.
     */
    protected long mediaDuration;

    protected ImageView previewView;

    protected CropView cropFrameView;

    /**
     * Unturned bitmap from loadPicture or setSource. Each redraw builds a new turned copy from it,
     * so repeated rotations and flips never stack up on an already turned image.
     */
    private Bitmap source;

    /**
     * Clockwise degrees applied on screen. The rotate button steps it by 90 and wraps at 360, so
     * 270 becomes 0.
     */
    private int rotation;

    /**
     * Whether the shown picture is flipped left to right after it is rotated.
     */
    private boolean mirror;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_media_crop;
    }

    @Override
    public void initView(View view) {
        previewView = view.findViewById(R.id.iv_crop_preview);
        cropFrameView = view.findViewById(R.id.crop_frame_view);
    }

    @Override
    public void initObject() {
        // Without arguments, the media stays null and both numbers stay 0.
        Bundle args = getArguments();
        if (args != null) {
            mediaData = args.getParcelable(MediaCropActivity.MEDIA_DATA);
            busType = args.getInt(MediaCropActivity.BUS_TYPE, 0);
            mediaDuration = args.getLong(MediaCropActivity.MEDIA_DURATION, 0);
        }
    }

    @Override
    public void initData() {
        if (mediaData == null) {
            SmartLog.w(TAG, "no media to crop");
            return;
        }
        // The media's saved turn and flip are the starting state, so confirming without touching
        // them returns them unchanged.
        rotation = mediaData.getRotation();
        mirror = mediaData.isMirrorStatus();
        source = loadPicture(mediaData);
        showPicture();
    }

    @Override
    public void initEvent() {
        // Finishing here calls no setResult, so the caller gets no crop result.
        mView.findViewById(R.id.tv_crop_back).setOnClickListener(v -> mActivity.finish());
        mView.findViewById(R.id.tv_crop_rotate).setOnClickListener(v -> {
            rotation = (rotation + 90) % 360;
            showPicture();
        });
        mView.findViewById(R.id.tv_crop_mirror).setOnClickListener(v -> {
            mirror = !mirror;
            showPicture();
        });
        mView.findViewById(R.id.tv_crop_confirm).setOnClickListener(v -> confirm());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // every crop destination is a screen of its own: back leaves the crop activity
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    mActivity.finish();
                }
            });
    }

    @Override
    public void initViewModelObserve() {
    }

    @Override
    public int setViewLayoutEvent() {
        return NOMERA_HEIGHT;
    }

    /**
     * The picture to frame: the image itself, or a frame of the video.
     */
    protected abstract Bitmap loadPicture(MediaData data);

    /**
     * Replaces the picture, for example with a new video frame, while keeping the current rotation
     * and mirror; the crop frame is laid out again over the new picture.
     */
    protected void setSource(Bitmap bitmap) {
        source = bitmap;
        showPicture();
    }

    private void showPicture() {
        // With no picture (the load failed or nothing is loaded yet), the preview and crop frame
        // stay as they were.
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Rotation comes first and the horizontal flip second; sourceFrame undoes them in the
        // opposite order.
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        // The filtered copy takes the turned dimensions, so a 1920x1080 source shown at 90 degrees
        // becomes 1080x1920.
        previewView.setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,
            true));
        // Posted to the view's queue, so the bounds are read after this call returns and not
        // inside it.
        previewView.post(() -> cropFrameView.initialize(null, shownBounds(), 0));
    }

    private RectF shownBounds() {
        // Maps the bitmap's own size through the view's image matrix to get the picture's
        // rectangle in view pixels. It then shifts that rectangle by the padding, because the
        // matrix works inside the padded area. Without a drawable, the whole view is used.
        Drawable drawable = previewView.getDrawable();
        RectF bounds = new RectF(0, 0, previewView.getWidth(), previewView.getHeight());
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            previewView.getImageMatrix().mapRect(bounds);
            bounds.offset(previewView.getPaddingLeft(), previewView.getPaddingTop());
        }
        return bounds;
    }

    /**
     * The kept part in the source picture's own coordinates (before rotation and mirror), each edge from 0 to 1,
     * top-left origin.
     */
    RectF sourceFrame() {
        // Normalises the frame against the picture bounds; empty bounds give the whole picture.
        // Example at rotation 90 with no mirror: the shown left half (0,0,0.5,1) has its corners
        // turned to (0,1) and (1,0.5), which gives (0,0.5,1,1), the bottom half of the source.
        RectF bounds = cropFrameView.getBound();
        RectF frame = cropFrameView.getCrop();
        RectF shown = bounds.isEmpty() ? new RectF(0, 0, 1, 1)
            : new RectF((frame.left - bounds.left) / bounds.width(), (frame.top - bounds.top) / bounds.height(),
                (frame.right - bounds.left) / bounds.width(), (frame.bottom - bounds.top) / bounds.height());
        if (mirror) {
            // The mirror is undone before the rotation because it was applied last. The flip swaps
            // left and right and reflects both.
            shown.set(1 - shown.right, shown.top, 1 - shown.left, shown.bottom);
        }
        float[] points = {shown.left, shown.top, shown.right, shown.bottom};
        // Each pass turns one corner back by the inverse of the clockwise rotation. Any other
        // angle, 0 included, leaves the corner as it is.
        for (int i = 0; i < points.length; i += 2) {
            float u = points[i];
            float v = points[i + 1];
            switch (rotation) {
                case 90:
                    points[i] = v;
                    points[i + 1] = 1 - u;
                    break;
                case 180:
                    points[i] = 1 - u;
                    points[i + 1] = 1 - v;
                    break;
                case 270:
                    points[i] = 1 - v;
                    points[i + 1] = u;
                    break;
                default:
                    break;
            }
        }
        // The turned corners can swap sides, so min and max rebuild a proper rectangle.
        return new RectF(Math.min(points[0], points[2]), Math.min(points[1], points[3]),
            Math.max(points[0], points[2]), Math.max(points[1], points[3]));
    }

    /**
     * Writes what this screen sets into the result.
     */
    protected void fillResult(MediaData result) {
        result.setRotation(rotation);
        result.setMirrorStatus(mirror);
        RectF frame = sourceFrame();
        // The check uses <= and >=, so a frame at or past every edge counts as uncropped.
        boolean whole = frame.left <= 0 && frame.top <= 0 && frame.right >= 1 && frame.bottom >= 1;
        // all four corners 0 means "not cropped" to the code that applies the crop
        result.setGlLeftBottomX(whole ? 0 : frame.left);
        // GL coordinates put the origin at the bottom-left, so y is flipped: a frame
        // (0.1,0.2,0.9,0.6) gives left-bottom (0.1,0.4) and right-top (0.9,0.8).
        result.setGlLeftBottomY(whole ? 0 : 1 - frame.bottom);
        result.setGlRightTopX(whole ? 0 : frame.right);
        result.setGlRightTopY(whole ? 0 : 1 - frame.top);
    }

    private void confirm() {
        if (mediaData == null) {
            mActivity.finish();
            return;
        }
        // The result is a new MediaData built from the picked one; fillResult writes only to the
        // result, so the picked object is not changed.
        MediaData result = new MediaData(mediaData);
        fillResult(result);
        Intent data = new Intent();
        data.putExtra(CROP_RESULT_DATA, result);
        mActivity.setResult(RESULT_CODE_CROP, data);
        mActivity.finish();
    }
}
