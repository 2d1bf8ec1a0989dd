/*
 * Abstract base for parsed server responses. Subclasses decide the result code, message, success
 * and whether the response is cached. The base keeps shared bookkeeping: body length in characters
 * and bytes, cache time, whether the data came from the network, strategy ids, and a map of extra
 * values that is created on first use.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import androidx.annotation.Nullable;

import com.huawei.hms.audioeditor.common.utils.CharsetUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.HashMap;
import java.util.List;

@KeepOriginal
public abstract class InnerResponse {

    /**
     * Byte length of the body as CharsetUtils encodes it; this can differ from bodySize when the
     * text holds multibyte characters.
     */
    private int bodyByteSize;

    /**
     * Body length in Java chars (UTF-16 units), not bytes.
     */
    private long bodySize;

    private long mCacheTime;


    private HashMap<String, Object> moreMsg;

    /**
     * Starts false, so a response counts as not from the network until setFromNetWork(true) is
     * called.
     */
    private boolean isFromNetWork = false;

    private List<String> strategyIds;

    public void addMoreMsg(String key, Object value) {
        // The map is created only on the first put, so a response without extra values holds no
        // map; a second put with the same key replaces the value.
        if (this.moreMsg == null) {
            this.moreMsg = new HashMap<>();
        }

        this.moreMsg.put(key, value);
    }


    @Nullable
    public Object getMoreMsg(String key) {
        // A null here can mean either that no extra value was ever added or that the key holds
        // null.
        if (this.moreMsg == null) {
            return null;
        }

        return this.moreMsg.get(key);
    }

    public void safeSetBodySize(String body) {
        // A null body gives a char length of 0. The byte length is still taken from
        // CharsetUtils.stringAsBytes for both cases.
        this.bodySize = body == null ? 0 : body.length();
        this.bodyByteSize = CharsetUtils.stringAsBytes(body).length;
    }


    public int getBodyByteSize() {
        return this.bodyByteSize;
    }

    public long getBodySize() {
        return this.bodySize;
    }

    public long getCacheTime() {
        return this.mCacheTime;
    }


    public abstract String getResponseResultCode();

    public abstract String getResponseResultMsg();

    public List<String> getStrategyIds() {
        return this.strategyIds;
    }


    public boolean isFromNetWork() {
        return this.isFromNetWork;
    }


    public abstract boolean isNeedResponseCache();

    /**
     * Subclasses override this to flag an error carried in the body; the base never reports one.
     */
    public boolean isRespOccurError() {
        return false;
    }

    public abstract boolean isResponseHavelastModify();

    public abstract boolean isResponseSuccess();

    public void setBodyByteSize(int bodyByteSize) {
        this.bodyByteSize = bodyByteSize;
    }

    public void setBodySize(long bodySize) {
        this.bodySize = bodySize;
    }

    public void setCacheTime(long cacheTime) {
        this.mCacheTime = cacheTime;
    }


    public void setFromNetWork(boolean fromNetWork) {
        this.isFromNetWork = fromNetWork;
    }

    public void setStrategyIds(List<String> strategyIds) {
        this.strategyIds = strategyIds;
    }
}
