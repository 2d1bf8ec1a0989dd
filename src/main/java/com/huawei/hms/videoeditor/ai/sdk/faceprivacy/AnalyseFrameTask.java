/*
 * Callable run by AsyncTaskRunner for asyncAnalyseFrame. It repeats the synchronous detection on a
 * worker thread. It builds the options parcel from the analyzer's app bundle, the same metadata
 * pair and the static folder path. It then runs detection on the stored bitmap and returns the
 * converted list, which is never null.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.FacePrivacyOptionsParcel;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.engine.FacePrivacyEngine2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Declared as a raw Callable, so call returns Object; the value is always an ArrayList of
 * AIFacePrivacy.
 */
class AnalyseFrameTask implements Callable {
    public final AIFacePrivacyAnalyzer analyzer;

    public final Bitmap bitmap;

    public final long timeUs;

    public AnalyseFrameTask(AIFacePrivacyAnalyzer analyzer, Bitmap bitmap, long timeUs) {
        this.analyzer = analyzer;
        this.bitmap = bitmap;
        this.timeUs = timeUs;
    }

    @Override
    public Object call() throws Exception {
        Bundle bundle = analyzer.app.toBundle();
        // These literals match METADATA_NAME and METADATA_VALUE in the analyzer, and the two must
        // stay the same.
        bundle.putString("com.huawei.hms.client.service.name:video-editor-ai", "video-editor-ai-FacePrivacy:1.1.6.380");
        // The folder path is read when the task runs, not when it is submitted.
        FacePrivacyOptionsParcel parcel = new FacePrivacyOptionsParcel(bundle, AIFacePrivacyAnalyzer.mFolderPath);
        //创建结果的返回对象
        ArrayList<AIFacePrivacy> result = AIFacePrivacyAnalyzer.convertResult(FacePrivacyEngine2.getInstance().detect(analyzer.app.getAppContext(), analyzer.convert(bitmap, timeUs), parcel));
        if (result.isEmpty()) {
            SmartLog.e("AIFacePrivacyAnalyzer", "asyncAnalyseFrame|results is empty!");
        }
        return result;
    }
}
