package com.huawei.hms.videoeditor.apk.support;

/**
 * A key-management API event (see EventBase).
 */
public abstract class ReportEvent extends EventBase<ReportEvent> {
}
