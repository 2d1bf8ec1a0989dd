/*
 * Runs one analysis for asyncAnalyseFrame on whatever thread calls call(). It builds the options
 * parcel from the analyzer's app bundle, the setting mode and the shared static folder path, calls
 * e.b().a with the prepared frame, and converts the parcels. It repeats the body of analyseFrame
 * but returns the list directly.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import android.os.Bundle;

import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.imageedit.common.ImageEditOptionsParcel;
import com.huawei.hms.videoeditor.ai.imageedit.common.ImageEditParcel;

import java.util.List;
import java.util.concurrent.Callable;

class AsyncAnalyseCallable implements Callable<List<AIImageEdit>> {

    public final AIImageEditAnalyzer analyzer;
    public final AIFrame frame;

    public AsyncAnalyseCallable(AIImageEditAnalyzer analyzer, AIFrame frame) {
        this.analyzer = analyzer;
        this.frame = frame;
    }

    @Override
    public List<AIImageEdit> call() throws Exception {
        Bundle bundle = analyzer.app.toBundle();
        bundle.putString(AIImageEditAnalyzer.METADATA_NAME, AIImageEditAnalyzer.METADATA_VALUE);
        ImageEditOptionsParcel imageEdit_options = new ImageEditOptionsParcel(bundle, analyzer.setting.getAnalyzerMode(), AIImageEditAnalyzer.mFolderPath);
        List<ImageEditParcel> results = com.huawei.hms.mlsdk.imageedit.i.e.b().a(analyzer.app.getAppContext(),
                frame, imageEdit_options);
        // convert never returns null, so when the engine yields nothing the task completes with an
        // empty list.
        List<AIImageEdit> imageEdit_results = AIImageEditAnalyzer.convert(results);
        if (imageEdit_results.isEmpty()) {
            SmartLog.e("ImageEdit_SDK_MLImageEditAnalyzer", "asyncAnalyseFrame|results is empty!");
        }
        return imageEdit_results;
    }

}
