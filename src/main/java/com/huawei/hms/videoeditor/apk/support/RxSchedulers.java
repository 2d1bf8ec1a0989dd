/*
 * Sets up the shared schedulers once, when the class loads. The static block reads each holder's
 * instance, which makes that holder build its scheduler, and checks that the instance is non-null.
 * Any failure is rethrown as the exception ExceptionUtil.wrap returns, so it escapes the static
 * initializer. Only the I/O scheduler is kept, in scheduler.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Objects;

public final class RxSchedulers {
    public static final IoScheduler scheduler;

    static {
        try {
            Objects.requireNonNull(NewThreadHolder.INSTANCE, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionUtil.wrap(e);
        }
        try {
            Objects.requireNonNull(SingleHolder.INSTANCE, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionUtil.wrap(e);
        }
        IoScheduler ioScheduler;
        try {
            // The new-thread, single, I/O, trampoline and computation schedulers are created in
            // that order the first time this class loads.
            ioScheduler = IoHolder.INSTANCE;
            Objects.requireNonNull(ioScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionUtil.wrap(e);
        }
        scheduler = ioScheduler;
        // Reading the shared instance makes sure the trampoline scheduler is initialized
        TrampolineScheduler trampoline = TrampolineScheduler.instance;
        TrampolineScheduler trampolineAgain = TrampolineScheduler.instance;
        try {
            Objects.requireNonNull(ComputationHolder.INSTANCE, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionUtil.wrap(e);
        }
    }

    /**
     * The JVM initializes each holder class only on first access to INSTANCE, which gives exactly
     * one instance per scheduler kind, built when first needed.
     */
    public static final class IoHolder {
        public static final IoScheduler INSTANCE = new IoScheduler();
    }

    public static final class NewThreadHolder {
        public static final NewThreadScheduler INSTANCE = new NewThreadScheduler();
    }

    public static final class SingleHolder {
        public static final SingleScheduler INSTANCE = new SingleScheduler();
    }

    public static final class ComputationHolder {
        public static final ComputationScheduler INSTANCE = new ComputationScheduler();
    }
}
