/*
 * Keeps the timeline's cover in step with the editor: either a frame grabbed at a seek time while
 * the user has not chosen a picture, or an uploaded picture that setCoverUploadImageData stores
 * and setImageCover then applies. Each method fetches the timeline again through getTimeLine() and
 * returns without effect when it is null. Results reach observers through two LiveData: coverTime
 * carries the seek time, and coverImageData carries a CoverImageData whose flags tell the track to
 * reset or to show a new picture.
 */
package com.huawei.hms.videoeditor.ui.menu.track.cover;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

/**
 * The project's cover: a frame of the video at a time, or a picture the user chose, and the
 * original picture it was cut from.
 */
public class CoverImageViewModel extends MenuBaseViewModel {
    /**
     * Updated with postValue, so it can be set from any thread; every post is a new
     * CoverImageData, and observers act on its flags.
     */
    private final MutableLiveData<CoverImageData> coverImageData = new MutableLiveData<>();

    private final MutableLiveData<Long> coverTime = new MutableLiveData<>();

    /**
     * Written by setCoverUploadImageData and read by setImageCover; it is not cleared after use,
     * so calling setImageCover again applies the same path again.
     */
    private String coverUploadImagePath;

    public CoverImageViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<CoverImageData> getCoverImageData() {
        return coverImageData;
    }

    public MutableLiveData<Long> getCoverTime() {
        return coverTime;
    }

    /**
     * Unless the user chose a picture, the cover is the frame at the time: grabbed, saved and made the cover picture.
     */
    public void updateDefaultCover(long time) {
        HVETimeLine timeLine = getTimeLine();
        // Once the cover type is FROM_IMAGE, later frame changes leave the cover alone until
        // something changes the type.
        if (timeLine == null || timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_IMAGE) {
            return;
        }
        timeLine.setCoverType(HVETimeLine.HVECoverType.DEFAULT);
        timeLine.setCoverSeekTime(time);
        // The time is posted before the grab finishes, so observers see it even when the grab
        // fails later.
        coverTime.postValue(time);
        // The grab is asynchronous; the cover type and seek time are already set when the bitmap
        // arrives or the grab fails.
        getEditor().getBitmapAtSelectedTime(time, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                // The current millis prefix gives each grab its own file name instead of reusing
                // one.
                String path = FileUtil.saveBitmap(getApplication(), bitmap, "cover",
                    System.currentTimeMillis() + "cover.png");
                // An empty path means the save failed; the cover image stays as it was, even
                // though the type and time have already changed.
                if (!TextUtils.isEmpty(path)) {
                    timeLine.addCoverImage(path);
                }
            }

            @Override
            public void onFail(int errorCode) {
                SmartLog.w("CoverImageViewModel", "updateDefaultCover get bitmap failed: " + errorCode);
            }
        });
    }

    public void setOriginalCover(String path) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine != null && !TextUtils.isEmpty(path)) {
            timeLine.setOriginalCoverPath(path);
        }
    }

    public void setCoverUploadImageData(String path) {
        coverUploadImagePath = path;
    }

    /**
     * Makes the picture given by setCoverUploadImageData the cover.
     */
    public void setImageCover() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || TextUtils.isEmpty(coverUploadImagePath)) {
            return;
        }
        timeLine.addCoverImage(coverUploadImagePath);
        timeLine.setCoverType(HVETimeLine.HVECoverType.FROM_IMAGE);
        // This also posts the path to observers, so the track shows the picture that was just set.
        setCoverImageData(coverUploadImagePath);
    }

    /**
     * Tells the track the cover picture to show.
     */
    public void setCoverImageData(String path) {
        CoverImageData data = new CoverImageData();
        data.updateVideoAssets = true;
        data.updateCoverPath = path;
        coverImageData.postValue(data);
    }

    public void resetCover() {
        CoverImageData data = new CoverImageData();
        // Only the reset flag is set; updateVideoAssets stays false and updateCoverPath stays
        // null.
        data.resetCover = true;
        coverImageData.postValue(data);
    }

    /**
     * Acts on the editor it is given rather than getTimeLine(), uses setCoverImage rather than
     * addCoverImage, and posts nothing to coverImageData.
     */
    public void setSourcePicPath(HuaweiVideoEditor editor, String coverPath) {
        if (editor == null || editor.getTimeLine() == null || TextUtils.isEmpty(coverPath)) {
            return;
        }
        editor.getTimeLine().setCoverImage(coverPath);
        editor.getTimeLine().setCoverType(HVETimeLine.HVECoverType.FROM_IMAGE);
    }

    /**
     * Sent to the track's observers; each producer in this class sets exactly one of the two
     * flags.
     */
    public static class CoverImageData {
        public boolean resetCover;

        public boolean updateVideoAssets;

        public String updateCoverPath;
    }
}
