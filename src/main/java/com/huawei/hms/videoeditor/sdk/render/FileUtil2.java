/*
 * Static helpers that move text between strings and files or app assets, logging rather than
 * throwing on I/O failure. writeContentToFile encodes the text with the platform default charset
 * and passes a byte stream to writeInputStreamToFile, which copies it in 2048-byte chunks and
 * closes both streams. The two readers decode UTF-8 and return an empty string when reading fails.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class FileUtil2 {
    /**
     * Returns true only when the whole copy finished; the destination is overwritten, not appended
     * to.
     */
    public static boolean writeContentToFile(File destinationFile, String fileContent) {
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(fileContent.getBytes(Charset.defaultCharset()));
            writeInputStreamToFile(destinationFile, inputStream);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e("FileUtil", "writeContentToFile failed");
                }
            }
        }
    }

    /**
     * Reads one char at a time, so line breaks are kept; a missing or unreadable file gives an
     * empty string, not null.
     */
    public static String readFileToString(File file) {
        String result = "";
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            int response;
            StringBuilder output = new StringBuilder();
            while ((response = inputReader.read()) != -1) {
                output.append((char) response);
            }
            result = output.toString();
        } catch (IOException e) {
            SmartLog.e("FileUtil", "IOException: " + e.toString());
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    SmartLog.e("FileUtil", "IOException: " + e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Returns null only for a null context; a missing asset gives an empty string. readLine drops
     * line separators, so lines are joined with nothing between them, e.g. lines a and b become
     * ab.
     */
    public static String readAssetsFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        String result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufferReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), StandardCharsets.UTF_8);
            bufferReader = new BufferedReader(inputReader);
            String line;
            StringBuilder output = new StringBuilder();
            while ((line = bufferReader.readLine()) != null) {
                output.append(line);
            }
            result = output.toString();
        } catch (IOException e) {
            SmartLog.e("FileUtil", "readAssetsFile failed");
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    SmartLog.e("FileUtil", "readAssetsFile failed");
                }
            }
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                    SmartLog.e("FileUtil", "readAssetsFile failed");
                }
            }
        }
        return result;
    }

    /**
     * Declared to throw so writeContentToFile can report a failed copy; errors while closing are
     * only logged.
     */
    private static void writeInputStreamToFile(File destinationFile, InputStream inputStream) throws IOException {
        int read;
        byte[] buffer = new byte[2048];
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destinationFile);
            // Each pass writes only the bytes actually read, so a short final chunk is written
            // without padding.
            while ((read = inputStream.read(buffer, 0, 2048)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                SmartLog.e("FileUtil", "writeInputStreamToFile failed");
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    SmartLog.e("FileUtil", "writeInputStreamToFile failed");
                }
            }
        }
    }
}
