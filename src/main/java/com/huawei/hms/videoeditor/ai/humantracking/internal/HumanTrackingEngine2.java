/*
 * A process-wide singleton loads a tracking delegate by reflection from a module context supplied
 * by its Initializer, then forwards calls to it. setContext and setModelPath configure the
 * Initializer. initEngine loads the creator class, gets a delegate and marks the engine ready only
 * when initialize returns Integer 0. The detect paths initialize lazily and turn reflective or
 * runtime failures into an empty list. release destroys the delegate and resets all state, and
 * every public instance method is synchronized on the singleton.
 */
package com.huawei.hms.videoeditor.ai.humantracking.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingFrameParcel;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingOptionsParcel;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingParcel;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs human tracking in the downloaded plugin module ("huawei_module_videoeditor_humantracking").
 * The module's creator hands out a delegate whose initialize / detect / detectWithPoints / destroy
 * take the parcels of humantracking.common. Without the module initEngine answers -1 and detection
 * gives no result.
 */
public class HumanTrackingEngine2 {
    private static final String TAG = "HumanTracking_SDK_HumanTrackingEngine";

    private static final HumanTrackingEngine2 INSTANCE = new HumanTrackingEngine2();

    private final Initializer initializer = new Initializer();

    /**
     * True only after initialize returned 0; guards the early return in initEngine and the destroy
     * call in release.
     */
    private boolean initialized = false;

    private Object delegate;

    public static HumanTrackingEngine2 getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        initializer.initial(context);
    }

    public synchronized void setModelPath(String modelPath) {
        initializer.setModelPath(modelPath);
    }

    public synchronized int initEngine(HumanTrackingOptionsParcel options) {
        // Later calls return 0 without building a new delegate, so options passed after the first
        // success are not reapplied.
        if (initialized) {
            return 0;
        }
        Context moduleContext = initializer.getDynamicContext();
        if (moduleContext == null) {
            SmartLog.e(TAG, "initEngine|module is not available!");
            return -1;
        }
        try {
            // Loading through the module's class loader lets the creator's classes resolve inside
            // the module; the creator is built by its no-argument constructor and asked for a
            // fresh delegate.
            Class<?> creator = moduleContext.getClassLoader().loadClass(initializer.getCreatorClass());
            delegate = creator.getMethod("newHumanTrackingDelegate").invoke(creator.newInstance());
            Object ret = call("initialize", new Class<?>[] {Context.class, HumanTrackingOptionsParcel.class},
                moduleContext, options);
            // Any other return, including null or a non-Integer, leaves the engine uninitialized,
            // so the next call retries from scratch.
            initialized = ret instanceof Integer && (Integer) ret == 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            SmartLog.e(TAG, "initEngine|has exception: " + e);
        }
        return initialized ? 0 : -1;
    }

    public synchronized List<HumanTrackingParcel> detect(Context context, HumanTrackingFrameParcel frame,
        HumanTrackingOptionsParcel options) {
        return detect("detect", frame, options);
    }

    public synchronized List<HumanTrackingParcel> detectWithPoints(Context context, HumanTrackingFrameParcel frame,
        HumanTrackingOptionsParcel options) {
        return detect("detectWithPoints", frame, options);
    }

    @SuppressWarnings("unchecked")
    private List<HumanTrackingParcel> detect(String method, HumanTrackingFrameParcel frame,
        HumanTrackingOptionsParcel options) {
        // If initialization fails, the caller gets an empty list instead of an exception. This
        // method is not synchronized itself, but it is only reached from the synchronized
        // wrappers, and the nested initEngine call reenters the same monitor.
        if (!initialized && initEngine(options) < 0) {
            SmartLog.e(TAG, method + "|is not initialed, return!");
            return new ArrayList<>();
        }
        try {
            Object result = call(method, new Class<?>[] {HumanTrackingFrameParcel.class,
                HumanTrackingOptionsParcel.class}, frame, options);
            // A non-list result, including null, becomes an empty list; element types are not
            // checked.
            return result instanceof List ? (List<HumanTrackingParcel>) result : new ArrayList<>();
        } catch (ReflectiveOperationException | RuntimeException e) {
            SmartLog.e(TAG, method + "|has exception: " + e);
            return new ArrayList<>();
        }
    }

    private Object call(String name, Class<?>[] types, Object... args) throws ReflectiveOperationException {
        // getMethod finds only public methods, so the delegate must expose each name with exactly
        // these parameter types.
        Method method = delegate.getClass().getMethod(name, types);
        return method.invoke(delegate, args);
    }

    public synchronized void release(Context context) {
        if (initialized) {
            try {
                call("destroy", new Class<?>[0]);
            } catch (ReflectiveOperationException | RuntimeException e) {
                SmartLog.e(TAG, "release|has exception: " + e);
            }
        }
        // The reset runs even when destroy failed or the engine never started, so release can be
        // called at any point.
        initialized = false;
        delegate = null;
        initializer.release();
    }

    private static final class Initializer extends AbstractInitializer {
        @Override
        public IInterface generateDynamicDelegateBridge(IBinder binder) {
            return null;
        }

        @Override
        public String getCreatorClass() {
            return "com.huawei.hms.videoeditor.ai.humantracking.HumanTrackingCreator";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public String getModuleName() {
            return "huawei_module_videoeditor_humantracking";
        }
    }
}
