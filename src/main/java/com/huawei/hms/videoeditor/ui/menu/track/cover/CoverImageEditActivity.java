/*
 * Decodes the picture at the passed path, cuts the largest centred area with the requested
 * width:height ratio and shows it. On confirm it writes that area as a PNG under the app's files
 * directory and returns the file path. Two launchers fill the same extras: the card launcher also
 * passes project, editor uuid and cover type and uses REQUEST_CROP_CODE, while the plain crop
 * launcher lets the caller choose the request code. Cancel, a missing picture or a failed save all
 * finish without setting a result.
 */
package com.huawei.hms.videoeditor.ui.menu.track.cover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;

/**
 * Crops a card cover to the card's ratio (width:height), centred on the picture, and hands back the
 * cropped picture's path ("crop_image_result") with the cover type.
 */
public class CoverImageEditActivity extends BaseUiActivity {
    private static final String TAG = "CoverImageEditActivity";

    /**
     * Request code used by startCardActivityForResult; the caller's onActivityResult receives the
     * crop under it.
     */
    public static final int REQUEST_CROP_CODE = 4098;

    private static final String IMAGE_PATH = "image_path";

    private static final String CROP_WIDTH = "crop_width";

    private static final String CROP_HEIGHT = "crop_height";

    private static final String PROJECT_ID = "project_id";

    private static final String EDITOR_UUID = "editor_uuid";

    /**
     * Extra key for the cover type, read from the launch intent and copied into the result
     * unchanged.
     */
    private static final String CARD_TYPE = "CROP_HNC_CARD_TYPE";

    private Bitmap mCropBitmap;

    private String mImagePath;

    private HVETimeLine.HVECoverType mCoverType;

    public static void startCardActivityForResult(Activity activity, String path, float width, float height,
        String projectId, String uuid, HVETimeLine.HVECoverType type) {
        Intent intent = new Intent(activity, CoverImageEditActivity.class);
        intent.putExtra(IMAGE_PATH, path);
        intent.putExtra(CROP_WIDTH, width);
        intent.putExtra(CROP_HEIGHT, height);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(EDITOR_UUID, uuid);
        intent.putExtra(CARD_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CROP_CODE);
    }

    /**
     * The picker's crop step: a size of 0 keeps the whole picture.
     */
    public static void startCropForResult(Activity activity, String path, float width, float height, int requestCode) {
        Intent intent = new Intent(activity, CoverImageEditActivity.class);
        intent.putExtra(IMAGE_PATH, path);
        intent.putExtra(CROP_WIDTH, width);
        intent.putExtra(CROP_HEIGHT, height);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_image_edit);
        SafeIntent intent = new SafeIntent(getIntent());
        mImagePath = intent.getStringExtra(IMAGE_PATH);
        // Null when launched through startCropForResult, which sends no cover type; the result
        // then carries a null type.
        mCoverType = (HVETimeLine.HVECoverType) intent.getSerializableExtra(CARD_TYPE);
        // Missing sizes default to 1 and 1, which gives a square crop.
        float width = intent.getFloatExtra(CROP_WIDTH, 1.0f);
        float height = intent.getFloatExtra(CROP_HEIGHT, 1.0f);
        // An empty path or an undecodable file leaves mCropBitmap null, so the view stays empty
        // and confirm only finishes.
        Bitmap source = TextUtils.isEmpty(mImagePath) ? null : BitmapFactory.decodeFile(mImagePath);
        if (source != null) {
            mCropBitmap = cropCenter(source, width, height);
        }
        ImageView imageView = findViewById(R.id.cover_crop_image);
        imageView.setImageBitmap(mCropBitmap);
        findViewById(R.id.cover_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.cover_crop_confirm).setOnClickListener(v -> saveAndBack());
    }

    /**
     * The largest centred part of the picture in the ratio width:height.
     */
    static Bitmap cropCenter(Bitmap source, float width, float height) {
        // A non-positive side turns cropping off and returns the source bitmap itself.
        if (width <= 0 || height <= 0) {
            return source;
        }
        float ratio = width / height;
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int cropWidth = srcWidth;
        // Tries the full width first and falls back to the full height if the ratio needs more
        // height than the picture has. A 1000x1000 picture with ratio 3:4 needs height 1333, so
        // the crop becomes 750x1000 at x offset 125 and y offset 0.
        int cropHeight = Math.round(srcWidth / ratio);
        if (cropHeight > srcHeight) {
            cropHeight = srcHeight;
            cropWidth = Math.round(srcHeight * ratio);
        }
        return Bitmap.createBitmap(source, (srcWidth - cropWidth) / 2, (srcHeight - cropHeight) / 2, cropWidth,
            cropHeight);
    }

    private void saveAndBack() {
        if (mCropBitmap == null) {
            SmartLog.e(TAG, "no picture to crop");
            finish();
            return;
        }
        File dir = new File(getFilesDir(), "cover");
        // A failed mkdirs is only logged; the save below then decides whether a result is
        // returned.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            SmartLog.w(TAG, "mkdirs failed");
        }
        // The millisecond timestamp gives each crop its own file name.
        String path = FileUtil.saveBitmap(mCropBitmap,
            new File(dir, "crop_" + System.currentTimeMillis() + ".png").getAbsolutePath());
        // An empty path from the save ends the activity without a result.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("crop_image_result", path);
        intent.putExtra(CARD_TYPE, mCoverType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
