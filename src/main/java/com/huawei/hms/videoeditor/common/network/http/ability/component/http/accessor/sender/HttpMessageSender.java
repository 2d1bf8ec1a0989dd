/*
 * Base sender that turns an event into an HttpRequest and then either answers it from cache,
 * returns early while cached materials are still fresh, or executes it over the network. send
 * first converts the event. For FROM_CACHE it tries getCacheData. For FROM_NETWORK with a cache
 * key that CacheHelper reports as cached, it compares the stored MaterialsUpdateTime with the
 * current time and returns a synthetic retCode 900007 response when the stored value is later.
 * Otherwise it requires a network connection, runs a RetryingHttpClient with the subclass parser,
 * converts and checks the result, stamps it, and may hand it to dealWithResp for caching.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.sender;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.exception.NetworkException;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.constants.DataFromKeys;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.sdk.render.BaseEffect;
import com.huawei.hms.videoeditor.sdk.render.BaseMessageHandler;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.ExtendedFilter;
import com.huawei.hms.videoeditor.sdk.render.PreferenceCache;
import com.huawei.hms.videoeditor.sdk.render.ProxyHandle;
import com.huawei.hms.videoeditor.sdk.render.RetryingHttpClient;
import com.huawei.hms.videoeditor.sdk.render.ValueHolder;

import java.io.IOException;

/**
 * message sender base, all sender need inherit this.
 *
 */
