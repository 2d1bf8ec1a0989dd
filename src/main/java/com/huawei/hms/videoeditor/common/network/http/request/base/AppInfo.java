/*
 * JSON bean holding a locale string and a package name. BaseCloudConverter.getCommonBody fills it
 * and places it under the "appInfo" key of each request body.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderHelper;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

@KeepOriginal
public class AppInfo extends JsonBean {

    private String i18n;

    private String packageName;

    public AppInfo() {
    }

    public AppInfo(String i18n, String packageName) {
        this.i18n = i18n;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Builds text of the form AppInfo{i18n='...', packageName='...'}. Judging by the literals
        // passed, each helper call appends a value followed by its closing quote and the next
        // label, and the last call returns the finished string.
        StringBuilder sb = StringBuilders.create("AppInfo{i18n='");
        sb = StringBuilderHelper.appendJoined(sb, this.i18n, '\'', ", packageName='");
        return EditorUtils.appendStringAndTwoChars(sb, this.packageName, '\'', '}');
    }

    public String getI18n() {
        return this.i18n;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
