/*
 * Concrete HTTP sender that adds a string parser, cache reads and cache writes to the base send
 * flow. HttpMessageSender.send calls getCacheData for FROM_CACHE events and calls dealWithResp
 * after a network response. Reads go through a fresh HttpCacheExecutor using this sender's
 * converter. Writes first check the response size and free storage. The body is then written by a
 * CacheWriteTask on the thread pool, while the headers are saved through HttpHeaderCacheHelper.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.sender;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheFileManager;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheWriteTask;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.StorageUtils;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.render.DelayAnalyzer;
import com.huawei.hms.videoeditor.sdk.render.ExtendedFilter;
import com.huawei.hms.videoeditor.sdk.render.HttpCacheExecutor;
import com.huawei.hms.videoeditor.sdk.render.HttpHeaderCacheHelper;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.render.StringParser;
import com.huawei.hms.videoeditor.sdk.render.ValueHolder;

import java.io.File;
import java.io.IOException;

/**
 * 通用的消息发送器
 *
 */
@KeepOriginal
public class CommonMessageSender<Event extends InnerEvent, Response extends InnerResponse>
    extends HttpMessageSender<Event, Response> {

    /**
     * Headroom added to the response length in the free-storage check; a 1000-character response
     * needs room for 2024 in the units StorageUtils.isHaveStorageSize uses.
     */
    private static final int STORAGE_REMAIN_PROTECTED_SIZE = 1024;

    public StringParser buildParser() {
        return new StringParser();
    }

    @Override
    public ValueHolder<String> getParser() {
        // The cast through the raw ValueHolder lets the StringParser from buildParser be returned
        // as ValueHolder<String>; subclasses can override buildParser to supply a different
        // parser.
        return (ValueHolder<String>) (ValueHolder) buildParser();
    }

    /**
     * 从缓存中拿请求结果
     *
     * @param innerHttpRequest HttpRequest, 请求
     * @param analyzer Delay analyzer, request delay analyze thing
     * @return Response
     * @throws IOException IOException
     */
    private Response makeInnerResponseFromCache(HttpRequest innerHttpRequest, DelayAnalyzer analyzer)
            throws IOException {
        // A new executor is built for each read, bound to this request and the event's delay
        // analyzer; the converter turns the cached text into a Response.
        HttpCacheExecutor<Event, Response> executor = new HttpCacheExecutor<>(innerHttpRequest, analyzer);
        return executor.executeWithCache(getMessageConvertor());
    }

    @Override
    public void dealWithResp(HttpRequest request, Response response, String responseString) {
        try {
            // Only successful responses to requests marked for caching are written; a null cache
            // key also stops the write.
            if (request.isNeedCache() && response.isResponseSuccess()) {
                SmartLog.i("HttpCache", "try to cache response.");
                String cacheKey = request.getCacheKey();
                if (cacheKey == null) {
                    return;
                }

                File file = CacheFileManager.getInstance().getCache().getCacheFile(cacheKey);

                // The limit counts characters of the string, not bytes; 5242880 is 5 × 1024 ×
                // 1024, so a 6,000,000-character body is not cached.
                int responseSize = responseString.length();
                if (responseSize >= 5242880) {
                    SmartLog.w("HttpCache", "responseSize:" + responseSize
                            + " is equal or greater than MAX_FILE_SIZE:5242880, do not cache this response.");
                    return;
                }

                // 保证文件存储时留有剩余空间
                if (!StorageUtils.isHaveStorageSize(STORAGE_REMAIN_PROTECTED_SIZE + responseSize)) {
                    SmartLog.w("HttpCache", "no enough space to cache response.");
                    return;
                }
                // The body is written on a pool thread, so this method returns before the file
                // exists; the headers are saved synchronously right after the task is submitted.
                ThreadPoolUtil.submit(new CacheWriteTask(responseString,
                        file, request.isNeedEncryptCache()));
                HttpHeaderCacheHelper.getInstance().saveHeaders(cacheKey, responseString);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so a caching problem never fails the request
            // that produced the response.
            SmartLog.e("HttpCache", "error in cache saving.", e);
        }
    }

    /**
     * 获取缓存数据
     *
     * @param request Request
     * @param event Inner Event
     * @return Response
     * @throws IOException IOException
     */
    @Override
    public Response getCacheData(HttpRequest request, Event event) throws IOException {
        // Requests not marked for caching are rejected up front, with the event id in the message.
        if (request == null || !request.isNeedCache()) {
            throw new IOException(MessageBuilder.create("This request is not a cached request! ")
                    .append(event.getEventId()).toString());
        }
        try {
            SmartLog.i("HttpClient", event.getInterfaceName() + " load from cache.");
            return makeInnerResponseFromCache(request, event.getDelayAnalyzer());
        } catch (Exception e) {
            SmartLog.e("HttpClient", MessageBuilder.create("Http-CacheException ")
                    .append(event.getEventId()).toString(), e);
            // Every read failure, runtime exceptions included, is rethrown as a plain IOException;
            // the original cause appears only in the log.
            throw new IOException("read cache exception!");
        }
    }

    public CommonMessageSender(ExtendedFilter messageContext,
                               IMessageConverter<Event, Response, HttpRequest, String> messageConvertor) {
        super(messageContext, messageConvertor);
    }

    /**
     * The base constructor supplies a new ExtendedFilter as the message context.
     */
    public CommonMessageSender(IMessageConverter<Event, Response, HttpRequest, String> messageConvertor) {
        super(messageConvertor);
    }
}
