/*
 * Declares the SMS client contract, which covers one device key pair, signed login requests and
 * user binding. The overloads add an optional timestamp and sub-app id, so the same operation can
 * be scoped per sub-application or pinned to a given time.
 */
package com.huawei.wisesecurity.ucs.sms;

import com.huawei.hms.videoeditor.apk.support.UcsException;

/**
 * Key-pair and login operations throw UcsException, while the isUserBound queries return a
 * plain boolean.
 */
public interface SmsClient {
    boolean hasKeyPair();

    void generateKeyPair() throws UcsException;

    String getPublicKey() throws UcsException;

    void deleteKeyPair() throws UcsException;

    String generateLoginRequest() throws UcsException;

    String generateLoginRequest(long timestamp) throws UcsException;

    String generateLoginRequest(long timestamp, String subAppId) throws UcsException;

    String generateLoginRequest(String subAppId) throws UcsException;

    boolean isUserBound();

    boolean isUserBound(String subAppId);

    void bindUser(String userInfo) throws UcsException;

    void bindUser(String userInfo, String subAppId) throws UcsException;
}
