/*
 * Fetches remote configuration entries for a fixed set of keys and stores each returned value
 * locally through InfoStateUtil. initFilterConfigures builds the key list and hands it to
 * getAIFilterConfigures, whose listener sends failures to the caller's onError and passes a
 * non-null response to requestComplete. requestComplete routes each entry through saveConfigure.
 * The featureFilters entry holds a JSON feature list, which newConfigure and newSaveConfigure
 * split into per-feature records. After saving, the supported-feature string in XFeatureUtil is
 * rebuilt through AIFeatureUtil and the caller's onSuccess runs; the class is used as one shared
 * instance from getInstance.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.google.gson.JsonParseException;
import com.google.gson.JsonIOException;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.hmcbase.HmcConfig;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.AIFilterEvent;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.AIFilterFeature;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.AIFilterReq;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.AIFilterResp;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.DeviceModel;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class AIFilterManager {
    private static final String TAG = "AIFilterManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AIFilterManager M_INSTANCE = new AIFilterManager();

    /**
     * Each key constant is both the name requested from the server and the key and third argument
     * under which its value is stored.
     */
    private static final String PRODUCT_MODEL_FOR_P50 = "productModelForP50";

    private static final String PRODUCT_MODEL_FOR_P50E = "productModelForP50E";

    private static final String PRODUCT_MODEL_FOR_NOVA9 = "productModelForNOVA9";

    private static final String PRODUCT_MODEL_FOR_NOVA9SE = "productModelForNOVA9SE";

    public static final String PRODUCT_MODEL_FOR_NOVA10 = "productModelForNOVA10";

    public static final String PRODUCT_MODEL_FOR_NOVA10SE = "productModelForNOVA10SE";

    private static final String PRODUCT_MODEL_FOR_MATE20PRO = "productModelForMate20Pro";

    private static final String PRODUCT_MODEL_FOR_P40PROJ = "productModelForP40PRJ";

    private static final String PRODUCT_MODEL_FOR_MATE30 = "productModelForMATE30";

    private static final String PRODUCT_MODEL_FOR_MATE50 = "productModelForMATE50";

    private static final String PRODUCT_MODEL_FOR_MATE50E = "productModelForMATE50E";

    private static final String PRODUCT_MODEL_FOR_P50_POCKET_CPU_SM7325 = "productModelForP50PocketSm7325";

    private static final String PRODUCT_MODEL_FOR_TAGORE = "productModelForTagore";

    /**
     * Its value is a JSON list of per-feature filters rather than a plain string, so saveConfigure
     * parses it instead of storing it as is.
     */
    private static final String AI_FEATURE_FILTER = "featureFilters";

    private static final String CHECK_UPGRADE_INTERVAL = "checkUpgradeInterval";

    private static final String IS_SHOW_WALLET = "isShowWallet";

    private static final String PRIVACY_POLICY_SWITCH = "privacyPolicySwitch";

    /**
     * Wraps the request in a listener that turns transport errors and null responses into onError
     * and hands any other response to requestComplete; filterCallback may be null, in which case
     * outcomes are only logged.
     */
    private void getAIFilterConfigures(AIFilterEvent event, AIFilterCallback filterCallback) {
        AIFilterReq aiFilterReq = new AIFilterReq(new HttpCallBackListener<AIFilterEvent, AIFilterResp>() {
            @Override
            public void onError(AIFilterEvent reqObj, final long errorId, String errorMsg) {
                // The callback receives no error details; only errorMsg is logged.
                CommonUtils.logError("onError:", errorMsg, TAG);
                if (filterCallback != null) {
                    filterCallback.onError();
                }
            }

            @Override
            public void onComplete(AIFilterEvent reqObj, AIFilterResp response) {
                SmartLog.d(TAG, "AutoTemplateEvent value is : " + reqObj);
                SmartLog.d(TAG, "AutoTemplateResp value is : " + response);
                // A null response is logged and reported to the caller through onError.
                if (response == null) {
                    SmartLog.e(TAG, "response is null");
                    if (filterCallback != null) {
                        filterCallback.onError();
                    }
                    return;
                }
                requestComplete(filterCallback, response);
            }
        });
        // Starts the request with the key list built by initFilterConfigures; results come back
        // through the listener above.
        aiFilterReq.categoryListReqAsync(event);
    }

    /**
     * An entry list that ArrayUtil.isEmpty reports as empty returns early: neither callback method
     * runs and XFeatureUtil is not refreshed.
     */
    private void requestComplete(AIFilterCallback filterCallback, AIFilterResp response) {
        List<DeviceModel> list = response.getAutoTemplateConfigures();
        if (ArrayUtil.isEmpty(list)) {
            return;
        }

        for (DeviceModel deviceModel : list) {
            // Entries with a null key are skipped because saveConfigure calls trim on the key,
            // which would throw NullPointerException.
            if (deviceModel != null && deviceModel.getKey() != null) {
                saveConfigure(deviceModel);
            }
        }
        // Runs once, after every entry has been stored. AIFeatureUtil sets the same string itself
        // only when it is non-empty, so this call also stores the result when no feature passes.
        XFeatureUtil.getInstance().setSupportFeatures(AIFeatureUtil.getSupportAIFeatures());

        if (filterCallback != null) {
            filterCallback.onSuccess();
        }
    }

    private void saveConfigure(DeviceModel deviceModel) {
        // Trimming lets a key with surrounding spaces, such as " isShowWallet ", still match its
        // case, while the value is stored unchanged. Keys without a case fall to default and are
        // dropped.
        String deviceType = deviceModel.getKey().trim();
        switch (deviceType) {
            case PRODUCT_MODEL_FOR_P50:
                // Every plain-string case stores the raw value under its key constant, passing the
                // same constant again as the third argument.
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_P50, deviceModel.getValue(), PRODUCT_MODEL_FOR_P50);
                break;
            case PRODUCT_MODEL_FOR_P50E:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_P50E, deviceModel.getValue(), PRODUCT_MODEL_FOR_P50E);
                break;
            case PRODUCT_MODEL_FOR_NOVA9:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_NOVA9, deviceModel.getValue(), PRODUCT_MODEL_FOR_NOVA9);
                break;
            case PRODUCT_MODEL_FOR_NOVA9SE:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_NOVA9SE, deviceModel.getValue(), PRODUCT_MODEL_FOR_NOVA9SE);
                break;
            case PRODUCT_MODEL_FOR_NOVA10:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_NOVA10, deviceModel.getValue(), PRODUCT_MODEL_FOR_NOVA10);
                break;
            case PRODUCT_MODEL_FOR_NOVA10SE:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_NOVA10SE, deviceModel.getValue(), PRODUCT_MODEL_FOR_NOVA10SE);
                break;
            case PRODUCT_MODEL_FOR_MATE50:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_MATE50, deviceModel.getValue(), PRODUCT_MODEL_FOR_MATE50);
                break;
            case PRODUCT_MODEL_FOR_MATE50E:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_MATE50E, deviceModel.getValue(), PRODUCT_MODEL_FOR_MATE50E);
                break;
            case PRODUCT_MODEL_FOR_MATE30:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_MATE30, deviceModel.getValue(), PRODUCT_MODEL_FOR_MATE30);
                break;
            case PRODUCT_MODEL_FOR_MATE20PRO:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_MATE20PRO, deviceModel.getValue(), PRODUCT_MODEL_FOR_MATE20PRO);
                break;
            case PRODUCT_MODEL_FOR_P40PROJ:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_P40PROJ, deviceModel.getValue(), PRODUCT_MODEL_FOR_P40PROJ);
                break;
            case PRODUCT_MODEL_FOR_P50_POCKET_CPU_SM7325:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_P50_POCKET_CPU_SM7325, deviceModel.getValue(), PRODUCT_MODEL_FOR_P50_POCKET_CPU_SM7325);
                break;
            case PRODUCT_MODEL_FOR_TAGORE:
                InfoStateUtil.getInstance().putStringKeyValueName(PRODUCT_MODEL_FOR_TAGORE, deviceModel.getValue(), PRODUCT_MODEL_FOR_TAGORE);
                break;
            case AI_FEATURE_FILTER:
                // Starts as an empty list so that a parse failure still hands a non-null list to
                // newConfigure.
                List<AIFilterFeature> filterFeatures = new ArrayList<>();
                try {
                    // The value is a JSON list of features. If parsing throws
                    // JsonParseException, the empty list is kept and no feature filter is
                    // stored.
                    filterFeatures = new Gson().fromJson(deviceModel.getValue(), new TypeToken<List<AIFilterFeature>>() {}.getType());
                } catch (JsonParseException configParseException) {
                    SmartLog.e(TAG, configParseException.getMessage());
                }
                newConfigure(filterFeatures);
                break;
            case CHECK_UPGRADE_INTERVAL:
                InfoStateUtil.getInstance().putStringKeyValueName(CHECK_UPGRADE_INTERVAL, deviceModel.getValue(), CHECK_UPGRADE_INTERVAL);
                break;
            case IS_SHOW_WALLET:
                InfoStateUtil.getInstance().putStringKeyValueName(IS_SHOW_WALLET, deviceModel.getValue(), IS_SHOW_WALLET);
                break;
            case PRIVACY_POLICY_SWITCH:
                InfoStateUtil.getInstance().putStringKeyValueName(PRIVACY_POLICY_SWITCH, deviceModel.getValue(), PRIVACY_POLICY_SWITCH);
                break;
            // This literal must match the one added to the key list in initFilterConfigures, or
            // the returned value would not reach this case.
            case "singleMuxerRange":
                InfoStateUtil.getInstance().putStringKeyValueName("singleMuxerRange", deviceModel.getValue(), "singleMuxerRange");
                break;
            default:
                break;
        }
    }

    /**
     * Skips null features and features with an empty name; TextUtils.isEmpty also rejects a null
     * name, which would otherwise make the switch in newSaveConfigure throw NullPointerException.
     */
    private void newConfigure(List<AIFilterFeature> filterFeatures) {
        if (ArrayUtil.isEmpty(filterFeatures)) {
            return;
        }

        for (AIFilterFeature aiFilterFeature : filterFeatures) {
            if (aiFilterFeature != null && !TextUtils.isEmpty(aiFilterFeature.getFeature())) {
                newSaveConfigure(aiFilterFeature);
            }
        }
    }

    /**
     * Serializes the feature's filter to JSON. If that throws JsonIOException, featureJson stays
     * null and null is stored for the feature.
     */
    private void newSaveConfigure(AIFilterFeature aiFilterFeature) {
        String featureJson = null;
        try {
            featureJson = new Gson().toJson(aiFilterFeature.getFilter());
        } catch (JsonIOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        // Only the listed feature names are stored, each under its own name; a name that passes
        // newConfigure but has no case here is ignored.
        switch (aiFilterFeature.getFeature()) {
            case "imageSeg":
                InfoStateUtil.getInstance().putStringKeyValueName("imageSeg", featureJson, "imageSeg");
                break;
            case "imageEdit":
                InfoStateUtil.getInstance().putStringKeyValueName("imageEdit", featureJson, "imageEdit");
                break;
            case "humanTracking":
                InfoStateUtil.getInstance().putStringKeyValueName("humanTracking", featureJson, "humanTracking");
                break;
            case "waterWalk":
                InfoStateUtil.getInstance().putStringKeyValueName("waterWalk", featureJson, "waterWalk");
                break;
            case "voiceRecognize":
                InfoStateUtil.getInstance().putStringKeyValueName("voiceRecognize", featureJson, "voiceRecognize");
                break;
            case "videoSelection":
                InfoStateUtil.getInstance().putStringKeyValueName("videoSelection", featureJson, "videoSelection");
                break;
            case "faceReenact":
                InfoStateUtil.getInstance().putStringKeyValueName("faceReenact", featureJson, "faceReenact");
                break;
            case "softDecode":
                InfoStateUtil.getInstance().putStringKeyValueName("softDecode", featureJson, "softDecode");
                break;
            case "facePrivacy":
                InfoStateUtil.getInstance().putStringKeyValueName("facePrivacy", featureJson, "facePrivacy");
                break;
            case "softEncode":
                InfoStateUtil.getInstance().putStringKeyValueName("softEncode", featureJson, "softEncode");
                break;
            case "aiStereoAlbum":
                InfoStateUtil.getInstance().putStringKeyValueName("aiStereoAlbum", featureJson, "aiStereoAlbum");
                break;
            case "changeVoice":
                InfoStateUtil.getInstance().putStringKeyValueName("changeVoice", featureJson, "changeVoice");
                break;
            case "imageSeg2":
                InfoStateUtil.getInstance().putStringKeyValueName("imageSeg2", featureJson, "imageSeg2");
                break;
            case "aiDubbing":
                InfoStateUtil.getInstance().putStringKeyValueName("aiDubbing", featureJson, "aiDubbing");
                break;
            case "beauty":
                InfoStateUtil.getInstance().putStringKeyValueName("beauty", featureJson, "beauty");
                break;
            case "aiSmile":
                InfoStateUtil.getInstance().putStringKeyValueName("aiSmile", featureJson, "aiSmile");
                break;
            case "videoAntishake":
                InfoStateUtil.getInstance().putStringKeyValueName("videoAntishake", featureJson, "videoAntishake");
                break;
            case "oilPaint":
                InfoStateUtil.getInstance().putStringKeyValueName("oilPaint", featureJson, "oilPaint");
                break;
            case "aiAudioBeat2":
                InfoStateUtil.getInstance().putStringKeyValueName("aiAudioBeat2", featureJson, "aiAudioBeat2");
                break;
            case "cuvaHdr":
                InfoStateUtil.getInstance().putStringKeyValueName("cuvaHdr", featureJson, "cuvaHdr");
                break;
            case "longDynamicTime":
                InfoStateUtil.getInstance().putStringKeyValueName("longDynamicTime", featureJson, "longDynamicTime");
                // Only this feature also updates HmcConfig, and it does so after its filter JSON
                // has been stored.
                saveLongDynamicTimeFilterCondition();
                break;
            default:
                break;
        }
    }

    /**
     * Writes 1 when SystemUtils.checkIsSupport("longDynamicTime") passes and 0 otherwise, then
     * calls HmcConfig.save.
     */
    private void saveLongDynamicTimeFilterCondition() {
        HmcConfig.setInt("long_dynamic_time_enabled", SystemUtils.checkIsSupport("longDynamicTime") ? 1 : 0);
        HmcConfig.save();
    }

    /**
     * Requests the 18 keys that saveConfigure handles, one per case. A key added to saveConfigure
     * must also be added here, since the request names only these keys.
     */
    public void initFilterConfigures(AIFilterCallback filterCallback) {
        AIFilterEvent event = new AIFilterEvent();
        ArrayList<String> keys = new ArrayList<>();
        keys.add(PRODUCT_MODEL_FOR_P50);
        keys.add(PRODUCT_MODEL_FOR_P50E);
        keys.add(PRODUCT_MODEL_FOR_NOVA9);
        keys.add(PRODUCT_MODEL_FOR_NOVA9SE);
        keys.add(PRODUCT_MODEL_FOR_NOVA10);
        keys.add(PRODUCT_MODEL_FOR_NOVA10SE);
        keys.add(PRODUCT_MODEL_FOR_MATE20PRO);
        keys.add(PRODUCT_MODEL_FOR_P40PROJ);
        keys.add(PRODUCT_MODEL_FOR_MATE30);
        keys.add(PRODUCT_MODEL_FOR_MATE50);
        keys.add(PRODUCT_MODEL_FOR_MATE50E);
        keys.add(PRODUCT_MODEL_FOR_P50_POCKET_CPU_SM7325);
        keys.add(AI_FEATURE_FILTER);
        keys.add(CHECK_UPGRADE_INTERVAL);
        keys.add(IS_SHOW_WALLET);
        keys.add(PRIVACY_POLICY_SWITCH);
        keys.add("singleMuxerRange");
        keys.add(PRODUCT_MODEL_FOR_TAGORE);
        event.setKeys(keys);
        getAIFilterConfigures(event, filterCallback);

        // Set right after the request is issued and independent of its response: 75 when the
        // device matches productModelForNOVA9SE or productModelForMATE50E, otherwise 100. Unlike
        // saveLongDynamicTimeFilterCondition, no HmcConfig.save call follows.
        HmcConfig.setInt("render_scale_percentage", (SystemUtils.checkIsDeviceType("productModelForNOVA9SE")
                || SystemUtils.checkIsDeviceType("productModelForMATE50E")) ? 75 : 100);
    }

    public static AIFilterManager getInstance() {
        return M_INSTANCE;
    }
}
