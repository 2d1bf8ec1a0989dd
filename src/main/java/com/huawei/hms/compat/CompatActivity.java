/*
 * An Activity whose getResources, on runtimes below level 17 as reported by FrameworkApi, builds
 * and caches one copy of its Resources over the same assets, metrics and configuration. It then
 * uses reflection to point that copy at this class's class loader. On level 17 or later, the
 * inherited resources are returned unchanged.
 */
package com.huawei.hms.compat;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.huawei.hms.framework.support.FrameworkApi;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import java.lang.reflect.Field;

public class CompatActivity extends Activity {
    private static final String TAG = "CompatActivity";

    /**
     * Cached copy built lazily by getResources. It stays null on level 17 or later, or when the
     * inherited resources are null.
     */
    private Resources mResources;

    public CompatActivity() {}

    // Points the resources' internal class loader at the given one and clears the cached drawable inflater.
    private static boolean injectClassloader(Resources resources, ClassLoader classLoader) {
        // A null loader is refused before any reflection, so the resources are left untouched and
        // false is returned.
        if (null == classLoader) {
            return false;
        }
        try {
            Field classLoaderField = Resources.class.getDeclaredField("mClassLoader");
            classLoaderField.setAccessible(true);
            classLoaderField.set(resources, classLoader);

            Field inflaterField = Resources.class.getDeclaredField("mDrawableInflater");
            inflaterField.setAccessible(true);
            inflaterField.set(resources, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the loader field is set but the inflater field lookup then fails, the loader
            // stays changed while false is returned.
            Log.w(TAG, CommonUtils.newBuilderWith("injectClassloader error:").append(e.getMessage()).toString());
            return false;
        }

        return true;
    }

    @Override
    public Resources getResources() {
        if (FrameworkApi.VERSION.RUNTIME_INT >= 17) {
            return super.getResources();
        }

        // Returning the cache keeps every caller on one instance, so the injection runs only once.
        if (null != mResources) {
            return mResources;
        }

        final Resources original = super.getResources();
        if (null == original) {
            return null;
        }

        // getConfiguration is delegated so the copy reports whatever configuration the inherited
        // resources currently hold.
        mResources = new Resources(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration()) {
            @Override
            public Configuration getConfiguration(){
                return original.getConfiguration();
            }
        };
        boolean injected = injectClassloader(mResources, CompatActivity.class.getClassLoader());
        // The result is only logged. mResources is cached and returned even when the injection
        // failed.
        Log.d(TAG, "injectClassloader: " + injected);

        return mResources;
    }
}
