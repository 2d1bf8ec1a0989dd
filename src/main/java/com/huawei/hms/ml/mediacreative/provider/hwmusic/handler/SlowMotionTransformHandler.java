/*
 * Dispatches a request named by a string, with its parameters in a SafeBundle, to either a
 * capability check or a slow-motion transform of a video time range. The result comes back as a
 * Bundle wrapped in Optional, which is empty only when the method is blank or unrecognized. Both
 * paths consult the same storage permission check. The transform path validates in a fixed order:
 * null context or extras, then permission, then presence of all four parameter keys. Only after
 * that does it build a SlowMotionEngine and run it, timing the call for the log.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.handler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.commonutils.PermsUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.slowmotion.SlowMotionEngine;

import java.util.Optional;

/**
 * slow motion transform handler
 *
 */
@SuppressLint("LongLogTag")
public class SlowMotionTransformHandler {
    private static final String TAG = "SlowMotionTransformHandler";

    /**
     * The transform method name doubles as an ability_type value: a check_ability request whose
     * ability_type equals "slow_motion_transform" asks whether that transform is available.
     */
    private static final String METHOD_SLOW_MOTION_TRANSFORM = "slow_motion_transform";
    private static final String INPUT_PATH = "input_path";
    private static final String OUTPUT_PATH = "output_path";
    private static final String START_MS = "start_ms";
    private static final String END_MS = "end_ms";
    private static final String TRANSFORM_RESULT = "transform_result";

    private static final String METHOD_CHECK_ABILITY = "check_ability";
    private static final String ABILITY_TYPE = "ability_type";
    private static final String CHECK_ABILITY_RESULT = "check_ability_result";
    /**
     * These are the values written under check_ability_result: 1 when the permission check passes
     * and 2 when it does not; this class produces no other value.
     */
    private static final int TRANSFORM_ABILITY_TYPE_SUPPORT = 1;
    private static final int TRANSFORM_ABILITY_TYPE_NO_PERMISSION = 2;

    private SlowMotionTransformHandler() {
    }

    /**
     * Passes the write and read external storage permissions to PermsUtils in one array, so the
     * transform is gated on both at once.
     */
    private static boolean checkStoragePermission(Context context) {
        String []permissionArray = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };
        return PermsUtils.isPermissions(context, permissionArray);
    }

    /**
     * handle transform method
     *
     * @param context android context.
     * @param method check ability or slow motion transform.
     * @param arg method argument.
     * @param extras bundle params.
     * @return return result bundle.
     */
    public static Optional<Bundle> handle(Context context, String method, String arg, SafeBundle extras) {
        if (TextUtils.isEmpty(method)) {
            return Optional.empty();
        }
        switch (method) {
            case METHOD_CHECK_ABILITY:
                return handleCheckAbility(context, extras);
            case METHOD_SLOW_MOTION_TRANSFORM:
                return handleSlowMotionTransform(context, extras);
            default:
                return Optional.empty();
        }
    }

    private static Optional<Bundle> handleCheckAbility(Context context, SafeBundle extras) {
        SmartLog.d(TAG, "start handle check ability");
        Bundle result = new Bundle();
        String abilityType = extras.getString(ABILITY_TYPE);

        // Any other ability_type, including null, leaves the Bundle without a check_ability_result
        // key, but it is still returned rather than Optional.empty().
        if (METHOD_SLOW_MOTION_TRANSFORM.equals(abilityType)) {
            boolean hasPermission = checkStoragePermission(context);
            result.putInt(CHECK_ABILITY_RESULT, hasPermission ?
                    TRANSFORM_ABILITY_TYPE_SUPPORT : TRANSFORM_ABILITY_TYPE_NO_PERMISSION);
            SmartLog.d(TAG, "handle check slow_motion_transform permission, result: " + hasPermission);
        }

        return Optional.ofNullable(result);
    }

    private static Optional<Bundle> handleSlowMotionTransform(Context context, SafeBundle extras) {
        SmartLog.d(TAG, "start handle slow motion transform");
        Bundle bundle = new Bundle();
        // Every failure path puts transform_result=false into a Bundle, so a caller reads one key
        // for success or failure.
        if (context == null || extras == null) {
            SmartLog.e(TAG, "context or extras is null");
            bundle.putBoolean(TRANSFORM_RESULT, false);
            return Optional.ofNullable(bundle);
        }

        if (!checkStoragePermission(context)) {
            SmartLog.e(TAG, "handle change speed has no permission");
            bundle.putBoolean(TRANSFORM_RESULT, false);
            return Optional.ofNullable(bundle);
        }

        // Only the presence of the four keys is checked here; their values reach SlowMotionEngine
        // as read.
        if (!extras.containsKey(INPUT_PATH) || !extras.containsKey(OUTPUT_PATH)
                || !extras.containsKey(START_MS) || !extras.containsKey(END_MS)) {
            SmartLog.e(TAG, "extras params is null");
            bundle.putBoolean(TRANSFORM_RESULT, false);
            return Optional.ofNullable(bundle);
        }
        String inputPath = extras.getString(INPUT_PATH);
        String outPath = extras.getString(OUTPUT_PATH);
        int startMs = extras.getInt(START_MS,0);
        int endMs = extras.getInt(END_MS,0);

        SmartLog.d(TAG, "start handle change speed, start time: " + startMs + " end time:" + endMs);
        long start = System.currentTimeMillis();
        boolean result;
        SlowMotionEngine slowMotionEngine = new SlowMotionEngine(inputPath, outPath, startMs, endMs);
        // Any exception from the engine becomes result=false, so the caller sees the same failure
        // Bundle as for missing inputs.
        try {
            result = slowMotionEngine.start();
        } catch (Exception e) {
            result = false;
            SmartLog.e(TAG, "start handle change speed, error", e.getMessage());
        }

        // output_path is echoed back only on success; on failure the Bundle carries just
        // transform_result=false.
        if (result) {
            bundle.putString(OUTPUT_PATH, outPath);
            bundle.putBoolean(TRANSFORM_RESULT, true);
        } else {
            bundle.putBoolean(TRANSFORM_RESULT, false);
        }

        // The cost covers both constructing the engine and running start(), and it is logged
        // whether or not the transform succeeded.
        long cost = System.currentTimeMillis() - start;
        SmartLog.d(TAG, CommonUtils.newBuilderWith("handle change speed ok, cost: ")
                .append(cost).append(" ms").toString());
        return Optional.ofNullable(bundle);
    }
}
