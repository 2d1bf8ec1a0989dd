/*
 * Runs a wrapped Runnable as a Callable that returns null, recording the running thread and
 * marking itself FINISHED afterwards.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} wrapping a {@link Runnable}.
 */
public final class RunnableFutureTask extends RunnableTaskBase implements Callable<Object> {

    private static final long serialVersionUID = 1811839108042568751L;

    public RunnableFutureTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public Object call() throws Exception {
        // Save thread information.
        runner = Thread.currentThread();
        try {
            // Success and failure both set FINISHED and clear runner; failures are also reported
            // and rethrown.
            runnable.run();
            lazySet(FINISHED);
            runner = null;
        } catch (Throwable ex) {
            // Ensure to clean state.
            lazySet(FINISHED);
            runner = null;
            ErrorReporter.report(ex);
            throw ex;
        }
        return null;
    }
}
