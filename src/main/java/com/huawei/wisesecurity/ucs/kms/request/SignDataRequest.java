package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.p.Alias;
import com.huawei.hms.videoeditor.apk.p.AliasUtils;
import com.huawei.hms.videoeditor.apk.p.KmsException;
import com.huawei.hms.videoeditor.apk.p.Required;

/**
 * Holds the inputs for signing data with a stored key: the data, the key alias and a sign
 * algorithm. checkParam requires non-empty data and a valid alias, and throws KmsException with
 * code 3014 at the first failure.
 */
public class SignDataRequest extends BaseRequest {
    @Required
    public byte[] data;

    @Alias
    @Required
    public String alias;

    @Required
    public SignAlgorithm signAlgorithm;

    @Override
    public void checkParam() throws KmsException {
        // Checked first, so empty data is reported before any problem with the alias.
        if (data.length <= 0) {
            throw new KmsException(3014L, "data are empty.");
        } else if (!AliasUtils.isValid(alias)) {
            throw new KmsException(3014L, "The alias contains "
                + "special characters other than digits or letters or '-'.");
        } else {
            return;
        }
    }

    public byte[] getData() {
        return data;
    }

    public String getAlias() {
        return alias;
    }

    public SignAlgorithm getSignAlgorithm() {
        return signAlgorithm;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSignAlgorithm(SignAlgorithm signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }
}
