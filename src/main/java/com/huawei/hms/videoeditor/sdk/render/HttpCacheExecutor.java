/*
 * Answers an HTTP request from its on-disk cache. It finds the cache file for the request's cache
 * key, reads it as UTF-8 text, decrypts it when the request asks for encrypted caching, and hands
 * the body to the caller's converter. Timing ticks are recorded around the conversion through the
 * wrapped delay analyzer. When no usable cache file exists the converter is still called, with a
 * null body.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheFileManager;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class HttpCacheExecutor<E extends InnerEvent, R extends InnerResponse> {
    private final HttpRequest request;

    private ProxyHandle tickRecorder;

    public HttpCacheExecutor(HttpRequest request, DelayAnalyzer analyzer) {
        this.request = request;
        this.tickRecorder = ProxyHandle.wrap(analyzer);
    }

    /**
     * Run cache task
     *
     * @param objectConverter object converter for encode/ decode
     * @return response converted from the cached body
     */
    public R executeWithCache(IMessageConverter<E, R, HttpRequest, String> objectConverter) throws IOException {
        String cacheResponseBody = null;
        R result;
        // A missing converter is rejected before any file access happens.
        if (objectConverter == null) {
            throw new IOException("Null object converter input");
        }

        String cacheKey = this.request.getCacheKey();
        boolean needEncryptCache = this.request.isNeedEncryptCache();

        File file = CacheFileManager.getInstance().getCache().getCacheFile(cacheKey);
        if (file.exists()) {
            SmartLog.d("HttpCache", "doCacheLoading,read file");
            FileInputStream fileInputStream = null;
            BufferedInputStream bis = null;

            try {
                // Files of 5242880 bytes or more are not read; the body then stays null, just as
                // when no file exists.
                if (file.length() >= 5242880L) {
                    SmartLog.w("HttpCache", "invalid cache file!");
                } else {
                    fileInputStream = new FileInputStream(file);
                    bis = new BufferedInputStream(fileInputStream);
                    // readStreamAsString closes the stream it is given, which also closes the
                    // underlying file stream.
                    cacheResponseBody = readStreamAsString(bis);
                    SmartLog.d("HttpCache", "isNeedEncryptCache: " + needEncryptCache);
                    cacheResponseBody = needEncryptCache
                            ? AesStringDecrypter.decryptHexString(cacheResponseBody, KeyProvider.getBytes())
                            : cacheResponseBody;
                }
            } catch (FileNotFoundException e) {
                // Only a missing file is caught here. Any other IOException from reading
                // propagates to the caller, after the finally block has run.
                SmartLog.e("HttpCache", "load cache error，file invalid!");
            } finally {
                CloseUtils.close(fileInputStream);
                CloseUtils.close(bis);
            }
        }

        // The two ticks bracket only the conversion, so the interval between them measures
        // decoding of the cached body.
        this.tickRecorder.recordTick("recv_resp_poit");
        result = objectConverter.convertResp(cacheResponseBody);
        if (result != null) {
            // The body size is taken from the cached text, which may be null when nothing was
            // read.
            result.safeSetBodySize(cacheResponseBody);
        }
        this.tickRecorder.recordTick("fin_msg_cnvt");
        return result;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes as UTF-8. The input
     * stream is closed in every case, including when reading throws.
     */
    public static String readStreamAsString(InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream out = null;
        try {
            int counts;
            out = new ByteArrayOutputStream(4096);
            while ((counts = in.read(buf)) > 0) {
                out.write(buf, 0, counts);
            }
            return out.toString("UTF-8");
        } finally {
            CloseUtils.close(in);
            CloseUtils.close(out);
        }
    }
}
