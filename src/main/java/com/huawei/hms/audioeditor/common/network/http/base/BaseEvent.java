/*
 * Event base that sets its interface name, which BaseConverter uses as the default URL path, and
 * turns on the HTTP/2 flag.
 */
package com.huawei.hms.audioeditor.common.network.http.base;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class BaseEvent extends InnerEvent2 {
  public BaseEvent(String name) {
    super();
    setInterfaceName(name);
    setHttpV2(true);
  }
}