public abstract class HttpMessageSender<Event extends InnerEvent, Response extends InnerResponse>
        extends BaseMessageHandler<Event, Response, HttpRequest, String> {
    private static final String TAG = "HttpMessageSender";

    /**
     * JSON key of the synthetic not-expired response that send builds.
     */
    private static final String RETCODE = "retCode";
    /**
     * 素材下载：Download materials
     **/
    private static final long EXPIRES_TIME = 1000 * 60 * 30;

    /**
     * if follow redirect
     **/
    private boolean redirects = true;

    /**
     * http message sender.
     *
     * @param messageConvertor IMessageConverter<Event, Response, Req, Result>
     */
    public HttpMessageSender(IMessageConverter<Event, Response, HttpRequest, String> messageConvertor) {
        // Defaults the message context to a new ExtendedFilter.
        this(new ExtendedFilter(), messageConvertor);
    }

    public HttpMessageSender(ExtendedFilter messageContext,
            IMessageConverter<Event, Response, HttpRequest, String> messageConvertor) {
        super(messageContext, messageConvertor);
    }

    /**
     * 发送消息
     *
     * @param event Inner Event
     * @return Response Inner Response
     * @throws IOException IOException
     * @throws NetworkException NetworkException
     */
    @Override
    public Response send(Event event) throws IOException, NetworkException {
        Response response = null;
        IMessageConverter<Event, Response, HttpRequest, String> messageConvertor = getMessageConvertor();
        // The converter is checked before anything else because every path needs it, both to build
        // the request and to parse the result.
        if (messageConvertor == null) {
            throw new IOException("No message converter!");
        }
        // Wraps the event's delay analyzer so that send can record a named timing tick after each
        // stage.
        ProxyHandle proxyHandle = ProxyHandle.wrap(event.getDelayAnalyzer());
        HttpRequest httpRequest = messageConvertor.convertEvent(event);
        proxyHandle.recordTick("fin_req_cnvt_poit");

        // The key may be null; in that case the cache read still runs, and getCacheTime parses -1
        // instead of the stored time.
        String requestCacheKey = httpRequest.getCacheKey();
        //从cache读
        if (event.getDataFrom() == DataFromKeys.FROM_CACHE) {
            // The cache time is read before the data; a null result from getCacheData falls
            // through to the network check below instead of failing.
            long cacheTime = getCacheTime(requestCacheKey);
            response = getCacheData(httpRequest, event);
            if (response != null) {
                response.setCacheTime(cacheTime);
                response.setFromNetWork(false);
                return response;
            }
        }
        if (event.getDataFrom() == DataFromKeys.FROM_NETWORK) {
            if (requestCacheKey != null) {
                // The freshness check runs only when CacheHelper reports this key as cached;
                // otherwise the request goes to the network.
                if (CacheHelper.getInstance().getCacheData(requestCacheKey)) {
                    String cacheExpires = String.valueOf(-1L);
                    if (!TextUtils.isEmpty(requestCacheKey)) {
                        // The stored value is read under one fixed preference name, not per
                        // request key, so every cached request shares the same update time.
                        cacheExpires = PreferenceCache.getString("MaterialsUpdateTime", String.valueOf(-1L), null);
                        if (TextUtils.isEmpty(cacheExpires)) {
                            cacheExpires = String.valueOf(-1L);
                        }
                    }
                    long cacheTime = getCacheTime(requestCacheKey);
                    String curTime = TimeUtils.formatTimeByUS(System.currentTimeMillis(), "yyyyMMddHHmmss");
                    BuilderUtil.appendLabel(new StringBuilder().append(event.getInterfaceName())
                            .append(" cacheExpires: ").append(cacheExpires).append(", curTime: "), curTime,
                            "HttpClient");
                    //900007：请求未过期
                    if (cacheExpires != null && curTime != null && cacheExpires.compareTo(curTime) > 0) {
                        String retCode = String.valueOf(900007);
                        SmartLog.w("HttpClient", event.getInterfaceName() + " request is not expired, errorCode = " + retCode);
                        proxyHandle.recordTick("recv_resp_poit");
                        // Builds a minimal JSON body holding only retCode and runs it through the
                        // normal converter, so callers get an ordinary Response with zero body
                        // sizes, marked as coming from the network.
                        HwJsonObjectUtil json = new HwJsonObjectUtil();
                        json.put(RETCODE, retCode);
                        response = messageConvertor.convertResp(json.toString());
                        response.setCacheTime(cacheTime);
                        response.setBodySize(0);
                        response.setBodyByteSize(0);
                        proxyHandle.recordTick("fin_msg_cnvt");
                        response.setFromNetWork(true);
                        return response;
                    }
                }
            }
        }
        // Reached on a FROM_CACHE miss, for other data-from values such as FORCE_NETWORK, and for
        // FROM_NETWORK requests that are uncached or stale.
        if (!NetworkUtil.isNetworkConnected()) {
            throw new NetworkException(-4, "No network");
        }
        BaseEffect messageContext = getMessageContext();
        // A null context is replaced with a bare BaseEffect so the client always has one.
        if (messageContext == null) {
            messageContext = new BaseEffect();
        }
        // 把二者的监控数据组织起来
        httpRequest.setDelayAnalyzer(event.getDelayAnalyzer());
        RetryingHttpClient httpClient = new RetryingHttpClient(httpRequest, messageContext);
        // Applies the controlRedirects setting, which defaults to true.
        httpClient.setControlRedirects(redirects);
        String httpResponse = httpClient.execute(getParser());
        proxyHandle.recordTick("recv_resp_poit");

        // checkResp sees the converted response; an exception from conversion or checking
        // propagates out of send and skips caching.
        response = messageConvertor.convertResp(httpResponse);

        messageConvertor.checkResp(event, response);
        long currentTime = System.currentTimeMillis();
        // Network responses are stamped with the current time, whereas cache hits carry the value
        // from getCacheTime.
        response.setCacheTime(currentTime);
        response.safeSetBodySize(httpResponse);
        response.setFromNetWork(true);

        proxyHandle.recordTick("fin_msg_cnvt");
        if (!response.isNeedResponseCache()) {
            dealWithResp(httpRequest, response, httpResponse);
        }
        return response;
    }

    /**
     * 控制是否做重定向，默认允许重定向
     *
     * @param isFollowRedirect boolean，是否做重定向
     */
    public void controlRedirects(boolean isFollowRedirect) {
        // Takes effect on later send calls, since each send builds a new client from the current
        // value.
        this.redirects = isFollowRedirect;
    }

    public abstract void dealWithResp(HttpRequest httpRequest, Response response, String httpResponseString);

    public abstract Response getCacheData(HttpRequest httpRequest, Event event) throws IOException;

    public abstract ValueHolder<String> getParser();

    /**
     * Reads the shared MaterialsUpdateTime, or uses -1 when the key is null or empty or the stored
     * string is empty, parses it, and subtracts EXPIRES_TIME.
     */
    private long getCacheTime(String cacheKey) {
        String cacheExpires = String.valueOf(-1L);
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheExpires = PreferenceCache.getString("MaterialsUpdateTime", String.valueOf(-1L), null);
            if (TextUtils.isEmpty(cacheExpires)) {
                cacheExpires = String.valueOf(-1L);
            }
        }
        // EXPIRES_TIME is 1000 × 60 × 30 = 1,800,000 ms; if parseLongTime returns 1,000,000, the
        // difference is -800,000 and is clamped to 0.
        long cacheTime = TimeUtils.parseLongTime(cacheExpires) - EXPIRES_TIME;
        if (cacheTime <= 0) {
            cacheTime = 0;
        }
        return cacheTime;
    }
}
