package com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote;

/**
 * Parameter type of the RemoteWaterWalk constructor.
 *
 */
class ProxyToken {}
