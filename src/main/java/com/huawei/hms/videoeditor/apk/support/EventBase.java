package com.huawei.hms.videoeditor.apk.support;

/**
 * An API call event: which API, when it was called, how long it took and how it ended. Setters chain and return the
 * event's own type.
 *
 * @param <T> the event's own type
 */
public abstract class EventBase<T extends EventBase<T>> extends EventData {
    private long callTime;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T put(String key, String value) {
        linkedHashMap.put(key, value);
        return self();
    }

    public T setTransId(String transId) {
        return put("transId", transId);
    }

    public T setApiName(String apiName) {
        return put("apiName", apiName);
    }

    public T setPackageName(String packageName) {
        return put("packageName", packageName);
    }

    public T setVersion(String version) {
        return put("version", version);
    }

    public T setStatusCode(int statusCode) {
        return put("statusCode", String.valueOf(statusCode));
    }

    public T setInnerErrorCode(int innerErrorCode) {
        return put("innerErrorCode", String.valueOf(innerErrorCode));
    }

    public T setErrorMsg(String errorMsg) {
        return put("errorMsg", errorMsg);
    }

    /**
     * Records the call time: now.
     */
    public T setCallTime() {
        callTime = System.currentTimeMillis();
        return put("callTime", String.valueOf(callTime));
    }

    /**
     * Records the time from setCallTime until now.
     */
    public T setCostTime() {
        return put("costTime", String.valueOf(System.currentTimeMillis() - callTime));
    }
}
