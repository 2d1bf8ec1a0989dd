/*
 * Reaches the plugin's beauty delegate only by reflection. The constructor loads the creator class
 * through the module context's class loader and asks it for a delegate. Every public method then
 * goes through call, which looks up the same-named method on that delegate. A null delegate, from
 * a missing module or a failed creation, turns every call into a no-op that returns null. stop
 * destroys the delegate and releases the initializer, after which later calls do nothing.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Beauty on GL textures by the downloaded beauty plugin module ("huawei_module_videoeditor_beauty").
 * init prepares the engine for a frame size and answers the mask buffer; push / pop hand textures
 * in and out; analyseFrame applies the strengths of a frame and answers its face mask. Without the
 * module nothing is applied: init answers an empty mask and analyseFrame no result.
 */
@KeepOriginal
public class AIBeautyAnalyzer {
    private static final String TAG = "AIBeautyAnalyzer";

    private final Initializer initializer = new Initializer();

    /**
     * Plugin object returned by newBeautyDelegate. It is typed Object because its class is visible
     * only through the module's class loader, and stop clears it.
     */
    private Object delegate;

    private AIBeautyAnalyzer(Context context, String modelPath) {
        initializer.initial(context);
        initializer.setModelPath(modelPath);
        Context moduleContext = initializer.getDynamicContext();
        // The analyzer is still returned here, but with delegate left null every method does
        // nothing.
        if (moduleContext == null) {
            SmartLog.e(TAG, "create|module is not available!");
            return;
        }
        try {
            Class<?> creator = moduleContext.getClassLoader().loadClass(initializer.getCreatorClass());
            // A fresh creator is made by its no-argument constructor and asked for the delegate
            // with the module context. Any reflection or runtime failure is logged and leaves
            // delegate null.
            delegate = creator.getMethod("newBeautyDelegate", Context.class).invoke(creator.newInstance(), moduleContext);
        } catch (ReflectiveOperationException | RuntimeException e) {
            SmartLog.e(TAG, "create|has exception: " + e);
        }
    }

    /**
     * The analyzer of the newest local beauty model; IllegalArgumentException("Missing model.") when
     * none is on the device.
     */
    static AIBeautyAnalyzer create(AIApplication application, AIBeautyAnalyzerSetting setting) {
        AILocalModelManager manager = AILocalModelManager.getInstance();
        AIDownloadModel model = new AIDownloadModel.Factory("beauty-plg").create();
        try {
            return new AIBeautyAnalyzer(application.getAppContext(), manager.getSyncRecentModelPath(model));
        } catch (AIException e) {
            SmartLog.e(TAG, "create AIBeautyAnalyzer error: " + e.getMessage());
            throw new IllegalArgumentException("Missing model.");
        }
    }

    /**
     * Picks the overload by the frame: null looks up the no-argument method, so push(null)
     * searches for push(); otherwise it looks up the method taking an AIBeautyFrame. It returns
     * the method's result, which is null for void methods. On any lookup or invocation failure it
     * logs and returns null.
     */
    private Object call(String name, AIBeautyFrame frame) {
        if (delegate == null) {
            return null;
        }
        try {
            Method method = frame == null ? delegate.getClass().getMethod(name)
                : delegate.getClass().getMethod(name, AIBeautyFrame.class);
            return frame == null ? method.invoke(delegate) : method.invoke(delegate, frame);
        } catch (ReflectiveOperationException | RuntimeException e) {
            SmartLog.e(TAG, name + "|has exception: " + e);
            return null;
        }
    }

    @KeepOriginal
    public byte[] init(AIBeautyFrame frame) {
        Object mask = call("init", frame);
        // Anything that is not a byte array, null included, becomes an empty array, so callers
        // never receive null; a missing module therefore yields length 0.
        return mask instanceof byte[] ? (byte[]) mask : new byte[0];
    }

    @KeepOriginal
    public void push(AIBeautyFrame frame) {
        call("push", frame);
    }

    @KeepOriginal
    public void pop(AIBeautyFrame frame) {
        call("pop", frame);
    }

    @KeepOriginal
    public void resize(AIBeautyFrame frame) {
        call("resize", frame);
    }

    @KeepOriginal
    public List<AIBeauty> analyseFrame(AIBeautyFrame frame) {
        List<AIBeauty> results = new ArrayList<>();
        // The list holds one AIBeauty when the delegate answers a byte array, and is empty
        // otherwise.
        Object mask = call("analyseFrame", frame);
        if (mask instanceof byte[]) {
            results.add(new AIBeauty((byte[]) mask));
        }
        return results;
    }

    @KeepOriginal
    public void stop() {
        // destroy is looked up without arguments. Clearing delegate afterwards makes later calls
        // return at once, and only then is the initializer released.
        call("destroy", null);
        delegate = null;
        initializer.release();
    }

    /**
     * Gives the base initializer the module name, and gives the constructor the creator class to
     * load. No binder bridge is made, since the delegate is reached by reflection.
     */
    private static final class Initializer extends AbstractInitializer {
        @Override
        public IInterface generateDynamicDelegateBridge(IBinder binder) {
            return null;
        }

        @Override
        public String getCreatorClass() {
            return "com.huawei.hms.videoeditor.ai.beauty.BeautyCreator";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public String getModuleName() {
            return "huawei_module_videoeditor_beauty";
        }
    }
}
