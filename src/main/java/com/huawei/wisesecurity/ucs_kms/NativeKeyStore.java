/*
 * Delegates every operation to the native KmsLib, naming keys by alias and sdkName under the app's
 * canonical files directory. Each method first calls checkNativeLibrary and then resolves the
 * path. An IOException is turned into a UcsException whose code depends on the operation.
 * removeKey also depends on the SecureStorage entry written by MbedKeyStrategy to learn the key
 * type, and deletes that entry once the native removal returns. The argument order of path,
 * sdkName and alias differs between KmsLib calls, so each must be kept as written.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.SecureStorage;
import com.huawei.wisesecurity.ucs.kms.nativelib.KmsLib;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsCryptoCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsEcdhCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;

import java.io.IOException;

public class NativeKeyStore implements KeyStore2 {
    @Override
    public byte[] decrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName) throws UcsException {
        // Called outside the try, so a native-library failure propagates as thrown rather than as
        // the path error below.
        KmsLib.checkNativeLibrary();
        try {
            // Passes mode 2 here and 1 in encrypt to choose the direction. The tag length is
            // converted from bits to bytes by integer division, e.g. 128 gives 16.
            return KmsLib.mbedCrypt(2, kmsCryptoCtx.getSrcData(), kmsCryptoCtx.getIv(),
                kmsCryptoCtx.getTagLen() / 8, kmsCryptoCtx.getAad(), kmsCryptoCtx.getAlias(), sdkName,
                context.getFilesDir().getCanonicalPath());
        } catch (IOException e) {
            // An IOException, for example from resolving the canonical path, becomes 4010 with its
            // message appended.
            throw new UcsException(4010L, CommonUtils.appendExceptionMessage(e,
                MessageBuilder.createBuilder("Get path io exception, ")));
        }
    }

    @Override
    public byte[] encrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName) throws UcsException {
        KmsLib.checkNativeLibrary();
        try {
            // Same call as decrypt with mode 1. Note that the IOException code here is 4104, not
            // 4009.
            return KmsLib.mbedCrypt(1, kmsCryptoCtx.getSrcData(), kmsCryptoCtx.getIv(),
                kmsCryptoCtx.getTagLen() / 8, kmsCryptoCtx.getAad(), kmsCryptoCtx.getAlias(), sdkName,
                context.getFilesDir().getCanonicalPath());
        } catch (IOException e) {
            throw new UcsException(4104L, CommonUtils.appendExceptionMessage(e,
                MessageBuilder.createBuilder("Get path io exception, ")));
        }
    }

    @Override
    public byte[] ecdh(KmsEcdhCtx kmsEcdhCtx, Context context, String sdkName) throws UcsException {
        // Both values stay 0 when no new alias is given. TextUtils.isEmpty treats null and ""
        // alike.
        int addFlag = 0;
        int algorithm = 0;
        KmsLib.checkNativeLibrary();
        if (!TextUtils.isEmpty(kmsEcdhCtx.getNewAlias())) {
            // A non-empty new alias sets addFlag to 1 and passes the context's key algorithm index
            // along with it.
            addFlag = 1;
            algorithm = kmsEcdhCtx.innerGetKeyAlgorithm();
        }
        try {
            return KmsLib.ecdh(kmsEcdhCtx.getPeerKey(), addFlag, algorithm, kmsEcdhCtx.getNewAlias(),
                context.getFilesDir().getCanonicalPath(), sdkName, kmsEcdhCtx.getAlias());
        } catch (IOException e) {
            throw new UcsException(4104L, CommonUtils.appendExceptionMessage(e,
                MessageBuilder.createBuilder("Get path io exception, ")));
        }
    }

    @Override
    public void removeKey(String alias, Context context, String sdkName) throws UcsException {
        KmsLib.checkNativeLibrary();
        // The entry is looked up under "<sdkName>_<alias>" with "" as the default, so a key never
        // recorded by MbedKeyStrategy fails with 4007 before any native call.
        String cacheValue = SecureStorage.get(sdkName + "_" + alias, "", context);
        if (TextUtils.isEmpty(cacheValue)) {
            throw new UcsException(4007L, "Remove key error. Can not find alias.");
        }
        try {
            // For example, an entry with keyType 3 calls remove(3, ...). A missing keyType yields
            // "", which throws NumberFormatException and becomes 4007. Malformed JSON instead
            // throws 4101 from getJsonValue, which this catch does not handle.
            KmsLib.remove(Integer.parseInt(JsonUtils2.getJsonValue(cacheValue, "keyType")),
                context.getFilesDir().getCanonicalPath(), sdkName, alias);
            // The cache entry is removed only after the native removal returns, so a failed
            // removal leaves it in place.
            SecureStorage.remove(sdkName + '_' + alias, context);
        } catch (NumberFormatException | IOException unused) {
            throw new UcsException(4007L, "Remove key error. keyType format error.");
        }
    }

    @Override
    public byte[] sign(KmsSignCtx kmsSignCtx, Context context, String sdkName) throws UcsException {
        KmsLib.checkNativeLibrary();
        try {
            // The sign algorithm index is passed through without any check here.
            return KmsLib.signData(kmsSignCtx.getSignAlg(), kmsSignCtx.getData(), kmsSignCtx.getAlias(),
                sdkName, context.getFilesDir().getCanonicalPath());
        } catch (IOException e) {
            throw new UcsException(4004L, CommonUtils.appendExceptionMessage(e,
                MessageBuilder.createBuilder("Get path io exception, ")));
        }
    }

    @Override
    public byte[] getPublicKey(String alias, Context context, String sdkName) throws UcsException {
        KmsLib.checkNativeLibrary();
        try {
            // Argument order is alias, sdkName, then path.
            return KmsLib.getPublicKey(alias, sdkName, context.getFilesDir().getCanonicalPath());
        } catch (IOException e) {
            throw new UcsException(4104L, CommonUtils.appendExceptionMessage(e,
                MessageBuilder.createBuilder("Get path io exception, ")));
        }
    }

    @Override
    public KeyInfo getKeyInfo(String alias, Context context, String sdkName) throws UcsException {
        KmsLib.checkNativeLibrary();
        try {
            // Argument order is path, sdkName, then alias, which is the reverse of getPublicKey.
            return KmsLib.getKeyInfo(context.getFilesDir().getCanonicalPath(), sdkName, alias);
        } catch (IOException e) {
            throw new UcsException(4104L, CommonUtils.appendExceptionMessage(e,
                MessageBuilder.createBuilder("Get path io exception, ")));
        }
    }

    @Override
    public byte[] hmac(KmsSignCtx kmsSignCtx, Context context, String sdkName) throws UcsException {
        KmsLib.checkNativeLibrary();
        try {
            // Only data, alias, sdkName and path reach native code; the context's algorithm index
            // is not passed.
            return KmsLib.doHmac(kmsSignCtx.getData(), kmsSignCtx.getAlias(), sdkName,
                context.getFilesDir().getCanonicalPath());
        } catch (IOException e) {
            // An IOException maps to 4012, the same code KmsKeyService uses for HMAC failures.
            throw new UcsException(4012L, CommonUtils.appendExceptionMessage(e,
                MessageBuilder.createBuilder("Get path io exception, ")));
        }
    }
}
