/*
 * Pairs a works type code with the number of uploads of that type, as one entry in the query
 * response's overview list.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import androidx.annotation.NonNull;

public class CreatorWorksOverview {
    private int type;
    private int uploadAmount;

    public CreatorWorksOverview() {
    }

    @NonNull
    @Override
    public String toString() {
        // Labels the count upload_amount in log output, which differs from the Java field name
        // uploadAmount.
        return "CreatorWorksOverview{" +
                "type=" + type +
                ", upload_amount=" + uploadAmount +
                '}';
    }

    public int getType() {
        return type;
    }

    public int getUploadAmount() {
        return uploadAmount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadAmount(int uploadAmount) {
        this.uploadAmount = uploadAmount;
    }
}
