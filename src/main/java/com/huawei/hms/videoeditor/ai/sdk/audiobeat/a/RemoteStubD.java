package com.huawei.hms.videoeditor.ai.sdk.audiobeat.a;

/**
 * Empty class with no fields or methods.
 */
class RemoteStubD {
}
