package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud;

/**
 * 可与JSON互相转换的云端数据标记接口
 */
public interface JsonConvertible {
}
