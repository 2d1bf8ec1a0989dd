/*
 * Concrete sender that adds disk and memory caching to the HTTP pipeline and parses response
 * bodies as plain strings. After a successful network response for a request marked for caching,
 * dealWithResp queues an asynchronous file write and puts the text into the in-memory cache.
 * getCacheData later rebuilds a response from the cache through CacheReader, using the same
 * converter that handles network responses. The cache file location comes from the
 * CacheFileManager strategy, keyed by the request's cache key.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.sender;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.DefaultAccessor;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheFileManager;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheReader;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheWriteTask;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.MemoryCache;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.TypedResponse;
import com.huawei.hms.audioeditor.common.utils.StorageUtils;
import com.huawei.hms.audioeditor.common.utils.ThreadPoolUtil2;
import com.huawei.hms.audioeditor.sdk.c.DelayAnalyzer;
import com.huawei.hms.audioeditor.sdk.c.StringParser;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;

@KeepOriginal
public class CommonMessageSender extends HttpMessageSender {

    /**
     * Extra amount required on top of the response length when checking free storage; for example,
     * a 2,000-character response needs room for 3,048.
     */
    private static final int STORAGE_REMAIN_PROTECTED_SIZE = 1 * 1024;

    /**
     * 构造函数
     *
     * @param messageConvertor InnerEvent2与ResponseBase转换器
     */
    public CommonMessageSender(IMessageConverter<InnerEvent2, ResponseBase, HttpRequest, String> messageConvertor) {
        super(messageConvertor);
    }

    /**
     * 构造函数
     *
     * @param messageContext   MessageContext对象
     * @param messageConvertor InnerEvent2与ResponseBase转换器
     */
    public CommonMessageSender(DefaultAccessor messageContext,
        IMessageConverter<InnerEvent2, ResponseBase, HttpRequest, String> messageConvertor) {
        super(messageContext, messageConvertor);
    }

    /**
     * Reads through CacheReader with the request's timing recorder and decodes with this sender's
     * converter, so cached and network responses pass through the same converter.
     */
    private ResponseBase makeInnerResponseFromCache(HttpRequest request, DelayAnalyzer timeRecorder)
        throws IOException {
        return new CacheReader<>(request, timeRecorder).read(getMessageConvertor());
    }

    @Override
    public TypedResponse<String> getParser() {
        return buildParser();
    }

    /**
     * 处理response
     *
     * @param request      HttpRequest对象
     * @param response     ResponseBase对象
     * @param responseText 响应的字符串结果
     */
    @Override
    public void dealWithResp(HttpRequest request, ResponseBase response, String responseText) {
        try {
            // Only requests marked for caching whose response reports success are stored, so
            // failed responses are never written.
            if (request.isNeedCache() && response.isResponseSuccess()) {
                SmartLog.i("HttpCache", "try to cache response.");
                // 获取cacheKey的文件以及内存对象
                String cacheKey = request.getCacheKey();
                // A request without a cache key has nothing to file the response under, so it is
                // skipped silently.
                if (cacheKey == null) {
                    return;
                }
                CacheFileManager cacheFileManager = CacheFileManager.getInstance();
                File cacheFile = cacheFileManager.getStrategy().getFile(cacheKey);
                // The size checks below use the character count of the text, not an encoded byte
                // length.
                int respSize = responseText.length();

                // 异步存储cacheFile, cacheKey
                if (respSize >= 5242880) {
                    SmartLog.w("HttpCache", "responseSize:" + respSize + " is equal or greater than MAX_FILE_SIZE:"
                        + 5242880 + ", do not cache this response.");
                } else {
                    if (StorageUtils.isHaveStorageSize(respSize + STORAGE_REMAIN_PROTECTED_SIZE)) {
                        // 存储空间足够时才创建异步写缓存任务
                        CacheWriteTask saveTask =
                            new CacheWriteTask(responseText, cacheFile, request.isNeedEncryptCache());
                        ThreadPoolUtil2.submit(saveTask);
                        // The memory entry is added as soon as the write is queued, without
                        // waiting for the file write to finish.
                        MemoryCache.getInstance().put(cacheKey, responseText);
                    } else {
                        SmartLog.w("HttpCache", "no enough space to cache response.");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while caching is only logged, so a caching problem never turns a good
            // network response into an error.
            SmartLog.e("HttpCache", "error in cache saving.", e);
        }
    }

    /**
     * 从缓存中获取数据
     *
     * @param request            HttpRequest对象
     * @param innerEvent2 请求的Event
     * @return 解析后的响应
     * @throws IOException 抛出异常
     */
    @Override
    public ResponseBase getCacheData(HttpRequest request, InnerEvent2 innerEvent2) throws IOException {
        // A null request, or one not marked for caching, is rejected with an IOException naming
        // the event id.
        if (request == null || !request.isNeedCache()) {
            throw new IOException(
                TextBuilder.create("This request is not a cached request! ").append(innerEvent2.getEventId()).toString());
        }
        try {
            SmartLog.i("HttpClient", innerEvent2.getInterfaceName() + " load from cache.");
            return makeInnerResponseFromCache(request, innerEvent2.getDelayAnalyzer());
        } catch (Exception e) {
            SmartLog.e("HttpClient", TextBuilder.create("Http-CacheException ").append(innerEvent2.getEventId())
                .toString(), e);
            // Any read or decode failure is logged with the event id and replaced by a generic
            // IOException, so callers see a single exception type.
            throw new IOException("read cache exception!");
        }
    }

    /**
     * Returns a new StringParser on each call, and getParser is called once per send, so each
     * request gets its own parser instance.
     */
    public StringParser buildParser() {
        return new StringParser();
    }
}
