/*
 * Names the SharedPreferences file and key strings for template permissions;
 * HVETemplateGenerateModel reads the upload key as a boolean inside that file.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Template constant class
 */
@KeepOriginal
public class TemplateGenerateConstant {
    public static final String TEMPLATE_SP_PERMISSION_NAME = "HW_Template_permission";

    public static final String TEMPLATE_ALLOW_UPLOAD_CODE = "12345";

    public static final String TEMPLATE_ALLOW_DELETE_CODE = "12345";
}
