/*
 * Holds two lists, one of bucket ids and one of strategy ids, for experiment info, and the
 * inherited json2String serializes them to a JSON string.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

import java.util.List;

/**
 * AbInfoJsonData
 *
 *
 */
public class AbInfoJsonData extends BaseJsonData {

    /**
     * the bucket ids for ab info
     */
    private List<String> arr_bucket_id;

    /**
     * the strategy id for ab info
     */
    private List<String> arr_strategy_id;

    public List<String> getArrBucketId() {
        return arr_bucket_id;
    }

    public List<String> getArrStrategyId() {
        return arr_strategy_id;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in the serialized
     * output.
     */
    public void setArrBucketId(List<String> arrBucketId) {
        this.arr_bucket_id = arrBucketId;
    }

    public void setArrStrategyId(List<String> arrStrategyId) {
        this.arr_strategy_id = arrStrategyId;
    }
}
