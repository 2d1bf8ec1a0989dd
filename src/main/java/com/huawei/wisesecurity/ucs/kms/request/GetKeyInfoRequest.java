package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.p.Alias;
import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Length;
import com.huawei.hms.videoeditor.apk.p.Required;

/**
 * Names the key to look up by alias; the constraints on that alias exist only as its annotations.
 */
public class GetKeyInfoRequest extends BaseRequest {
    @Alias
    @Length(max = 32)
    @Required
    public String alias;

    @Override
    public void checkParam() throws KmsException {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
