/*
 * Empty marker type for request bodies, which StringEntity implements.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.entity;

public interface HttpEntity {

}
