/*
 * Reads a text file from the app's assets as UTF-8 and returns it line by line, each line ending
 * in a newline; on an I/O failure it logs the error and returns an empty string.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class AssetShaderReader {
    public static String readAssetText(Context context, String path) {
        String sb;
        // try-with-resources closes both the reader and the asset stream, whether reading succeeds
        // or throws.
        try (InputStream open = context.getAssets().open(path);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, StandardCharsets.UTF_8))) {
            StringBuilder sb3 = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb3.append(readLine);
                    // readLine strips line terminators, so a newline is added after every line,
                    // the last one included; CRLF input therefore comes back as LF.
                    sb3.append("\n");
                } else {
                    sb = sb3.toString();
                    break;
                }
            }
            return sb;
        } catch (IOException e) {
            IoExceptionLogger.logIoException(e, StringBuilders.create(""), "ShaderHelper");
            return "";
        }
    }
}
