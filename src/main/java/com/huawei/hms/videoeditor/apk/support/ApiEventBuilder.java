package com.huawei.hms.videoeditor.apk.support;

/**
 * A sign-in key (SMS) API event (see EventBase).
 */
public abstract class ApiEventBuilder extends EventBase<ApiEventBuilder> {
}
