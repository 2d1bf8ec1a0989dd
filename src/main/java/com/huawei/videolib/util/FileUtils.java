package com.huawei.videolib.util;

import android.content.Context;
import android.os.Environment;

import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where saved movies go, and copies of assets as plain files.
 */
public final class FileUtils {
    private static final Logger LOG = new Logger("FileUtils");

    /**
     * The folder saved movies are written to.
     */
    public static final File savepath = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VideoEditor");

    private static final String ASSETS_CACHE_DIR = "assets";

    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * A new movie's file name, from the time of the call: "VID_20200101_120000.mp4".
     */
    public static String getCacheFilePath() {
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * The asset copied to the app's cache folder under its own name, copied once; players need a
     * file path.
     */
    public static File copyAssetsResource(Context context, String assetName) {
        File file = new File(new File(context.getCacheDir(), ASSETS_CACHE_DIR), assetName);
        if (file.exists()) {
            return file;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LOG.e("cannot create " + parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            DfxGuard.getPolicy().onWriteDisk();
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            LOG.e("copy asset failed: " + assetName + "." + e.getMessage());
            Utils.closeSilently(out);
            if (file.exists() && !file.delete()) {
                LOG.e("cannot delete " + file);
            }
        } finally {
            Utils.closeSilently(in);
            Utils.closeSilently(out);
        }
        return file;
    }
}
