// Stand-in for the account kit's sign-in service (com.huawei.hms.support.account.service.AccountAuthService): no
// account is signed in on this machine, so a silent sign-in fails with "sign-in required".
package com.huawei.hms.support.account.service;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;

public class AccountAuthService {
    private String subAppId;

    public void setSubAppId(String subAppId) throws ApiException {
        this.subAppId = subAppId;
    }

    public Task2<AuthAccount> silentSignIn() {
        TaskResultSetter<AuthAccount> setter = new TaskResultSetter<>();
        setter.setException(AccountAuthManager.signInRequired());
        return setter.task;
    }
}
