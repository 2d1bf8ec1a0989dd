/*
 * Replaces static queues inside android.app.QueuedWork by reflection. Builder collects a Context
 * and two flags, and the private constructor fills in a default exempter and exception handler and
 * reads the target SDK. work runs fixANR, which swaps sFinishers for a FinishersLinkedListProxy,
 * and then fixANROnMainThread. That step may call the exempter and then has QueueWorkFieldHooker
 * swap sWork for a WorkProxy while holding QueuedWork's sLock object. Thrown failures go to the
 * ExceptionCatcher, and working is set only when both steps return normally.
 */
package com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class FixSharedPreferenceManager {
    private static final String TAG = "FixSharedPreferenceManager";

    private static final String CLASS_QUEUED_WORK = "android.app.QueuedWork";

    private static final String FIELD_FINISHERS = "sFinishers";

    /**
     * Stays 0 when getApplicationInfo throws, so the exemption step in fixANROnMainThread is
     * skipped.
     */
    private int targetSdkVersion = 0;

    /**
     * Once true, later work calls return immediately; it stays false after a thrown failure, so
     * work can be retried.
     */
    private boolean working;

    private final ExceptionCatcher exceptionCatcher;

    private Context context;

    /**
     * When false, fixANR returns without touching sFinishers.
     */
    private final boolean noWaitFinishQueue;

    /**
     * When false, fixANROnMainThread skips both the exemption and the sWork replacement.
     */
    private final boolean noWorkOnMainThread;

    private HiddenApiByPassExempter hiddenApiByPassExempter;

    private static final String FIELD_PENDING_FINISHERS = "sPendingWorkFinishers";

    @SuppressLint("PrivateApi")
    private void fixANR() throws Exception {
        if (!noWaitFinishQueue) {
            SmartLog.d(TAG, "noWaitFinishQueue = " + noWaitFinishQueue);
            return;
        }
        // Waiting to be completed task queues
        Class<?> ActivityThread = Class.forName(CLASS_QUEUED_WORK);
        // sFinishers is static, so get and set take null as the receiver; setAccessible lifts the
        // access check on the non-public field.
        Field mQueuedField = ActivityThread.getDeclaredField(FIELD_FINISHERS);
        mQueuedField.setAccessible(true);
        LinkedList<Runnable> finishers = (LinkedList<Runnable>) mQueuedField.get(null);
        // The proxy forwards add and remove to the original list, so finishers are still recorded,
        // but isEmpty and poll on the installed object report nothing pending.
        FinishersLinkedListProxy<Runnable> queueProxy = new FinishersLinkedListProxy<>(finishers);
        mQueuedField.set(null, queueProxy);
    }

    private void fixANROnMainThread() {
        if (!noWorkOnMainThread) {
            SmartLog.d(TAG, "noWorkOnMainThread = " + noWorkOnMainThread);
            return;
        }
        // The exemption runs only when the app targets Android 11 (R) or later. Its boolean result
        // is ignored, so the hook is attempted either way.
        if (targetSdkVersion >= Build.VERSION_CODES.R) {
            hiddenApiByPassExempter.onExempt(context);
        }
        // A fresh hooker is built on each call, and its constructor resolves the reflection
        // targets that workProxy then uses.
        new FixSharedPreferenceManager.QueueWorkFieldHooker().workProxy();
    }

    /**
     * 立即开始处理。
     */
    public void work() {
        try {
            if (working) {
                return;
            }
            fixANR();
            fixANROnMainThread();
            working = true;
        } catch (ClassNotFoundException e) {
            exceptionCatcher.onClassNotFoundException(e);
        } catch (NoSuchFieldException e) {
            exceptionCatcher.onNoSuchFieldException(e);
        } catch (IllegalAccessException e) {
            exceptionCatcher.onIllegalAccessException(e);
        } catch (Exception e) {
            exceptionCatcher.onException(e);
        } catch (Throwable e) {
            exceptionCatcher.onThrowable(e);
        }
    }

    /**
     * Construct
     *
     * @param builder the Builder
     */
    private FixSharedPreferenceManager(Builder builder) {
        context = builder.context;
        noWaitFinishQueue = builder.noWaitFinishQueue;
        noWorkOnMainThread = builder.noWorkOnMainThread;
        try {
            // A failure here only logs and leaves targetSdkVersion at 0. A null context raises
            // NullPointerException, which is a RuntimeException and is caught as well.
            targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "getApplicationInfo failed.", e);
        }
        // Defaults are written into the builder before being copied, so the builder ends up
        // holding them too.
        if (builder.hiddenApiByPassExempter == null) {
            builder.hiddenApiByPassExempter = new DefaultHiddenApiExempter();
        }
        if (builder.exceptionCatcher == null) {
            // Every default handler only logs. onException goes through
            // CommonUtils.logExceptionMessage with a prefix, and the others log the exception
            // message.
            builder.exceptionCatcher = new ExceptionCatcher() {
                @Override
                public void onClassNotFoundException(ClassNotFoundException e) {
                    SmartLog.e(TAG, "ClassNotFoundException e = " + e.getMessage());
                }

                @Override
                public void onException(Exception e) {
                    CommonUtils.logExceptionMessage(e, new StringBuilder().append("onException e = "), TAG);
                }

                @Override
                public void onIllegalAccessException(IllegalAccessException e) {
                    SmartLog.e(TAG, "IllegalAccessException e = " + e.getMessage());
                }

                @Override
                public void onNoSuchFieldException(NoSuchFieldException e) {
                    SmartLog.e(TAG, "NoSuchFieldException e = " + e.getMessage());
                }

                @Override
                public void onThrowable(Throwable e) {
                    SmartLog.e(TAG, "Throwable e = " + e.getMessage());
                }
            };
        }
        exceptionCatcher = builder.exceptionCatcher;
        hiddenApiByPassExempter = builder.hiddenApiByPassExempter;
    }

    /**
     * Builder for FixSharedPreferenceManager
     */
    public static class Builder {
        private Context context;

        /**
         * No Builder method sets this, so it stays null and the constructor substitutes
         * DefaultHiddenApiExempter.
         */
        private HiddenApiByPassExempter hiddenApiByPassExempter;

        /**
         * Defaults to false, so unless neverWaitFinishQueue(true) is called, fixANR does nothing.
         */
        private boolean noWaitFinishQueue;

        private boolean noWorkOnMainThread;

        /**
         * No Builder method sets this either, so the constructor's logging handler is used.
         */
        private ExceptionCatcher exceptionCatcher;

        /**
         * Constructor Builder
         *
         * @param context context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * build FixSharedPreferenceManager
         *
         * @return FixSharedPreferenceManager
         */
        public FixSharedPreferenceManager build() {
            // Each build creates a new manager from the builder's current values.
            return new FixSharedPreferenceManager(this);
        }

        /**
         * the noWaitFinishQueue
         *
         * @param noWaitFinishQueue noWaitFinishQueue
         * @return this
         */
        public Builder neverWaitFinishQueue(boolean noWaitFinishQueue) {
            this.noWaitFinishQueue = noWaitFinishQueue;
            return this;
        }

        /**
         * noWorkOnMainThread
         *
         * @param noWorkOnMainThread noWorkOnMainThread
         * @return this
         */
        public Builder neverWorkOnMainThread(boolean noWorkOnMainThread) {
            this.noWorkOnMainThread = noWorkOnMainThread;
            return this;
        }
    }

    /**
     * fix SharedPreference Manager with Above Twelve
     **/
    public static class QueueWorkFieldHooker implements WorkProxy.Above12Processor {
        /**
         * Set when any lookup or the swap fails, after which workProxy returns at once.
         */
        private boolean reflectionFailed = false;

        /**
         * Object read from QueuedWork.sLock; workProxy synchronizes on it while reading and
         * replacing sWork.
         */
        private Object mLock = null;

        /**
         * Looper of QueuedWork's handler, passed to each WorkProxy.
         */
        private Looper mLooper;

        private Field mWorkField;

        /**
         * Looks up the QueuedWork handler looper, the sWork field and the sLock object by reflection.
         */
        @SuppressLint("SoonBlockedPrivateApi")
        public QueueWorkFieldHooker() {
            try {
                Class queueWorkClazz = Class.forName("android.app.QueuedWork");
                Method getHandlerMethod = queueWorkClazz.getDeclaredMethod("getHandler");
                getHandlerMethod.setAccessible(true);

                Handler handler = (Handler) getHandlerMethod.invoke(null);
                // With a null handler, construction stops here and mLooper, mWorkField and mLock
                // all stay null.
                if (handler == null) {
                    SmartLog.e(TAG, "handler is null");
                    return;
                }
                mLooper = handler.getLooper();

                mWorkField = queueWorkClazz.getDeclaredField("sWork");
                mWorkField.setAccessible(true);

                Field sLockField = queueWorkClazz.getDeclaredField("sLock");
                sLockField.setAccessible(true);
                mLock = sLockField.get(null);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException e) {
                SmartLog.e(TAG, "Exception = " + e.getLocalizedMessage());
                reflectionFailed = true;
            }
        }

        private void workProxy() {
            if (reflectionFailed) {
                return;
            }
            synchronized (mLock) {
                try {
                    // Reads the current sWork list and installs a WorkProxy that wraps it,
                    // together with the looper and this hooker as its Above12Processor.
                    LinkedList<Runnable> work = (LinkedList<Runnable>) mWorkField.get(null);
                    WorkProxy workProxy = new WorkProxy<>(work, mLooper, QueueWorkFieldHooker.this);
                    mWorkField.set(null, workProxy);
                } catch (IllegalAccessException e) {
                    SmartLog.e(TAG, "IllegalAccessException e = "+ e.getMessage());
                    reflectionFailed = true;
                }
            }
        }

        /**
         * Above12Processor callback that reruns workProxy, so whatever list sWork holds at that
         * moment is wrapped again.
         */
        @Override
        public void reWorkProxy() {
            workProxy();
        }
    }
}
