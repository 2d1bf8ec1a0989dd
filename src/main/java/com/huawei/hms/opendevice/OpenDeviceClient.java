/*
 * Declares an asynchronous ODID lookup that returns a Task2 of OdidResult.
 */
package com.huawei.hms.opendevice;

import com.huawei.hms.support.api.opendevice.OdidResult;
import com.huawei.hms.videoeditor.apk.support.Task2;

public interface OpenDeviceClient {
    Task2<OdidResult> getOdid();
}
