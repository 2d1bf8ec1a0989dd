package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.AIFilterManager;

/**
 * Keeps the configuration the app gets from its server (device lists, feature filters, switches)
 * and a few of the user's counters in preferences. putStringKeyValueName stores a value under a
 * key in the preferences file of that name.
 */
public class InfoStateUtil {
    private static final String SP_NAME = "info_state";

    private static final String PRIVACY_POLICY_SWITCH = "privacyPolicySwitch";

    private static final String SINGLE_MUXER_RANGE = "singleMuxerRange";

    private static final String VOICE_SETTING = "voice_setting";

    private static final String TRUST_LIST = "trust_list";

    private static final String COPY_DRAFT_TIMES = "copy_draft_times_";

    private static final InfoStateUtil INSTANCE = new InfoStateUtil();

    public static InfoStateUtil getInstance() {
        return INSTANCE;
    }

    public void putStringKeyValueName(String key, String value, String name) {
        SharedPreferenceUtil.get(name).put(key, value);
    }

    public String getStringKeyValueName(String key, String name) {
        return SharedPreferenceUtil.get(name).getString(key, "");
    }

    public void putStringValue(String key, String value) {
        SharedPreferenceUtil.get(SP_NAME).put(key, value);
    }

    public String getStringValue(String key) {
        return SharedPreferenceUtil.get(SP_NAME).getString(key, "");
    }

    /**
     * The server's largest acceptable inaccuracy (us) for cutting without re-encoding; 0 when
     * none is set.
     */
    public long getSingleMuxerRange() {
        String value = getStringKeyValueName(SINGLE_MUXER_RANGE, SINGLE_MUXER_RANGE);
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the server has switched analytics off.
     */
    public boolean isHACloseByCloud() {
        String value = getStringKeyValueName(PRIVACY_POLICY_SWITCH, PRIVACY_POLICY_SWITCH);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public boolean getVoiceSetting() {
        return SharedPreferenceUtil.get(SP_NAME).getBoolean(VOICE_SETTING, false);
    }

    public void putTrustList(String trustList) {
        putStringValue(TRUST_LIST, trustList);
    }

    public int getCopyDraftTimes(String projectId) {
        return SharedPreferenceUtil.get(SP_NAME).getInt(COPY_DRAFT_TIMES + projectId, 0);
    }

    public void putCopyDraftTimes(String projectId, int times) {
        SharedPreferenceUtil.get(SP_NAME).put(COPY_DRAFT_TIMES + projectId, times);
    }

    /**
     * Asks the server for the configuration again when none has been kept yet.
     */
    public void checkInfoState(Activity activity) {
        if (activity == null || !TextUtils.isEmpty(getStringKeyValueName(SINGLE_MUXER_RANGE, SINGLE_MUXER_RANGE))) {
            return;
        }
        AIFilterManager.getInstance().initFilterConfigures(null);
    }
}
