/*
 * Gson TypeToken for a List of AIFacePrivacy, used by setFacePosition to parse cached per-frame
 * face boxes.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacy;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AIFacePrivacyListType extends TypeToken<List<AIFacePrivacy>> {
    public AIFacePrivacyListType() {
    }
}
