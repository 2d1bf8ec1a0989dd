/*
 * Callback a status source invokes after refreshing its cached connection flags.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

public interface NetworkChangeObserver {
    void networkChange();
}
