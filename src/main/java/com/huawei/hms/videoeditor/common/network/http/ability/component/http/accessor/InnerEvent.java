/*
 * Base class for HTTP request events. Each instance carries a random UUID event id, routing and
 * behaviour settings (domain, interface name, caching, login handling, HTTP version, callback
 * thread), and a lazily created key-value map of extra data, which also holds the HTTP status
 * code. Every instance field is annotated Expose(serialize = false), so a Gson instance that
 * honours Expose leaves these fields out when serializing. The event id is what BaseInnerRequest
 * records and aborts on cancel.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.beans.HttpConfig;
import com.huawei.hms.videoeditor.commonutils.CastUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.DelayAnalyzer;
import com.huawei.hms.videoeditor.sdk.render.FrameListener;

import java.util.HashMap;
import java.util.UUID;

/**
 * http请求基类
 *
 */
@KeepOriginal
public abstract class InnerEvent {
    public static final String CUSTOMDATA = "CUSTOMDATA";

    public static final int HTTP_GW_CONTENT_ERROR_CODE = 110101;

    public static final int HTTP_GW_USER_ERROR_CODE = 110201;

    /**
     * HTTP状态码400
     */
    public static final int HTTP_CODE_400 = 400;

    /**
     * HTTP SLB 流控状态码
     */
    public static final int HTTP_CODE_SLB_FLOW_CONTROL = 503;

    /**
     * 不需要登录
     */
    public static final int HTTP_NOT_NEED_LOGIN = 0;

    /**
     * 正常过期,需要重新登录
     */
    public static final int HTTP_NEED_LOGIN_NORMAL = 1;

    /**
     * 由于用户身份问题,需要重新登录
     */
    public static final int HTTP_NEED_LOGIN_USER = 2;

    /**
     * 默认，不设置
     */
    public static final int HTTP_LOGIN_CODE_DEFAULT = -1;

    private static final String TAG = "InnerEvent";

    /**
     * 网络耗时分析
     */
    @Expose(serialize = false)
    private DelayAnalyzer delayAnalyzer;

    /**
     * HTTP的请求域名
     */
    @Expose(serialize = false)
    private String domain;

    /**
     * 接口
     */
    @Expose(serialize = false)
    private String interfaceName;

    /**
     * 是否需要缓存
     */
    @Expose(serialize = false)
    private boolean needCache;

    /**
     * 缓存数据是否需要加密
     */
    @Expose(serialize = false)
    private boolean needEncryptCache;

    /**
     * 数据来源
     */
    @Expose(serialize = false)
    private int dataFrom = 1002;

    /**
     * 是否需要登录
     */
    @Expose(serialize = false)
    private int loginCode = HTTP_LOGIN_CODE_DEFAULT;

    /**
     * 登录后是否需要重新执行
     */
    @Expose(serialize = false)
    private boolean needRetryAfterLogin = true;

    @Expose(serialize = false)
    private HttpConfig httpConfig;

    /**
     * 是否为https的请求
     */
    @Expose(serialize = false)
    private final boolean isHttps;

    /**
     * The constructor sets this to true, so the false initialiser lasts only until then.
     */
    @Expose(serialize = false)
    private boolean isHttpV2 = false;

    @Expose(serialize = false)
    private boolean isCallbackOnMainThread = true;

    /**
     * 事件ID
     */
    @Expose(serialize = false)
    private final String eventID;

    /**
     * 最后修改时间
     */
    @Expose(serialize = false)
    private String lastModify;

    /**
     * 扩展的内容
     */
    @Expose(serialize = false)
    private HashMap<String, Object> moreMsg;

    /**
     * 特殊的线程池分组
     */
    @Expose(serialize = false)
    private String specialPoolGroup;

    /**
     * 构造函数
     */
    public InnerEvent() {
        // A new random UUID for each instance; sending the same event object again, as
        // BaseInnerRequest.onRetry does, keeps the same id.
        eventID = UUID.randomUUID().toString();
        // isHttps is final and assigned only here, so isHttps() returns false for every instance.
        isHttps = false;
        setHttpV2(true);
        // Creates the extra-data map, so right after construction getMoreMsg("IdentifierTag")
        // returns "Default-HttpInterceptTag" until that key is overwritten.
        addMoreMsg("IdentifierTag", "Default-HttpInterceptTag");
    }

    /**
     * 刷新
     * @param runnable 刷新回调
     */
    public void refresh(FrameListener runnable) {
        // Runs the listener synchronously on the calling thread; a null listener throws
        // NullPointerException.
        SmartLog.i(TAG, "refresh");
        runnable.onFrame();
    }

    /**
     * 增加附加消息
     * @param key 关键字
     * @param value 值
     */
    public void addMoreMsg(String key, Object value) {
        // Creates the map on first use; a later put with the same key replaces the earlier value.
        if (null == moreMsg) {
            moreMsg = new HashMap<>();
        }
        moreMsg.put(key, value);
    }

    /**
     * 获取附加消息
     * @param key 关键字
     * @return 值
     */
    @Nullable
    public Object getMoreMsg(String key) {
        // Returns null both when the map is absent and when the key is missing, and HashMap also
        // allows stored null values, so null alone cannot tell these cases apart.
        if (null == moreMsg) {
            return null;
        }
        return moreMsg.get(key);
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isNeedEncryptCache() {
        return needEncryptCache;
    }

    public void setNeedEncryptCache(boolean needEncryptCache) {
        this.needEncryptCache = needEncryptCache;
    }

    public String getSpecialPoolGroup() {
        return specialPoolGroup;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    /**
     * Stays HTTP_LOGIN_CODE_DEFAULT, -1, until setLoginCode is called.
     */
    public int getLoginCode() {
        return loginCode;
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public boolean isNeedRetryAfterLogin() {
        return needRetryAfterLogin;
    }

    public void setNeedRetryAfterLogin(boolean needRetryAfterLogin) {
        this.needRetryAfterLogin = needRetryAfterLogin;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public boolean isHttpV2() {
        return isHttpV2;
    }

    public void setHttpV2(boolean httpV2) {
        isHttpV2 = httpV2;
    }

    public boolean isCallbackOnMainThread() {
        return isCallbackOnMainThread;
    }

    public void setCallbackOnMainThread(boolean callbackOnMainThread) {
        isCallbackOnMainThread = callbackOnMainThread;
    }

    public void setHttpCode(String httpCode) {
        // Blank codes are ignored, so any code stored earlier stays in place.
        if (StringUtil.isNotBlank(httpCode)) {
            addMoreMsg("HttpCode", httpCode);
        }
    }

    public String getHttpCode() {
        // Reads back the value that setHttpCode stored under "HttpCode" in the extra-data map.
        return CastUtils.castToString(getMoreMsg("HttpCode"));
    }

    public DelayAnalyzer getDelayAnalyzer() {
        return delayAnalyzer;
    }

    public void setDelayAnalyzer(DelayAnalyzer delayAnalyzer) {
        this.delayAnalyzer = delayAnalyzer;
    }

    /**
     * 打印结果
     * @return 描述字符串
     */
    @Override
    public String toString() {
        // Returns fixed text, so logging an event shows none of its field values.
        return "[InnerEvent]";
    }

    public String getEventId() {
        return eventID;
    }

    public String getInterfaceName() {
        // Turns an empty interface name into null, so callers see null both when the name was
        // never set and when it was set to "".
        if (StringUtil.isNotEmpty(interfaceName)) {
            return interfaceName;
        } else {
            return null;
        }
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
