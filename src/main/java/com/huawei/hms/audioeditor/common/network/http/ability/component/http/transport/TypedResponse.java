/*
 * Marker interface with no members, carrying only a response type parameter.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport;

public interface TypedResponse<T> {

}
