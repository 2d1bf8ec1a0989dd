/*
 * Runnable that writes one string to one cache file, encrypting it with AES under KeyProvider's
 * key when asked, so the write can run off the caller's thread. It creates the parent folder if
 * needed, resolves the canonical path and overwrites any existing file there. Failures are logged,
 * and the task then ends without rethrowing.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.AesEncrypter;
import com.huawei.hms.videoeditor.sdk.render.KeyProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class CacheWriteTask implements Runnable {
    private String content;

    private File file;
    private boolean encrypt;

    public CacheWriteTask(String content, File file, boolean encrypt) {
        this.content = content;
        this.file = file;
        this.encrypt = encrypt;
    }

    @Override
    public void run() {
        PrintWriter printWriter = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            // A null target makes the task a no-op, since there is nowhere to write.
            if (file == null) {
                return;
            }
            File cacheDir = file.getParentFile();
            // A failed mkdirs is only logged; the write still goes ahead and then fails in the
            // FileOutputStream constructor, landing in the FileNotFoundException handler below.
            if (cacheDir != null && !cacheDir.exists() && !cacheDir.mkdirs()) {
                SmartLog.w("HttpCache", "cache dir missing, and cant not creat!");
            }

            String canonicalPath = null;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                SmartLog.w("HttpCache", "CanonicalPath is not avaliable.");
                // The empty path is the signal that skips the write entirely below.
                canonicalPath = "";
            }

            if (!TextUtils.isEmpty(canonicalPath)) {
                // Opening the stream truncates any previous content, so each run replaces the
                // cached body rather than appending to it.
                outputStream = new FileOutputStream(canonicalPath);
                outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                printWriter = new PrintWriter(outputStreamWriter);
                // PrintWriter does not throw on write errors, so a failed write here goes
                // unreported.
                printWriter.print(encrypt ? AesEncrypter.encrypt(content, KeyProvider.getBytes()) : content);
            }
        } catch (FileNotFoundException e) {
            SmartLog.e("HttpCache", "save cache error,file invalid!");
        } catch (UnsupportedEncodingException e) {
            SmartLog.e("HttpCache", "save cache error，UnsupportedEncodingException.", e);
        } finally {
            // The PrintWriter is closed first so that its buffered text is flushed through the
            // writer into the file before the underlying stream is closed.
            CloseUtils.close(printWriter);
            CloseUtils.close(outputStreamWriter);
            CloseUtils.close(outputStream);
        }
    }
}
