/*
 * Declares a package-private class with no fields or methods.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor;

class EmptyAccessor {
}
