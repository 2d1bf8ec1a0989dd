package com.huawei.hms.videoeditor.apk.support;

import android.app.Application;

/**
 * Media rows of the feedback picker: one request a page of a bucket. (R8 had merged it into CompatUtils.)
 */
public final class MediaRepository {
    public Observable2 createRequest(
        Application application, long acceptId, PageParams loadParams) {
        return Observable2.create(
            new MediaDataLoader(application, acceptId, loadParams, LoaderDefaults.INSTANCE.value));
    }
}
