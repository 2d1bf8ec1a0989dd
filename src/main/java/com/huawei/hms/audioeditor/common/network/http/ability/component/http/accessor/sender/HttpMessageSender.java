/*
 * Runs the HTTP sending pipeline. send turns an InnerEvent2 into an HttpRequest through the
 * converter, then picks a path from the event's data-from code. A cache-only request is answered
 * by the subclass's getCacheData. A network request whose cached entry exists, and whose stored
 * materials update time is still later than now, gets a synthetic response with no network call.
 * Otherwise an HttpExecutor runs the request with the subclass's parser, and the converted
 * response is checked, stamped and handed to dealWithResp. Subclasses supply the parser, the
 * storing of responses and the reading of cached data.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.sender;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.NetworkException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.ParameterException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.DefaultAccessor;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpExecutor;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ServiceLocator;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.constants.DataFromKeys;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.RequestAttributes;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.TypedResponse;
import com.huawei.hms.audioeditor.common.network.http.ability.component.store.sp.SPStoreUtil;
import com.huawei.hms.audioeditor.common.utils.HwJsonObject;
import com.huawei.hms.audioeditor.common.utils.TimeUtils;
import com.huawei.hms.audioeditor.sdk.c.PerformanceTracker;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.util.List;

/**
 * http消息发送器
 *
 */
public abstract class HttpMessageSender extends MessageSender {

    private static final String TAG = "HttpMessageSender";
    /*
     * 缓存时间3000*60*10ms
     */
    private static final long EXPIRES_TIME = 1800000;
    /**
     * Key of the only field placed in the synthetic JSON response that is built while the cache is
     * still fresh.
     */
    private static final String RETCODE = "retCode";
    /**
     * Defaults to allowing redirects; it is read on each call to send, so changing it affects only
     * later requests.
     */
    private boolean redirects = true;

    /**
     * 开发者需要传入MessageConvertor，本构造函数使用了默认的
     * MessageContext
     *
     * @param protocolNegotiate IMessageConverter
     */
    public HttpMessageSender(IMessageConverter<InnerEvent2, ResponseBase, HttpRequest, String> protocolNegotiate) {
        // The converter is passed through a raw cast so that its String and HttpRequest type
        // arguments fit the base class's Object-typed field; send later casts the converted event
        // back to HttpRequest.
        super(new DefaultAccessor(), (IMessageConverter) protocolNegotiate);
    }

    /**
     * 构造函数
     *
     * @param messageContext   消息实体
     * @param messageConvertor Message转换类
     */
    public HttpMessageSender(DefaultAccessor messageContext,
        IMessageConverter<InnerEvent2, ResponseBase, HttpRequest, String> messageConvertor) {
        super(messageContext, (IMessageConverter) messageConvertor);
    }

    /**
     * 控制请求是否自动重定向，true表示允许重定向，false表示不允许重定向
     *
     * @param redirects boolean
     */
    public void controlRedirects(boolean redirects) {
        this.redirects = redirects;
    }

    /**
     * 获取响应解析器
     *
     * @return 解析器
     */
    public abstract TypedResponse<String> getParser();

    /**
     * 处理网络请求返回
     *
     * @param request      网络请求
     * @param response     解析后的response
     * @param responseText 解析器返回的原始response
     */
    public abstract void dealWithResp(HttpRequest request, ResponseBase response, String responseText);

    /**
     * 获取缓存数据
     *
     * @param request      网络请求
     * @param innerEvent2 消息Events
     * @return responseBase
     * @throws IOException 异常
     */
    public abstract ResponseBase getCacheData(HttpRequest request, InnerEvent2 innerEvent2)
        throws IOException;

    /**
     * Derives the cache time reported on cache-based responses: the stored materials update time
     * minus 1,800,000, floored at 0. An empty cacheKey or an empty stored value leaves the string
     * "-1". For example, a parsed value of 2,000,000 gives 200,000, while any parsed value up to
     * 1,800,000 gives 0.
     */
    private long getCacheTime(String cacheKey) {
        String updateTime1 = String.valueOf(-1L);
        if (!TextUtils.isEmpty(cacheKey)
            && !TextUtils.isEmpty(SPStoreUtil.getString("MaterialsUpdateTime",
            String.valueOf(-1L), null))) {
            updateTime1 = SPStoreUtil.getString("MaterialsUpdateTime",
                String.valueOf(-1L), null);
        }
        long updateTime = TimeUtils.parseLongTime(updateTime1);
        long cacheTime = updateTime - EXPIRES_TIME;
        return cacheTime > 0 ? cacheTime : 0;
    }
    /**
     * Entry point from the base class; the cast throws ClassCastException if the argument is not
     * an InnerEvent2.
     */
    @Override
    public Object send(Object eventObj)
        throws IOException, ParameterException, NetworkException {
        return send((InnerEvent2) eventObj);
    }

