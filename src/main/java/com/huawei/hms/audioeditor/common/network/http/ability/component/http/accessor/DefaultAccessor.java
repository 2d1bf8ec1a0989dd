/*
 * Gives request attributes a concrete, instantiable type that adds no members to
 * RequestAttributes.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.RequestAttributes;

public class DefaultAccessor extends RequestAttributes {

}
