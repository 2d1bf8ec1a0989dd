/*
 * Reads a base URL from the JSON asset accountConstant.json and returns an empty string when it
 * cannot be read.
 */
package com.huawei.videoeditor.member;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.videoeditor.member.bean.LocalUrlBean;

public class HuaweiLocalAccountConstantManager {
    public static final String ASSET_LOCAL_CONSTANT = "accountConstant.json";

    public static String getLocalHwIdBaseUrl(Context context) {
        // Returns an empty string for a null context or a missing asset, before any file is read.
        if (context == null || !FileUtils.isAssetsFileExists(context, ASSET_LOCAL_CONSTANT)) {
            return "";
        }
        String allLocalAccountConstant = FileUtils.getJsonFromFile(context, ASSET_LOCAL_CONSTANT);
        if (TextUtils.isEmpty(allLocalAccountConstant)) {
            return "";
        }
        // The JSON is mapped onto LocalUrlBean, and only its base-URL field is returned.
        LocalUrlBean bean = GsonUtils.fromJson(allLocalAccountConstant, LocalUrlBean.class);
        return bean.getLocalHwIdBaseUrl();
    }
}
