/*
 * Main-looper handler that turns any message into a networkChange call on the owner's observer,
 * ignoring the message contents.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NetworkChangeHandler extends Handler {
    public final CallbackNetworkStatus owner;

    public NetworkChangeHandler(CallbackNetworkStatus owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        CallbackNetworkStatus.getObserver(owner).networkChange();
    }
}
