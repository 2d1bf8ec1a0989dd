/*
 * Loads a cached HTTP response body from the file that the shared FileCache maps to the request's
 * cache key, optionally decrypts it, and hands the text to a caller-supplied converter to build
 * the typed response. Elapsed time is marked on a PerformanceTracker built from the given
 * DelayAnalyzer, once when the body is available and once after conversion. A missing, oversized
 * or unopenable cache file does not stop the flow: the converter is still called, with a null
 * body.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache;

import android.util.Log;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.audioeditor.sdk.c.CipherUtils;
import com.huawei.hms.audioeditor.sdk.c.DelayAnalyzer;
import com.huawei.hms.audioeditor.sdk.c.PerformanceTracker;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * CacheReader
 *
 * @param <iE> iE
 * @param <iR> iR
 */
public class CacheReader<iE extends InnerEvent2, iR extends ResponseBase> {

    /**
     * Supplies both the cache key and the flag saying whether the stored body was written
     * encrypted.
     */
    private final HttpRequest request;

    private PerformanceTracker tracer;

    /**
     * Constructor
     *
     * @param req request information
     * @param holder delay analyzer
     */
    public CacheReader(HttpRequest req, DelayAnalyzer holder) {
        request = req;
        tracer = PerformanceTracker.create(holder);
    }

    /**
     * Loading from cache
     *
     * @param cvt convert
     * @return ResponseBase
     * @throws IOException IOException
     */
    public iR load(IMessageConverter<iE, iR, HttpRequest, String> cvt)
            throws IOException {
        // Checked before any file access, so a null converter fails fast with an IOException
        // instead of reading the cache for nothing.
        if (cvt == null) {
            throw new IOException("Null object converter input");
        }

        // get body json string
        String res = null;
        String cacheKey = request.getCacheKey();
        boolean isNeedEncryptCache = request.isNeedEncryptCache();
        // The key is resolved through the same singleton cache that the write side uses, so reads
        // and writes land on the same file for a given key.
        File file = CacheFileManager.getInstance().getCache().getCacheFile(cacheKey);
        if (file.exists()) {
            Log.d("HttpCache", "doCacheLoading,read file");
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            // Files of 5 * 1024 * 1024 = 5,242,880 bytes or more are skipped and res stays null.
            // Only FileNotFoundException is caught here, so other IOExceptions from reading or
            // decrypting propagate to the caller once the finally block has closed the streams.
            try {
                // Check file size
                if (file.length() >= 5 * 1024 * 1024) {
                    Log.w("HttpCache", "invalid cache file!");
                } else {
                    fis = new FileInputStream(file);
                    bis = new BufferedInputStream(fis);
                    res = readStream(bis);
                    Log.d("HttpCache", "isNeedEncryptCache: " + isNeedEncryptCache);
                    // The key is fetched on each load rather than stored, and decryption runs on
                    // the whole UTF-8 text after it has been read in full.
                    if (isNeedEncryptCache) {
                        String tmpKey = CipherUtils.getKey();
                        res = CipherUtils.decrypt(res, tmpKey);
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e("HttpCache", "load cache error，file invalid!");
            } finally {
                CloseUtils.close(fis);
                CloseUtils.close(bis);
            }
        }

        // Marked even when nothing was read, so the timing points are recorded for every load that
        // gets past the converter check.
        tracer.mark("recv_resp_poit");

        // Body -> Response
        iR resp = cvt.convertResp(res);
        // Skipped when the converter returns null; the converter itself must accept a null body,
        // since that is what it receives on any cache miss.
        if (resp != null) {
            resp.safeSetBodySize(res);
        }

        // report
        tracer.mark("fin_msg_cnvt");

        return resp;
    }

    /**
     * Reads the stream to its end and returns its bytes decoded as UTF-8. It closes the stream it
     * was given, so callers must not reuse it afterwards. A null stream raises
     * IllegalArgumentException rather than IOException.
     */
    public static String readStream(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException("HTTP response stream is null");
        }

        // Bytes are collected in 1024-byte chunks and decoded only once at the end, so a
        // multi-byte UTF-8 character split across two chunks still decodes correctly.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(4096);
            int len;
            while ((len = stream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            return baos.toString("UTF-8");
        } finally {
            CloseUtils.close(stream);
            CloseUtils.close(baos);
        }
    }
}
