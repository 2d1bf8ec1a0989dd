/*
 * Answers isPal by reading a boolean system property through ReflectClass, returning false when
 * the reflective call throws.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 机型识别工具类
 */
public class ProductTypeUtils {

    /**
     * 识别是否外折pal机型
     *
     @return boolean
     */
    public static boolean isPal() {
        try {
            ReflectClass reflectClass = new ReflectClass("android.os.SystemProperties");
            Object tiFold = reflectClass.invokeS("getBoolean",
                "hw_mc.hwcamera.outfold_product_with_front_camera", false);
            SmartLog.d("ProductTypeUtils", "outfold_product_with_front_camera " + tiFold);
            // A null or non-Boolean result also counts as false.
            return tiFold instanceof Boolean ? (boolean) tiFold : false;
        } catch (Exception e) {
            SmartLog.i("ProductTypeUtils", e.getMessage());
            return false;
        }
    }
}
