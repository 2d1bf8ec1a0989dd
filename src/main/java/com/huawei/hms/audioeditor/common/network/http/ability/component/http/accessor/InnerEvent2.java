/*
 * Holds per-request settings for an HTTP call: routing values such as domain and interface name,
 * cache and login flags, callback threading, and a free-form key-value map for extra data. It is
 * abstract, so it is only used through a subclass. Every setting is marked @Expose(serialize =
 * false), so a Gson instance that honors @Expose leaves these fields out of what it writes. The
 * extras map is created lazily by addMoreMsg and read through getMoreMsg. The HTTP code lives in
 * that map under the key "HttpCode" rather than in its own field, and each instance gets its own
 * random event ID when created.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor;

import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.hms.audioeditor.common.utils.CastUtils;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.audioeditor.sdk.c.DelayAnalyzer;
import com.huawei.hms.audioeditor.sdk.c.HttpConfig2;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.UUID;

public abstract class InnerEvent2 {
    public static final String CUSTOMDATA = "CUSTOMDATA";

    public static final int HTTP_CODE_400 = 400;

    public static final int HTTP_CODE_SLB_FLOW_CONTROL = 503;

    public static final int HTTP_GW_CONTENT_ERROR_CODE = 110101;

    public static final int HTTP_GW_USER_ERROR_CODE = 110201;

    /**
     * Initial loginCode value, distinct from the three defined codes 0, 1 and 2.
     */
    public static final int HTTP_LOGIN_CODE_DEFAULT = -1;

    public static final int HTTP_NEED_LOGIN_NORMAL = 1;

    public static final int HTTP_NEED_LOGIN_USER = 2;

    public static final int HTTP_NOT_NEED_LOGIN = 0;

    private static final String TAG = "InnerEvent";

    @Expose(serialize = false)
    private DelayAnalyzer delayAnalyzer;

    @Expose(serialize = false)
    private String domain;

    @Expose(serialize = false)
    private HttpConfig2 httpConfig;

    @Expose(serialize = false)
    private String interfaceName;

    @Expose(serialize = false)
    private String lastModify;

    @Expose(serialize = false)
    private HashMap<String, Object> moreMsg;

    @Expose(serialize = false)
    private boolean needCache;

    @Expose(serialize = false)
    private boolean needEncryptCache;

    @Expose(serialize = false)
    private String specialPoolGroup;

    @Expose(serialize = false)
    private final boolean isHttps = false;

    @Expose(serialize = false)
    private int dataFrom = 1002;

    @Expose(serialize = false)
    private int loginCode = HTTP_LOGIN_CODE_DEFAULT;

    @Expose(serialize = false)
    private boolean needRetryAfterLogin = true;

    @Expose(serialize = false)
    private boolean isHttpV2 = false;

    @Expose(serialize = false)
    private boolean isCallbackOnMainThread = true;
    @Expose(serialize = false)
    private final String eventID = UUID.randomUUID().toString();

    public InnerEvent2() {
        // Field initializers run before this body, so isHttpV2 ends up true despite its false
        // initializer.
        setHttpV2(true);
        // This also creates the extras map, so on any constructed instance the map is never null
        // and starts with this tag entry.
        this.addMoreMsg("IdentifierTag", "Default-HttpInterceptTag");
    }

    /**
     * The map is created on first use, and a repeated key replaces the earlier value, as
     * HashMap.put does.
     */
    public void addMoreMsg(String key, Object value) {
        if (this.moreMsg == null) {
            this.moreMsg = new HashMap<>();
        }

        this.moreMsg.put(key, value);
    }

    public String getHttpCode() {
        // Reads the value stored by setHttpCode; a null result from the cast becomes an empty
        // string, so callers never get null here.
        String code = CastUtils.cast(this.getMoreMsg("HttpCode"), String.class);
        return code == null ? "" : code;
    }

    public String getInterfaceName() {
        // An empty or unset name is reported as null, so callers have only one case to test.
        return StringUtils.isNotEmpty(this.interfaceName) ? this.interfaceName : null;
    }

    @Nullable
    public Object getMoreMsg(String key) {
        if (this.moreMsg == null) {
            return null;
        }

        return this.moreMsg.get(key);
    }

    /**
     * Logs, then runs the callback at once on the calling thread; a null callback throws
     * NullPointerException.
     */
    public void refresh(RefreshCallback refreshCallback) {
        Log.i(TAG, "refresh");
        refreshCallback.onRefresh();
    }

    public void setHttpCode(String httpCode) {
        // Blank codes are ignored, so a code stored earlier survives a blank argument.
        if (StringUtils.isNotBlank(httpCode)) {
            this.addMoreMsg("HttpCode", httpCode);
        }

    }

    @Override // java.lang.Object
    public String toString() {
        // Fixed text that includes no field values.
        return "[InnerEvent]";
    }


    public int getDataFrom() {
        return this.dataFrom;
    }


    public DelayAnalyzer getDelayAnalyzer() {
        return this.delayAnalyzer;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getEventId() {
        return this.eventID;
    }


    public int getLoginCode() {
        return this.loginCode;
    }


    public String getSpecialPoolGroup() {
        return this.specialPoolGroup;
    }

    public boolean isCallbackOnMainThread() {
        return this.isCallbackOnMainThread;
    }

    public boolean isHttpV2() {
        return this.isHttpV2;
    }

    public boolean isHttps() {
        return this.isHttps;
    }

    public boolean isNeedCache() {
        return this.needCache;
    }

    public boolean isNeedEncryptCache() {
        return this.needEncryptCache;
    }


    public boolean isNeedRetryAfterLogin() {
        return this.needRetryAfterLogin;
    }


    public void setCallbackOnMainThread(boolean callbackOnMainThread) {
        this.isCallbackOnMainThread = callbackOnMainThread;
    }


    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }


    public void setDelayAnalyzer(DelayAnalyzer delayAnalyzer) {
        this.delayAnalyzer = delayAnalyzer;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }


    public void setHttpV2(boolean run) {
        this.isHttpV2 = run;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }


    /**
     * The HTTP_*LOGIN* constants above are the named values, but any int is stored as given.
     */
    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public void setNeedEncryptCache(boolean needEncryptCache) {
        this.needEncryptCache = needEncryptCache;
    }


    public void setNeedRetryAfterLogin(boolean needRetryAfterLogin) {
        this.needRetryAfterLogin = needRetryAfterLogin;
    }
}
