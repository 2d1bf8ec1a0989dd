/*
 * JSON bean carrying two string lists, strategy ids and bucket ids, with accessors and a debug
 * toString.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.util.List;

@KeepOriginal
public class AbInfo extends JsonBean {

    private List<String> arrBucketId;

    private List<String> arrStrategyId;

    @Override
    public String toString() {
        // Builds text of the form AbInfo{arrStrategyId=..., arrBucketId=...}. StringBuilder.append
        // prints a null strategy list as "null", and the StringFormatter helper adds the bucket
        // list and the closing brace and returns the finished string.
        StringBuilder sb = StringBuilders.create("AbInfo{arrStrategyId=");
        sb.append(this.arrStrategyId);
        sb.append(", arrBucketId=");
        return StringFormatter.appendListAndChar(sb, this.arrBucketId, '}');
    }

    public List<String> getArrBucketId() {
        return this.arrBucketId;
    }

    public List<String> getArrStrategyId() {
        return this.arrStrategyId;
    }

    public void setArrBucketId(List<String> arrBucketId) {
        this.arrBucketId = arrBucketId;
    }

    public void setArrStrategyId(List<String> arrStrategyId) {
        this.arrStrategyId = arrStrategyId;
    }
}
