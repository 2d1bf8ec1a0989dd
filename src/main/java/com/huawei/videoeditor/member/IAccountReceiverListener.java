/*
 * Callback for account sign-in, and for sign-out with the open id and service token.
 */
package com.huawei.videoeditor.member;

public interface IAccountReceiverListener {
    void onAccountSignInReceiver();

    void onAccountSignOutReceiver(String openId, String serviceToken);
}
