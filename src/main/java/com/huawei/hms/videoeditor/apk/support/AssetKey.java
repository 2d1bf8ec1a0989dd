/*
 * Carries an asset's id and unique code, each tagged with the JSON key name it uses.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class AssetKey {
    @JsonKey("id")
    private long id;
    @JsonKey("uniqueCode")
    private String uniqueCode;
    public final void setId(long id) {
        this.id = id;
    }
    public final void setUniqueCode(String code) {
        this.uniqueCode = code;
    }
}
