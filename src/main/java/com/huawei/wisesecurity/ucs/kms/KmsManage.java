/*
 * Static factory that returns a KmsManageClient backed by a KmsClientImpl built from the given
 * client context.
 */
package com.huawei.wisesecurity.ucs.kms;

import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.wisesecurity.ucs.kms.request.KmsClientCtx;
import com.huawei.wisesecurity.ucs_kms.KmsClientImpl;

public class KmsManage {
    private KmsManage() {
    }

    public static KmsManageClient getClient(final KmsClientCtx clientCtx) throws UcsException {
        return new KmsClientImpl(clientCtx);
    }
}
