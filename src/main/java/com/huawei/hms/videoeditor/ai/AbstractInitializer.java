/*
 * Resolves a context and a delegate object for a loadable feature module. initial must run first,
 * because it stores the application context that every later lookup starts from. getDynamicContext
 * returns that application context when a local module descriptor reports a version above zero.
 * Otherwise it asks DynamicLoader to build a module context from modelPath and caches it.
 * getDynamicDelegate loads the subclass's creator class through that context's class loader, wraps
 * the new instance with generateDynamicDelegateBridge and caches the result. release clears both
 * caches so the next calls resolve them again.
 */
package com.huawei.hms.videoeditor.ai;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.loader.DynamicLoader;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.lang.reflect.Field;

public abstract class AbstractInitializer implements IInitializer {
    private static final String TAG = "AbstractInitializer";
    private static final int MAX_MODULE_NAME_LEN = 256;
    private Context mApplicationContext;
    private volatile Context mDynamicContext;
    private volatile IInterface mDynamicDelegate;
    private String modelPath;

    @Override
    public void initial(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("applicationContext can't be null");
        }
        Context appContext = context.getApplicationContext();
        // getApplicationContext can return null, for example on a context that is not yet
        // attached, so the passed context is kept instead.
        this.mApplicationContext = appContext != null ? appContext : context;
    }

    @Override
    public Context getDynamicContext() {
        if (mDynamicContext != null) {
            return mDynamicContext;
        } else {
            // The local version is not cached, so this class lookup repeats on every call that
            // returns the application context. modelPath comes from setModelPath and is null if
            // that was never called.
            if (getLocalVersion(mApplicationContext, getModuleName()) > 0) {
                return mApplicationContext;
            } else {
                mDynamicContext = DynamicLoader.getInstance().createModuleContext(mApplicationContext, modelPath);
            }
            return mDynamicContext;
        }
    }

    @Override
    public IInterface getDynamicDelegate() {
        if (mDynamicDelegate != null) {
            return mDynamicDelegate;
        }
        Context context = getDynamicContext();
        if (context == null) {
            return null;
        }
        try {
            Class<?> dynamicDelegate = context.getClassLoader().loadClass(getCreatorClass());
            // The creator class needs an accessible no-argument constructor and must produce an
            // IBinder. Any failure in loading, creating, casting or bridging is logged and leaves
            // the cache unset, so null is returned and the next call tries again.
            mDynamicDelegate = generateDynamicDelegateBridge((IBinder) dynamicDelegate.newInstance());
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getDynamicDelegate Exception e: ", e, TAG);
        }
        return mDynamicDelegate;
    }

    @Override
    public void release() {
        releaseDynamicContext();
        releaseDynamicDelegate();
    }

    public void releaseDynamicDelegate() {
        this.mDynamicDelegate = null;
    }

    public void releaseDynamicContext() {
        this.mDynamicContext = null;
    }

    public int getLocalVersion(Context context, String moduleName) {
        // Only names of 1 to 256 characters are looked up; a null context or an out-of-range
        // length yields version 0, the same as a module that is not present.
        if (context == null || moduleName.length() == 0 || moduleName.length() > MAX_MODULE_NAME_LEN) {
            SmartLog.e(TAG, "Invalid context or moduleName.");
            return 0;
        }
        try {
            String descriptorClassName = "com.huawei.hms.feature.dynamic.descriptors." + moduleName + ".ModuleDescriptor";
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                context = appContext;
            }
            Class<?> descriptor = context.getClassLoader().loadClass(descriptorClassName);
            Field field = descriptor.getDeclaredField("MODULE_VERSION");
            // A null target works only for a static field; a non-static or non-int MODULE_VERSION
            // throws, is caught below and gives 0.
            return field.getInt(null);
        } catch (ClassNotFoundException e) {
            SmartLog.w(TAG, "Cannot find the class of module descriptor for " + moduleName);
        } catch (Exception e) {
            SmartLog.w(TAG, "Get local module info failed.", e);
        }
        return 0;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public abstract IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception;

    public abstract String getCreatorClass();

    public abstract int getMinApkVersion();

    public abstract String getModuleName();
}
