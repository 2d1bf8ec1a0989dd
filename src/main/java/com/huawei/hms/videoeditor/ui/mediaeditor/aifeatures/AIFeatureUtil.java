/*
 * Builds a comma-separated list of the AI feature names that SystemUtils.checkIsSupport accepts on
 * the running device, in a fixed order. The single static method queries each name in turn and
 * joins the accepted ones. When at least one feature passed, it pushes the joined string into the
 * shared XFeatureUtil instance. It then logs the string and returns it. AIFilterManager calls it
 * after saving fetched configuration and also stores its result in XFeatureUtil.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the AI features supported by the current device.
 */
@KeepOriginal
public class AIFeatureUtil {
    private static final String TAG = "AIFeatureUtil";

    /**
     * Runs the checks one by one, so the order of the if blocks fixes the order of names in the
     * result, and each name can appear at most once. Example: if only beauty and cuvaHdr pass, the
     * result is "beauty,cuvaHdr".
     */
    public static String getSupportAIFeatures() {
        List<String> featuresList = new ArrayList<>();
        if (SystemUtils.checkIsSupport("facePrivacy")) {
            featuresList.add("facePrivacy");
        }

        if (SystemUtils.checkIsSupport("imageEdit")) {
            featuresList.add("imageEdit");
        }

        if (SystemUtils.checkIsSupport("humanTracking")) {
            featuresList.add("humanTracking");
        }

        if (SystemUtils.checkIsSupport("waterWalk")) {
            featuresList.add("waterWalk");
        }

        if (SystemUtils.checkIsSupport("videoSelection")) {
            featuresList.add("videoSelection");
        }

        if (SystemUtils.checkIsSupport("voiceRecognize")) {
            featuresList.add("voiceRecognize");
        }

        if (SystemUtils.checkIsSupport("faceReenact")) {
            featuresList.add("faceReenact");
        }

        if (SystemUtils.checkIsSupport("imageSeg")) {
            featuresList.add("imageSeg");
        }

        if (SystemUtils.checkIsSupport("imageSeg2")) {
            featuresList.add("imageSeg2");
        }

        if (SystemUtils.checkIsSupport("aiStereoAlbum")) {
            featuresList.add("aiStereoAlbum");
        }

        if (SystemUtils.checkIsSupport("aiDubbing")) {
            featuresList.add("aiDubbing");
        }

        if (SystemUtils.checkIsSupport("changeVoice")) {
            featuresList.add("changeVoice");
        }

        if (SystemUtils.checkIsSupport("beauty")) {
            featuresList.add("beauty");
        }

        if (SystemUtils.checkIsSupport("aiSmile")) {
            featuresList.add("aiSmile");
        }

        if (SystemUtils.checkIsSupport("videoAntishake")) {
            featuresList.add("videoAntishake");
        }

        if (SystemUtils.checkIsSupport("oilPaint")) {
            featuresList.add("oilPaint");
        }

        if (SystemUtils.checkIsSupport("aiAudioBeat2")) {
            featuresList.add("aiAudioBeat2");
        }

        if (SystemUtils.checkIsSupport("cuvaHdr")) {
            featuresList.add("cuvaHdr");
        }

        if (SystemUtils.checkIsSupport("longDynamicTime")) {
            featuresList.add("longDynamicTime");
        }

        // Puts a comma between names and none after the last: for passing names a, b and c the
        // loop appends "a,", then "b,", then "c", giving "a,b,c".
        StringBuilder featuresSb = new StringBuilder();
        // When no feature passes, XFeatureUtil is not touched here and the method returns an empty
        // string.
        if (!ArrayUtil.isEmpty(featuresList)) {
            for (int i = 0; i < featuresList.size(); i++) {
                if (i != featuresList.size() - 1) {
                    featuresSb.append(featuresList.get(i)).append(",");
                } else {
                    featuresSb.append(featuresList.get(i));
                }
            }
            // XFeatureUtil receives exactly the string that the method returns.
            XFeatureUtil.getInstance().setSupportFeatures(featuresSb.toString());
        }
        SmartLog.d(TAG, CommonUtils.newBuilderWith("AI features supported by the current phone:").append(featuresSb.toString()).toString());
        return featuresSb.toString();
    }
}
