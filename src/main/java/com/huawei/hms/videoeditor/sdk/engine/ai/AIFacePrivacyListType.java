package com.huawei.hms.videoeditor.sdk.engine.ai;

import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacy;
import com.huawei.hms.videoeditor.apk.support.BannerInfoListTypeToken;

import java.util.List;

/**
 * Used by setFacePosition to read per-frame face box lists with Gson.
 */
final class AIFacePrivacyListType extends BannerInfoListTypeToken<List<AIFacePrivacy>> {
    public AIFacePrivacyListType() {
    }
}
