/*
 * Shows one clip's picture under a crop frame that can be dragged, and returns the chosen frame as
 * fractions of the picture. onCreate reads the MediaData and playhead from the intent, decodes a
 * still with readFrame and wires up the ratio, reset, cancel and confirm buttons. Each layout of
 * the image view calls initCropFrame, which computes the picture's fit-centre rectangle, keeps it
 * in mBound and maps the saved GL fractions onto it. fitFrame and confirm both measure against
 * mBound, so they need at least one layout pass to have run.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.crop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.view.CropView;

/**
 * The crop screen of one clip: the clip's frame at the playhead ("EditorCurrentTime", ms into the
 * clip) under a crop frame, with free and fixed aspect ratios. Confirming returns the frame as
 * GL coordinates (0..1, origin bottom left) in a MediaData under "hvecut", with "hasAction".
 */
public class CropNewActivity extends BaseUiActivity {
    private static final String TAG = "CropNewActivity";

    /**
     * SCALES, RATIOS and scaleIds in onCreate are parallel: index i gives the button, the label
     * saved in the result and the width-over-height ratio, where 0 means free.
     */
    private static final String[] SCALES = {"free", "1:1", "4:3", "16:9", "9:16"};

    private static final float[] RATIOS = {0f, 1f, 4f / 3f, 16f / 9f, 9f / 16f};

    private ImageView mImageView;

    private CropView mCropView;

    private MediaData mMediaData;

    private Bitmap mFrame;

    /**
     * This label is written back into the result. It starts as free and is replaced by the clip's
     * saved label when the clip has one.
     */
    private String mAspectScale = SCALES[0];

