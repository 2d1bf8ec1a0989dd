/*
 * Pairs a string key with its string data and a long update time. The values are reachable both as
 * public fields and through plain getters and setters that apply no checks.
 */
package com.huawei.hms.videoeditor.sdk.store.database.bean.cache;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class CacheBean {
    public String key;

    public String data;

    public long updateTime;

    /**
     * Leaves key and data null and updateTime zero.
     */
    public CacheBean() {

    }

    public CacheBean(String key, String data, long updateTime) {
        this.key = key;
        this.data = data;
        this.updateTime = updateTime;
    }

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
