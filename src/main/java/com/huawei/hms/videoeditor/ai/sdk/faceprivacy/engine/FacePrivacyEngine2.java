/*
 * Process-wide singleton that forwards face privacy work to a delegate obtained from a dynamically
 * loaded module through the nested Initializer. The lifecycle runs init, then initialize (which
 * detect performs lazily if skipped), then detect and the template queries, and finally destroy.
 * The initialized flag is the state all methods share: only detect initializes on demand, the
 * other queries and clear act only once it is set, and destroy clears it before calling
 * initializer.release. Every public instance method is synchronized on the singleton, so calls
 * from several threads run one at a time.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy.engine;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.FacePrivacyFrameParcel;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.FacePrivacyOptionsParcel;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.FacePrivacyParcel;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.IRemoteFacePrivacyCreator;
import com.huawei.hms.videoeditor.ai.faceprivacy.common.IRemoteFacePrivacyDelegate;
import com.huawei.hms.videoeditor.ai.loader.utils.ObjectWrapper;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Face privacy through the plugin module's IRemoteFacePrivacyDelegate. initialize answers 0 on
 * success and -1 otherwise (no module, no delegate, or a failing delegate); every query answers an
 * empty result when the delegate cannot be reached.
 */
public class FacePrivacyEngine2 {
    private static final String TAG = "FacePrivacy_SDK_FacePrivacyEngine";

    /**
     * Created eagerly at class load; getInstance always returns this one object, so its flag and
     * Initializer are shared by every caller.
     */
    private static final FacePrivacyEngine2 INSTANCE = new FacePrivacyEngine2();

    private final Initializer initializer = new Initializer();

    /**
     * Becomes true only when the delegate's initialize returns 0, and false again only in destroy.
     */
    private boolean initialized = false;

    public static FacePrivacyEngine2 getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        initializer.initial(context);
    }

    public synchronized void setModelPath(String modelPath) {
        initializer.setModelPath(modelPath);
    }

    /**
     * Yields null when the loader has no delegate or one of another type, which callers turn into
     * -1 or an empty result.
     */
    private IRemoteFacePrivacyDelegate getDelegate() {
        IInterface delegate = initializer.getDynamicDelegate();
        return delegate instanceof IRemoteFacePrivacyDelegate ? (IRemoteFacePrivacyDelegate) delegate : null;
    }

    public synchronized int initialize(FacePrivacyOptionsParcel options) {
        // Repeat calls return 0 without reaching the delegate, so options passed after the first
        // success are ignored.
        if (initialized) {
            return 0;
        }
        IRemoteFacePrivacyDelegate delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "initialize|delegate is null!");
            return -1;
        }
        try {
            // Passes the initializer's dynamic context wrapped by ObjectWrapper, not a caller
            // context.
            int ret = delegate.initialize(ObjectWrapper.wrap(initializer.getDynamicContext()), options);
            if (ret == 0) {
                initialized = true;
                return 0;
            }
            // A nonzero code, like an exception, leaves initialized false so the next call tries
            // again.
            SmartLog.e(TAG, "initialize|failure " + ret);
        } catch (Exception e) {
            SmartLog.e(TAG, "initialize|has exception: " + e);
        }
        return -1;
    }

    public synchronized List<FacePrivacyParcel> detect(Context context, FacePrivacyFrameParcel frame,
        FacePrivacyOptionsParcel options) {
        // Lazy initialization uses this call's options.
        if (!initialized && initialize(options) < 0) {
            SmartLog.e(TAG, "detect|is not initialed, return!");
            return new ArrayList<>();
        }
        IRemoteFacePrivacyDelegate delegate = getDelegate();
        if (delegate == null) {
            return new ArrayList<>();
        }
        try {
            // Only exceptions are mapped to an empty list; the delegate's own return value is
            // passed through unchanged.
            return delegate.detect(frame, options);
        } catch (Exception e) {
            SmartLog.e(TAG, "detect|has exception: " + e);
            return new ArrayList<>();
        }
    }

    public synchronized List<FacePrivacyParcel> getAllFaceTemplates() {
        // Unlike detect, this never initializes on demand; before a successful initialize it
        // returns an empty list.
        IRemoteFacePrivacyDelegate delegate = initialized ? getDelegate() : null;
        if (delegate == null) {
            return new ArrayList<>();
        }
        try {
            return delegate.getAllFaceTemplates();
        } catch (Exception e) {
            SmartLog.e(TAG, "getAllFaceTemplates|has exception: " + e);
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized Map<String, ArrayList<FacePrivacyParcel>> getBackAddFaces() {
        IRemoteFacePrivacyDelegate delegate = initialized ? getDelegate() : null;
        if (delegate == null) {
            return new HashMap<>();
        }
        try {
            Map<String, ArrayList<FacePrivacyParcel>> faces = delegate.getBackAddFaces();
            // A null map from the delegate becomes an empty HashMap, so this method never returns
            // null.
            return faces == null ? new HashMap<>() : faces;
        } catch (Exception e) {
            SmartLog.e(TAG, "getBackAddFaces|has exception: " + e);
            return new HashMap<>();
        }
    }

    public synchronized void clear() {
        // Does nothing before initialization; delegate exceptions are logged and swallowed.
        IRemoteFacePrivacyDelegate delegate = initialized ? getDelegate() : null;
        if (delegate == null) {
            return;
        }
        try {
            delegate.clear();
        } catch (Exception e) {
            SmartLog.e(TAG, "clear|has exception: " + e);
        }
    }

    public synchronized void destroy(Context context) {
        // The flag is cleared even if the delegate's destroy throws or no delegate is found, so a
        // later initialize starts over.
        if (initialized) {
            IRemoteFacePrivacyDelegate delegate = getDelegate();
            try {
                if (delegate != null) {
                    delegate.destroy();
                }
            } catch (Exception e) {
                SmartLog.e(TAG, "destroy|has exception: " + e);
            }
            initialized = false;
        }
        // Runs on every call, whether or not initialize ever succeeded.
        initializer.release();
    }

    /**
     * Names the module and creator class for AbstractInitializer to load, and turns the creator's
     * binder into the face privacy delegate.
     */
    private static final class Initializer extends AbstractInitializer {
        @Override
        public IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception {
            return IRemoteFacePrivacyCreator.Stub.asInterface(binder).newRemoteFacePrivacyDelegate();
        }

        @Override
        public String getCreatorClass() {
            return "com.huawei.hms.videoeditor.ai.faceprivacy.FacePrivacyCreator";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public String getModuleName() {
            return "huawei_module_videoeditor_faceprivacy";
        }
    }
}
