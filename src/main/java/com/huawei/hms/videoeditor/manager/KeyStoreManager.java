/*
 * Gives shared access to one key-pair client that produces a public key and login requests.
 * getInstance builds it once. getUCSPublicKey then creates a key pair when none exists.
 * generateLoginRequest and generateLoginRequestLong bind a scope ID and return a login request,
 * and removeUCSKeyPair deletes the pair. Each method logs client errors and returns null or
 * nothing instead of throwing them.
 */
package com.huawei.hms.videoeditor.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.wisesecurity.ucs.sms.SmsClient;
import com.huawei.wisesecurity.ucs.sms.SmsManage;

import java.util.Objects;

/**
 * Wraps one SmsClient created for the "HiAnalyticsUrlNew" domain. If creation throws
 * UcsException, smsClient stays null, and every method then returns null or does nothing.
 */
public class KeyStoreManager {
    private static final String TAG = "Member-keypair";

    private static KeyStoreManager sInstance;

    private String haUrl;

    private SmsClient smsClient;

    private KeyStoreManager(Context context) {
        // The domain is looked up once, at construction, and passed to the client as its second
        // argument.
        haUrl = GrsForKitManager.getInstance().getDomainByName("HiAnalyticsUrlNew");
        try {
            smsClient = SmsManage.getClient(context, haUrl);
        } catch (UcsException e) {
            SmartLog.e(TAG, "generateLogin ucs  error", e);
        }
    }

    /**
     * Only the first call's context is used, and later contexts are ignored. The application
     * context is stored so that the instance holds no activity.
     */
    public static KeyStoreManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KeyStoreManager.class) {
                if (sInstance == null) {
                    sInstance = new KeyStoreManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds scopeID on every call when it is non-empty, then returns the login request. Returns
     * null if there is no client or on UcsException.
     */
    public String generateLoginRequest(String publicKey, String scopeID) {
        try {
            if (Objects.nonNull(smsClient)) {
                if (!TextUtils.isEmpty(scopeID)) {
                    smsClient.bindUser(scopeID);
                }
                return smsClient.generateLoginRequest();
            }
        } catch (UcsException e) {
            SmartLog.e(TAG, "generateLogin ucs  error", e);
        }
        return null;
    }

    /**
     * Unlike generateLoginRequest, this binds only when no user is bound yet. It also catches any
     * other Exception and returns null.
     */
    public String generateLoginRequestLong(String scopeID) {
        try {
            if (Objects.nonNull(smsClient)) {
                if (!TextUtils.isEmpty(scopeID) && !smsClient.isUserBound()) {
                    smsClient.bindUser(scopeID);
                }
                return smsClient.generateLoginRequest();
            }
        } catch (UcsException e) {
            SmartLog.e(TAG, "generateLogin ucs  error", e);
        } catch (Exception e) {
            SmartLog.e(TAG, "generateLogin Exception  error", e);
        }
        return null;
    }

    public String getUCSPublicKey() {
        try {
            if (Objects.isNull(smsClient)) {
                return null;
            }
            // The pair is created only when none exists, so repeated calls keep the existing pair
            // until removeUCSKeyPair deletes it.
            if (!smsClient.hasKeyPair()) {
                smsClient.generateKeyPair();
            }
            return smsClient.getPublicKey();
        } catch (UcsException e) {
            SmartLog.e(TAG, "get public ucs key error", e);
        }
        return null;
    }

    public void removeUCSKeyPair() {
        try {
            if (Objects.isNull(smsClient)) {
                return;
            }
            // Deletion is skipped when no pair exists, so a second call does nothing.
            if (smsClient.hasKeyPair()) {
                smsClient.deleteKeyPair();
            }
        } catch (UcsException e) {
            SmartLog.e(TAG, "remove ucs public key error", e);
        }
    }
}
