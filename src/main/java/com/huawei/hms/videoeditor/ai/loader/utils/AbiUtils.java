package com.huawei.hms.videoeditor.ai.loader.utils;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AbiUtils {
    private static final String TAG = "AbiUtils";

    private static final String ARMEABI = "armeabi";

    private static final String ARMEABI_V7A = "armeabi-v7a";

    /**
     * Lists the device ABIs for the current process bitness, in platform preference order, so the
     * first existing directory wins. A null context counts as 32-bit.
     */
    public static ArrayList<String> getAbiList(Context context) {
        ArrayList<String> abiLists = new ArrayList<>();
        if (is64Bit(context)) {
            Collections.addAll(abiLists, Build.SUPPORTED_64_BIT_ABIS);
        } else {
            Collections.addAll(abiLists, Build.SUPPORTED_32_BIT_ABIS);
        }
        return abiLists;
    }

    /**
     * Get module library file path of corresponding cpu architecture.
     *
     * @param context context
     * @param moduleFilePath module file path
     * @return native library path, or null if none exists
     */
    public static String getApkNativePath(Context context, String moduleFilePath) {
        ArrayList<String> abiLists = getAbiList(context);
        for (String abi : abiLists) {
            // Replaces the file name with the ABI, e.g. "/data/m/mod.apk" with "arm64-v8a" gives
            // "/data/m/arm64-v8a". The path must contain File.separator, or substring(0, -1)
            // throws.
            String nativePath = moduleFilePath.substring(0,
                moduleFilePath.lastIndexOf(File.separator)) + File.separator + abi;
            if (CommonUtils.fileExists(nativePath)) {
                return nativePath;
            }
        }
        return null;
    }
    /**
     * Checks whether the current process runs in 64-bit mode.
     *
     * @param context application context
     * @return true or false
     */
    public static boolean is64Bit(Context context) {
        // A null context returns false. Otherwise the result depends only on the running process,
        // not on the context.
        if (context == null) {
            SmartLog.e(TAG, "Null context, please check it.");
            return false;
        }
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        return android.os.Process.is64Bit();
    }

}
