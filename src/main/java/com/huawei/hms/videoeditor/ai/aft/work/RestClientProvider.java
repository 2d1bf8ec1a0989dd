/*
 * Marker type for rest client providers; it declares no methods.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

public interface RestClientProvider {
}
