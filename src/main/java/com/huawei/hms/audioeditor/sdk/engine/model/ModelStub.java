package com.huawei.hms.audioeditor.sdk.engine.model;

/**
 * 模型存根
 */
class ModelStub {
}
