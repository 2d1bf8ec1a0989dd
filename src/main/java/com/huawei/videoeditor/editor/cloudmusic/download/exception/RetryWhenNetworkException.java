/*
 * Used as a retryWhen handler. Each upstream error is paired with an attempt number from 1 to 4.
 * The inner observable then either waits and emits, which resubscribes the download, or fails with
 * the same error, which ends it.
 */
package com.huawei.videoeditor.editor.cloudmusic.download.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Retries a download after a network failure (no connection or a timeout), up to three times,
 * waiting a little longer before each; any other error, or the fourth failure, ends the download.
 */
public class RetryWhenNetworkException implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private static final int MAX_RETRY_COUNT = 3;

    private static final long DELAY_MS = 3000L;

    private static final long INCREASE_DELAY_MS = 3000L;

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.zipWith(Observable.range(1, MAX_RETRY_COUNT + 1), (throwable, count) -> new Attempt(throwable, count))
            .flatMap(attempt -> {
                boolean isNetworkError = attempt.throwable instanceof ConnectException
                    || attempt.throwable instanceof SocketTimeoutException
                    || attempt.throwable instanceof TimeoutException;
                if (isNetworkError && attempt.count <= MAX_RETRY_COUNT) {
                    // The wait grows by 3000 ms per attempt: attempt 1 waits 3000 ms, attempt 2
                    // waits 6000 ms and attempt 3 waits 9000 ms. Attempt 4 fails the count check
                    // and falls through to the error.
                    return Observable.timer(DELAY_MS + (attempt.count - 1) * INCREASE_DELAY_MS, TimeUnit.MILLISECONDS);
                }
                return Observable.error(attempt.throwable);
            });
    }

    private static final class Attempt {
        final Throwable throwable;

        final int count;

        Attempt(Throwable throwable, int count) {
            this.throwable = throwable;
            this.count = count;
        }
    }
}
