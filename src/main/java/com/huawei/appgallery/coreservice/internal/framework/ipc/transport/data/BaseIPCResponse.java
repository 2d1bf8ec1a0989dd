/*
 * Empty abstract base for responses, which get all their parceling from AutoParcelable.
 */
package com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data;

import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;

public abstract class BaseIPCResponse extends AutoParcelable {
}
