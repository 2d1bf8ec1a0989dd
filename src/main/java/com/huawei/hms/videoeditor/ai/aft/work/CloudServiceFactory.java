/*
 * Concrete AbstractRestClientProvider that passes the AIApplication to its superclass; the
 * ConstructorMarker argument is not used.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.ai.common.AIApplication;

public class CloudServiceFactory extends AbstractRestClientProvider {
  public CloudServiceFactory(AIApplication config, ConstructorMarker constructorMarker) {
    super(config);
  }
}
