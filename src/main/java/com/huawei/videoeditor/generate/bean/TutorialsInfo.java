/*
 * Adds no members to TemplateInfo and only gives callers a separate type.
 */
package com.huawei.videoeditor.generate.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;

public class TutorialsInfo extends TemplateInfo {
}
