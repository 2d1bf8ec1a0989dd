/*
 * Empty type serving only as ConnectivityReceiver's constructor parameter, passed as null.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

class ConstructorMarker {
}