    /**
     * Where the picture is shown, as last given to the crop view.
     */
    private final RectF mBound = new RectF();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_new);
        Intent intent = getIntent();
        mMediaData = intent.getParcelableExtra("media");
        long clipTime = intent.getLongExtra("EditorCurrentTime", 0L);
        mImageView = findViewById(R.id.iv_frame);
        mCropView = findViewById(R.id.crop_view);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.panels_crop);
        // Without media there is nothing to crop, so the screen closes before any button listener
        // is attached.
        if (mMediaData == null) {
            finish();
            return;
        }
        if (mMediaData.getAspectScale() != null) {
            mAspectScale = mMediaData.getAspectScale();
        }
        mFrame = readFrame(mMediaData, clipTime);
        if (mFrame != null) {
            mImageView.setImageBitmap(mFrame);
        }
        int[] scaleIds = {R.id.tv_scale_free, R.id.tv_scale_1_1, R.id.tv_scale_4_3, R.id.tv_scale_16_9,
            R.id.tv_scale_9_16};
        for (int i = 0; i < scaleIds.length; i++) {
            int index = i;
            TextView scaleTv = findViewById(scaleIds[i]);
            scaleTv.setText(i == 0 ? getString(R.string.panels_crop_free) : SCALES[i]);
            scaleTv.setOnClickListener(v -> {
                mAspectScale = SCALES[index];
                // This goes through fitFrame and CropView.initialize, not CropView.setAspectRatio,
                // so the view keeps no fixed ratio and later corner drags resize freely.
                fitFrame(RATIOS[index]);
            });
        }
        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            mAspectScale = SCALES[0];
            fitFrame(0f);
        });
        findViewById(R.id.iv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.iv_certain).setOnClickListener(v -> confirm());
        // This runs on every layout change. initCropFrame ignores passes where the picture
        // rectangle is empty or has not changed.
        mImageView.addOnLayoutChangeListener(
            (View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) -> initCropFrame());
    }

    private static Bitmap readFrame(MediaData mediaData, long clipTime) {
        String path = mediaData.getPath();
        if (HVEUtil.isLegalImage(path)) {
            return BitmapFactory.decodeFile(path);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Trim-in plus playhead, both in ms, times 1000 gives the microseconds the retriever
            // expects, so 1500 + 500 gives 2,000,000. OPTION_CLOSEST_SYNC returns the nearest sync
            // frame, which can lie slightly off that time.
            return retriever.getFrameAtTime((mediaData.getCutTrimIn() + clipTime) * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            // A path the retriever cannot open ends here with null. The screen then shows no
            // picture, and pictureBound falls back to the media's stored size.
            SmartLog.e(TAG, "readFrame: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    /**
     * The picture's rectangle inside the image view (fit centre), where the crop frame may go.
     */
    private RectF pictureBound() {
        float viewWidth = mImageView.getWidth();
        float viewHeight = mImageView.getHeight();
        float width = mFrame != null ? mFrame.getWidth() : mMediaData.getWidth();
        float height = mFrame != null ? mFrame.getHeight() : mMediaData.getHeight();
        if (width <= 0 || height <= 0) {
            width = viewWidth;
            height = viewHeight;
        }
        // This is a fit-centre calculation. A 1000x800 view and a 1920x1080 frame give scale
        // min(0.521, 0.741) = 0.521, a 1000x562.5 picture and a top offset of 118.75. The result
        // is shifted by the view's own left and top in its parent.
        float scale = Math.min(viewWidth / width, viewHeight / height);
        float left = mImageView.getLeft() + (viewWidth - width * scale) / 2;
        float top = mImageView.getTop() + (viewHeight - height * scale) / 2;
        return new RectF(left, top, left + width * scale, top + height * scale);
    }

    private void initCropFrame() {
        RectF bound = pictureBound();
        // An empty rectangle means the view has no size yet. An unchanged one is skipped, so an
        // ordinary layout pass does not throw away the user's frame.
        if (bound.isEmpty() || bound.equals(mBound)) {
            return;
        }
        mBound.set(bound);
        // GL fractions count y up from the bottom, so y is flipped. With bound top 100, height 500
        // and right-top y 0.8, the frame's top is 100 + 0.2 × 500 = 200. All-zero fractions give
        // an empty frame, which CropView replaces with the whole picture.
        RectF crop = new RectF(bound.left + mMediaData.getGlLeftBottomX() * bound.width(),
            bound.top + (1 - mMediaData.getGlRightTopY()) * bound.height(),
            bound.left + mMediaData.getGlRightTopX() * bound.width(),
            bound.top + (1 - mMediaData.getGlLeftBottomY()) * bound.height());
        mCropView.initialize(crop, bound, 0);
    }

    /**
     * Puts the largest frame of the ratio (width over height; 0 for the whole picture) in the
     * middle of the picture.
     */
    private void fitFrame(float ratio) {
        float width = mBound.width();
        float height = mBound.height();
        if (ratio > 0) {
            // When the picture is wider than the ratio, its height sets the limit. A 1000x562.5
            // picture gives 562.5x562.5 at 1:1, and a width of 316.4 at 9:16.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        mCropView.initialize(new RectF(mBound.centerX() - width / 2, mBound.centerY() - height / 2,
            mBound.centerX() + width / 2, mBound.centerY() + height / 2), mBound, 0);
    }

    private void confirm() {
        RectF bound = mBound;
        RectF crop = mCropView.getCrop();
        // No layout has produced a picture rectangle yet, so the screen closes without setting a
        // result.
        if (bound.isEmpty()) {
            finish();
            return;
        }
        MediaData result = new MediaData();
        result.setPath(mMediaData.getPath());
        result.setWidth(mMediaData.getWidth());
        result.setHeight(mMediaData.getHeight());
        // This is the inverse of initCropFrame. With bound x 0..1000, y 100..600 and frame x
        // 250..750, y 200..500, the result is x 0.25..0.75 and y 0.2..0.8, measured up from the
        // bottom.
        result.setGlLeftBottomX((crop.left - bound.left) / bound.width());
        result.setGlRightTopX((crop.right - bound.left) / bound.width());
        result.setGlLeftBottomY((bound.bottom - crop.bottom) / bound.height());
        result.setGlRightTopY((bound.bottom - crop.top) / bound.height());
        // This gives the frame size in source pixels: a frame half the bound's width on a
        // 1920-wide clip gives 960.
        result.setHVEWidth(mMediaData.getWidth() * crop.width() / bound.width());
        result.setHVEHeight(mMediaData.getHeight() * crop.height() / bound.height());
        result.setAspectScale(mAspectScale);
        Intent data = new Intent();
        data.putExtra("hvecut", result);
        data.putExtra("hasAction", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
