package com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote;

/**
 * Parameter type of the RemoteWaterWalkInitializer constructor.
 *
 */
class InitializerToken {
}