    /**
     * Returns a cached, synthetic or network response. Throws IOException when no converter is set
     * and NetworkException with code -4 when offline, and passes on whatever the executor and the
     * converter throw.
     */
    public ResponseBase send(InnerEvent2 innerEvent2) throws IOException, ParameterException,
        NetworkException {
        IMessageConverter<InnerEvent2, ResponseBase, Object, Object> messageConvertor = getMessageConvertor();
        if (messageConvertor == null) {
            throw new IOException("No message converter!");
        }

        // The marks below note the end of each stage on a tracker built from the event's delay
        // analyzer.
        PerformanceTracker performanceTracker = PerformanceTracker.from(innerEvent2.getDelayAnalyzer());
        HttpRequest request = (HttpRequest) messageConvertor.convertEvent(innerEvent2);
        performanceTracker.mark("fin_req_cnvt_poit");
        String cacheKey = request.getCacheKey();
        // 纯缓存走纯缓存模式
        if (innerEvent2.getDataFrom() == DataFromKeys.FROM_CACHE) {
            // Cache time is computed before the read. If getCacheData returns null, the request
            // falls through to the network path instead of failing, while an exception from it
            // ends the call.
            long cacheTime = getCacheTime(cacheKey);
            ResponseBase data = getCacheData(request, innerEvent2);

            if (data != null) {
                data.setCacheTime(cacheTime);
                data.setFromNetWork(false);
                return data;
            }
        }

        // 网络模式下，若缓存尚未过期则直接返回未过期的响应
        if (innerEvent2.getDataFrom() == DataFromKeys.FROM_NETWORK) {
            // Reached only with FROM_NETWORK and a non-null key that CacheHelper reports as
            // cached; FORCE_NETWORK and other codes go straight to the network.
            if (cacheKey != null && CacheHelper.getInstance().getCacheData(cacheKey)) {
                // Same preference read as in getCacheTime, but the raw string is kept so it can be
                // compared with the current time.
                String cacheExpires = String.valueOf(-1L);
                if (!TextUtils.isEmpty(cacheKey)
                    && !TextUtils.isEmpty(SPStoreUtil.getString("MaterialsUpdateTime",
                    String.valueOf(-1L), null))) {
                    cacheExpires = SPStoreUtil.getString("MaterialsUpdateTime",
                        String.valueOf(-1L), null);
                }
                long cacheTime = getCacheTime(cacheKey);
                // Formats the current time as yyyyMMddHHmmss so that the two values can be
                // compared as strings.
                String curTime = TimeUtils.formatTimeByUS(System.currentTimeMillis(), "yyyyMMddHHmmss");
                Log.i("HttpClient", innerEvent2.getInterfaceName() + " cacheExpires: " + cacheExpires + ", curTime: "
                    + curTime);
                // This is a plain string comparison, which matches time order only when both
                // strings share the fourteen-digit layout. With the default "-1", '-' sorts before
                // every digit, so compareTo is negative and the request goes on to the network.
                if (cacheExpires != null && curTime != null && cacheExpires.compareTo(curTime) > 0) {
                    String errorCode = String.valueOf(900007);
                    Log.w("HttpClient", innerEvent2.getInterfaceName() + " request is not expired, errorCode = "
                        + errorCode);
                    performanceTracker.mark("recv_resp_poit");
                    HwJsonObject object = new HwJsonObject();
                    object.put(RETCODE, errorCode);
                    // The converter builds a response from a JSON body that holds only retCode
                    // 900007; body sizes are zeroed because nothing was downloaded.
                    ResponseBase response = messageConvertor.convertResp(object.toString());
                    response.setCacheTime(cacheTime);
                    response.setBodySize(0L);
                    response.setBodyByteSize(0);
                    performanceTracker.mark("fin_msg_cnvt");
                    response.setFromNetWork(true);
                    return response;
                }
            }
        }

        if (!NetworkUtil.isNetworkConnected()) {
            //网络未连接，直接抛出异常
            throw new NetworkException(-4, "No network");
        }

        // A missing context is replaced with an empty RequestAttributes, so the executor always
        // receives one.
        RequestAttributes messageContext = getMessageContext();
        if (messageContext == null) {
            messageContext = new RequestAttributes();
        }

        // Finds this process's name by matching its pid in the running-process list. The name is
        // used only in the debug log below, and it stays empty when the ActivityManager or the
        // list is unavailable.
        int myPid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = ServiceLocator.getService(
            Context.ACTIVITY_SERVICE,
            ActivityManager.class);
        if (manager == null) {
            SmartLog.e("CommonUtils", "getProcessName: activitymanager is null.");
        }else{
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process != null && process.pid == myPid) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "processName: " + processName);
        request.setDelayAnalyzer(innerEvent2.getDelayAnalyzer());
        HttpExecutor sender = new HttpExecutor(request, messageContext);
        // 控制请求是否重定向
        sender.followRedirects(redirects);
        // Runs the HTTP call within this method and returns the body as text, decoded by the
        // subclass's parser.
        String responseText = sender.execute(getParser());
        performanceTracker.mark("recv_resp_poit");
        ResponseBase response = messageConvertor.convertResp(responseText);
        // checkResp sees the event and the converted response before any stamping; anything it
        // throws propagates, so the response is neither returned nor cached.
        messageConvertor.checkResp(innerEvent2, response);
        // 记录相应的时间
        response.setCacheTime(System.currentTimeMillis());
        // 记录相关的大小接口
        response.safeSetBodySize(responseText);

        // 记录是否为网络请求
        response.setFromNetWork(true);
        performanceTracker.mark("fin_msg_cnvt");

        // isNeedResponseCache为true时直接返回，不进行缓存存储
        if (response.isNeedResponseCache()) {
            return response;
        }
        // dealWithResp runs on the calling thread after the response is fully stamped, so
        // subclasses see the final cache time, sizes and network flag.
        dealWithResp(request, response, responseText);
        return response;
    }
}
