package com.huawei.hms.videoeditor;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.huawei.hms.network.file.api.RequestManager;
import com.huawei.hms.videoeditor.common.network.http.ability.component.init.HVIAbilitySDK;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailDecoder;
import com.huawei.hms.videoeditor.sdk.render.SecretKeyManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The HVEEditorLibraryApplication provides global context access and app initialization functions.
 */
@KeepOriginalForApp
public class HVEEditorLibraryApplication implements Initializer<Object> {

    /**
     * TAG for logging
     */
    private static final String TAG = "HVEEditorLibraryApplication";

    /**
     * Application context
     */
    private static Context applicationContext = null;

    /**
     * Security manager instance
     */
    private SecretKeyManager securityManager;

    /**
     * Work key for secure operations
     */
    private static byte[] sDataEn;

    /**
     * Initialization vector for decryption operations
     */
    private static byte[] sDataDeIv;

    /**
     * Initialization vector for encryption operations
     */
    private static byte[] sDataEnIv;

    /**
     * Returns the singleton instance of HVEEditorLibraryApplication
     *
     * @return The singleton instance
     */
    public static HVEEditorLibraryApplication getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Singleton implementation using the initialization-on-demand holder pattern.
     * The instance is only created when the getInstance() method is called.
     */
    public static final class InstanceHolder {
        /**
         * The JVM creates this when InstanceHolder is first touched, which makes creation lazy and
         * thread-safe. androidx.startup builds its own instance reflectively to call create(), and
         * that is a different object from this one.
         */
        public static HVEEditorLibraryApplication instance = new HVEEditorLibraryApplication();
    }

    /**
     * Initializes application context and required components
     *
     * @param context The base context
     * @return The initialized object
     */
    @NonNull
    @Override
    public Object create(@NonNull Context context) {
        SmartLog.d(TAG, "create start.");
        // The guard keeps a second initializer run from re-initialising the shared SDK context.
        if (!HVIAbilitySDK.isContextInit()) {
            HVIAbilitySDK.initContext(context);
        }
        // The application context is stored so the static field never holds a shorter-lived
        // context.
        setContext(context.getApplicationContext());
        AppUtilContext.init(context.getApplicationContext());
        // Cache setup runs on a pool thread, so create() can return before HmcThumbnailDecoder has
        // its cache directory.
        createExternalCache(context);
        RequestManager.init(context);
        // The returned object carries no data. It only satisfies the Initializer contract, which
        // requires a non-null result.
        return new Object();
    }

    /**
     * This method creates a background thread for external cache setup
     * including directory creation and HmcThumbnailDecoder configuration.
     *
     * @param context The NonNull Context object for accessing application resources
     */
    private void createExternalCache(@NonNull Context context) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new CacheDirSetupTask(context));
    }

    /**
     * Inner class for cache directory setup
     */
    public static final class CacheDirSetupTask implements Runnable {
        private final Context context;

        public CacheDirSetupTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        public final void run() {
            // getExternalCacheDir() returns null when external storage is unavailable. In that
            // case the internal cache directory is used instead.
            File cacheDirectory = context.getExternalCacheDir();
            if (cacheDirectory == null) {
                SmartLog.i(TAG, "getExternalCacheDir return null");
                cacheDirectory = context.getCacheDir();
            }
            // mkdirs() is tried only when the directory is missing. A failure is only logged, and
            // the path is still handed to the decoder.
            boolean created = cacheDirectory.exists() || cacheDirectory.mkdirs();
            if (!created) {
                SmartLog.d(TAG, "mkdirs is fail");
            }
            try {
                // If resolving the canonical path throws, the decoder's cache directory is never
                // set.
                HmcThumbnailDecoder.setAppCacheDir(cacheDirectory.getCanonicalPath());
            } catch (IOException e) {
                SmartLog.e(TAG, "getCanonicalPath failed!");
            }
        }
    }


    /**
     *  Retrieves the global application context.
     *
     * @return Application context
     */
    @KeepOriginalForApp
    public static Context getContext() {
        return applicationContext;
    }

    /**
     *
     * Sets the application context for global use.
     *
     * @param context Application-level context
     */
    @KeepOriginalForApp
    public static void setContext(Context context) {
        applicationContext = context;
    }

    /**
     * Returns dependencies of this initializer
     *
     * @return dependent Initializer instance List
     */
    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // With no dependencies, androidx.startup may run this initializer before any other.
        return Collections.emptyList();
    }

    /**
     * Loads the work key and initialization vectors in the background
     */
    public void initData() {
        // This needs setContext() to have run first, because getContext().getPackageName() is
        // called on the worker thread. Until the task finishes, the getters below return empty
        // arrays.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                securityManager = new SecretKeyManager(getContext(), getContext().getPackageName(),
                    false);
                // The key and both IVs are read first and then published together under the class
                // lock, so a reader never sees the key set while the IVs are still null.
                byte[] workKey = securityManager.getWorkKey();
                byte[] enIv = securityManager.getOrCreateRootIv();
                byte[] deIv = securityManager.getRootIv();
                synchronized (HVEEditorLibraryApplication.class) {
                    sDataEn = workKey;
                    sDataEnIv = enIv;
                    sDataDeIv = deIv;
                }
            }
        });
    }

    /**
     * Get a copy of the work key
     */
    public static synchronized byte[] getmDataEn() {
        // An empty array means initData() has not completed. The clone keeps callers from altering
        // the stored key.
        if (sDataEn == null) {
            return new byte[0];
        }
        return sDataEn.clone();
    }

    /**
     * Get the initialization vector for decryption operations
     */
    public static synchronized byte[] getmDeDataEnIv() {
        if (sDataDeIv == null) {
            return new byte[0];
        }
        return sDataDeIv.clone();
    }

    /**
     * Get the initialization vector for encryption operations
     */
    public static synchronized byte[] getmEnDataEnIv() {
        if (sDataEnIv == null) {
            return new byte[0];
        }
        return sDataEnIv.clone();
    }
}
