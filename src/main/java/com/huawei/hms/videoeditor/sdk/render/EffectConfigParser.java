/*
 * Parses JSON strings or files into typed objects with ComplainJsonSerializer. Any Exception or
 * VerifyError is logged, and null is returned instead of throwing. parseEffectConfig reads a
 * scriptable effect config file using the default parser features with big-decimal number handling
 * turned off.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.GsonOption;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffectConfig;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

public final class EffectConfigParser {
    public static <T> T parseJson(String json, Class<T> type) {
        try {
            return ComplainJsonSerializer.parseObject(json, type);
        } catch (Exception e) {
            SmartLog.e("EffectParser", e.getMessage());
        } catch (VerifyError e) {
            SmartLog.e("checkedParseJSON encounter ", e.getMessage());
        }
        return null;
    }

    public static <T> T parseJsonFile(String filePath, Class<T> classOfT, int props) {
        T t = null;
        String json = FileUtil.readJsonFile(filePath);
        try {
            t = ComplainJsonSerializer.parseObjectWithFeatures(json, classOfT, props);
        } catch (Exception e) {
            SmartLog.e("EffectParser", e.getMessage());
        } catch (VerifyError e) {
            SmartLog.e("checkedParseJSON 2 encounter ", e.getMessage());
        }
        return t;
    }

    public static ScriptableEffectConfig parseEffectConfig(String path) {
        // Clearing only the UseBigDecimal bit keeps every other default feature set, so numbers
        // parse as ordinary numeric types.
        int flag = ComplainJsonSerializer.DEFAULT_PARSER_FEATURE & ~GsonOption.UseBigDecimal.mask;
        return parseJsonFile(path, ScriptableEffectConfig.class, flag);
    }
}
