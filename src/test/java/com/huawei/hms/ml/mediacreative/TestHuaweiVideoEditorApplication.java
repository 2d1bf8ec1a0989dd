package com.huawei.hms.ml.mediacreative;

import com.huawei.hms.ml.mediacreative.utils.GlobalExceptionMgr;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's Application as Robolectric starts it for each test (it takes "Test" + the manifest's name when there is
 * one): after the test, puts back the process-wide state that onCreate sets once a process on a phone and that would
 * otherwise outlive the test in the one test JVM. GlobalExceptionMgr wraps the JVM's default uncaught-exception
 * handler; installed once a test it would wrap its own earlier copy, and with the user's agreement given, a thread's
 * uncaught exception would then pass from handler to handler without end. The work that onCreate hands to the shared
 * two-thread background pool (the asset copy takes about a second a start) is waited for at the end of its test: left
 * running, it piled up over the tests and held back the next tests' own background work, such as the launcher's
 * child-mode query.
 */
public class TestHuaweiVideoEditorApplication extends HuaweiVideoEditorApplication implements TestLifecycleApplication {
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void onCreate() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        GlobalExceptionMgr.setAgreed(false);
        ThreadPoolExecutor pool = ThreadPoolUtil.BACKGROUND_THREAD_POOL;
        long deadline = System.currentTimeMillis() + 30000;
        while (pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
