/*
 * Holds the parameters of one material download request: the material id, plus signature, valid
 * period, code, timestamp and authentication-result strings. Only the id can be set at
 * construction. The rest start null and are filled through setters.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsDownLoadEvent {
    /**
     * 素材ID
     */
    private String materialsId;

    /**
     * 签名。
     */
    private String signature;

    /**
     * 有效期。
     */
    private String validPeriod;

    /**
     * 调用标识。
     */
    private String code;

    /**
     * 时间戳。
     */
    private String timestamp;

    /**
     * 认证组件返回结果。
     */
    private String authResult;

    public MaterialsDownLoadEvent() {

    }

    public MaterialsDownLoadEvent(String materialsId) {
        this.materialsId = materialsId;
    }

    public String getAuthResult() {
        return authResult;
    }

    public String getCode() {
        return code;
    }

    public String getMaterialsId() {
        return materialsId;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The timestamp field is read by getTm and written by setTm; there is no accessor named after
     * the field itself.
     */
    public String getTm() {
        return timestamp;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public void setAuthResult(String authResult) {
        this.authResult = authResult;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMaterialsId(String materialsId) {
        this.materialsId = materialsId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTm(String tm) {
        this.timestamp = tm;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }
}
