package com.huawei.hms.videoeditor.ai.sdk.stability;

/**
 * 占位
 */
class SettingToken {
}
