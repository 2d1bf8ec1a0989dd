package com.huawei.wisesecurity.ucs.sms;

import com.huawei.hms.videoeditor.apk.support.ExpiringException;

/**
 * Key-pair and login operations throw ExpiringException, while the isUserBound queries return a
 * plain boolean.
 */
public interface SmsClient {
    boolean hasKeyPair();

    void generateKeyPair() throws ExpiringException;

    String getPublicKey() throws ExpiringException;

    void deleteKeyPair() throws ExpiringException;

    String generateLoginRequest() throws ExpiringException;

    /**
     * Overloads differ only in which of the long and String arguments the caller supplies.
     */
    String generateLoginRequest(long timestamp) throws ExpiringException;

    String generateLoginRequest(long timestamp, String subAppId) throws ExpiringException;

    String generateLoginRequest(String subAppId) throws ExpiringException;

    boolean isUserBound();

    boolean isUserBound(String subAppId);

    /**
     * The two-argument form takes a second String next to the bound user.
     */
    void bindUser(String userInfo) throws ExpiringException;

    void bindUser(String userInfo, String subAppId) throws ExpiringException;
}
