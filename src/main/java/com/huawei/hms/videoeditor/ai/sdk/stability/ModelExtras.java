package com.huawei.hms.videoeditor.ai.sdk.stability;

/**
 * model extras
 */
class ModelExtras {
}
