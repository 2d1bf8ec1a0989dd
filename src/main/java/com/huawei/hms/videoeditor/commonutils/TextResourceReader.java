/*
 * Reads a whole text file as UTF-8 into one string, line by line, and ends every line with a
 * single '\n'. A null or missing file gives an empty string. A failure while opening or reading is
 * logged, and whatever lines were read before it are returned.
 */
package com.huawei.hms.videoeditor.commonutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 文本资源读取工具
 *
 */
public class TextResourceReader {
    private static final String TAG = "TextResourceReader";

    /**
     * 将文本文件转换成字符串
     *
     * @param file 文本文件
     * @return 返回字符串对象，文件不存在时返回空字符串，读取出错时返回已读取的内容
     */
    public static String readTextFileFromResource(File file) {
        if (file == null || !file.exists()) {
            return "";
        }

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder body = new StringBuilder();

        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);

            String nextLine;
            // readLine strips "\n", "\r" or "\r\n", and the loop then adds '\n' after each line,
            // even the last one. For example, a file holding "a\r\nb" comes back as "a\nb\n".
            while ((nextLine = reader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            // This catch covers failures while opening and while reading. body keeps the lines
            // already appended, and the method still returns them below.
            SmartLog.e(TAG, "Could not open file:" + file);
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // others from being closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }
        return body.toString();
    }
}
