/*
 * Callback with one method for an account sign-out event.
 */
package com.huawei.videoeditor.member;

public interface IAccountSignOutListener {
    void onAccountSignOutEvent();
}
