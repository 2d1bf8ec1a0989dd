/*
 * Data holder for an agreement type, a country and a branch id. branchId is 0 unless set, and
 * @Keep stops code shrinking from removing or renaming the class.
 */
package com.huawei.hms.videoeditor.terms.bean;

import androidx.annotation.Keep;

@Keep
public class AgrInfo {
    private int agrType;

    private String country;

    private int branchId = 0;

    public int getAgrType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
