package com.huawei.hms.videoeditor.ui.mediapick.viewmodel;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

/**
 * The pictures of the phone's gallery for the picture page of the picker, paged as the videos are.
 */
public class PickPictureViewModel extends PickVideoViewModel {
    public PickPictureViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected int getMediaType() {
        return MediaData.MEDIA_IMAGE;
    }
}
