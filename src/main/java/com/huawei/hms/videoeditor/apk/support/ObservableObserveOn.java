/*
 * Moves delivery of an upstream's signals onto a Scheduler worker. Each item is queued, or left in
 * a fused upstream queue, and drain then bumps the observer's counter. Only the call that lifts
 * the counter from zero schedules run, which delivers items in order until the counter shows no
 * pending requests. Terminal signals set done and error, and checkTerminated decides when they
 * reach downstream and when the worker is disposed. A TrampolineScheduler skips all of this and
 * subscribes the observer directly.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class ObservableObserveOn<T> extends AbstractObservableWithUpstream<T, T> {
    public final int bufferSize;
    public final boolean delayError;
    public final Scheduler scheduler;

    public ObservableObserveOn(Observable observable, Scheduler scheduler, int i) {
        super(observable);
        this.scheduler = scheduler;
        // Errors are never delayed by this operator: a failure ends the stream without waiting for
        // queued items.
        this.delayError = false;
        this.bufferSize = i;
    }

    @Override
    public final void subscribeActual(ValueObserver<? super T> observer) {
        Scheduler scheduler = this.scheduler;
        if (scheduler instanceof TrampolineScheduler) {
            this.source.subscribe(observer);
            return;
        }
        this.source.subscribe(new ObserveOnObserver<>(observer, scheduler.createWorker(), this.delayError, this.bufferSize));
    }

    /**
     * The inherited counter tracks drain requests, so at most one run pass is active at a time.
     */
    public static final class ObserveOnObserver<T> extends BasicIntQueueDisposable<T> implements ValueObserver<T>, Runnable {
        private static final long serialVersionUID = 6576896619930983584L;
        public final ValueObserver<? super T> downstream;
        public volatile boolean done;
        public final boolean delayError;
        public Throwable error;
        public final int prefetch;
        public SimpleQueue<T> queue;
        public int sourceMode;
        public Disposable upstream;
        public final Scheduler.Worker worker;
        public volatile boolean cancelled;
        public boolean outputFused;

        public ObserveOnObserver(ValueObserver<? super T> observer, Scheduler.Worker worker, boolean z, int i) {
            this.downstream = observer;
            this.worker = worker;
            this.delayError = z;
            this.prefetch = i;
        }

        @Override
        public final void onError(Throwable e) {
            // A second terminal signal is not delivered downstream; it goes to RxJavaPlugins.
            if (this.done) {
                RxJavaPlugins.onError(e);
                return;
            }
            this.error = e;
            this.done = true;
            drain();
        }

        @Override
        public final void onNext(T t) {
            if (!this.done) {
                // In mode 2 the upstream queue already holds the item, so onNext only triggers a
                // drain.
                if (this.sourceMode != 2) {
                    this.queue.offer(t);
                }
                drain();
            }
        }

        @Override
        public final void onComplete() {
            if (!this.done) {
                this.done = true;
                drain();
            }
        }

        @Override
        public final void dispose() {
            if (!this.cancelled) {
                this.cancelled = true;
                this.upstream.dispose();
                this.worker.dispose();
                // The queue is cleared only when no drain is in progress; otherwise the running
                // pass clears it through checkTerminated.
                if (!this.outputFused && getAndIncrement() == 0) {
                    this.queue.clear();
                }
            }
        }

        @Override
        public final void onSubscribe(Disposable disposable) {
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                if (disposable instanceof QueueDisposable) {
                    QueueDisposable queueDisposable = (QueueDisposable) disposable;
                    // Mode 1 means the upstream queue already holds every item, so done is set at
                    // once and draining starts. Mode 2 waits for onNext calls to trigger drains.
                    // Any other mode uses a private queue of prefetch capacity.
                    int d = queueDisposable.requestFusion();
                    if (d == 1) {
                        this.sourceMode = d;
                        this.queue = queueDisposable;
                        this.done = true;
                        this.downstream.onSubscribe(this);
                        drain();
                        return;
                    } else if (d == 2) {
                        this.sourceMode = d;
                        this.queue = queueDisposable;
                        this.downstream.onSubscribe(this);
                        return;
                    }
                }
                this.queue = new SpscLinkedArrayQueue<>(this.prefetch);
                this.downstream.onSubscribe(this);
            }
        }

        /**
         * z is whether the stream is done and z2 whether the queue is empty. Cancellation clears
         * the queue and stops. Without delayError, an error is sent at once and queued items are
         * dropped, for example 3 pending items are discarded; completion waits until the queue is
         * empty. Every terminal path disposes the worker.
         */
        public final boolean checkTerminated(boolean z, boolean z2, ValueObserver<? super T> observer) {
            if (this.cancelled) {
                this.queue.clear();
                return true;
            } else if (!z) {
                return false;
            } else {
                Throwable th = this.error;
                if (this.delayError) {
                    if (!z2) {
                        return false;
                    }
                    this.cancelled = true;
                    if (th != null) {
                        observer.onError(th);
                    } else {
                        observer.onComplete();
                    }
                    this.worker.dispose();
                    return true;
                } else if (th != null) {
                    this.cancelled = true;
                    this.queue.clear();
                    observer.onError(th);
                    this.worker.dispose();
                    return true;
                } else if (!z2) {
                    return false;
                } else {
                    this.cancelled = true;
                    observer.onComplete();
                    this.worker.dispose();
                    return true;
                }
            }
        }

        @Override
        public final void clear() {
            this.queue.clear();
        }

        /**
         * Always accepts fusion in mode 2. run then only signals with onNext(null), and downstream
         * pulls items through poll.
         */
        @Override
        public final int requestFusion() {
            this.outputFused = true;
            return 2;
        }

        public final void drain() {
            if (getAndIncrement() == 0) {
                // Later calls only raise the counter, which makes the active pass loop again
                // instead of scheduling a second one.
                this.worker.schedule(this);
            }
        }

        @Override
        public final boolean isEmpty() {
            return this.queue.isEmpty();
        }

        @Override
        public final T poll() throws Throwable {
            return this.queue.poll();
        }

        @Override
        public final void run() {
            if (this.outputFused) {
                int i = 1;
                while (!this.cancelled) {
                    boolean z = this.done;
                    Throwable e = this.error;
                    // Unless an undelayed error is pending, downstream is told to poll. If done
                    // was already set, the terminal signal follows.
                    if (this.delayError || !z || e == null) {
                        this.downstream.onNext(null);
                        if (z) {
                            this.cancelled = true;
                            Throwable e2 = this.error;
                            if (e2 != null) {
                                this.downstream.onError(e2);
                            } else {
                                this.downstream.onComplete();
                            }
                            this.worker.dispose();
                            return;
                        }
                        // The handled requests are subtracted. For example, two drain calls during
                        // a pass raise the counter to 3. That pass subtracts 1 and leaves 2, so it
                        // loops, and the next pass subtracts 2 and exits at 0.
                        i = addAndGet(-i);
                        if (i == 0) {
                            return;
                        }
                    } else {
                        this.cancelled = true;
                        this.downstream.onError(this.error);
                        this.worker.dispose();
                        return;
                    }
                }
                return;
            }
            SimpleQueue<T> queue = this.queue;
            ValueObserver<? super T> observer = this.downstream;
            int i2 = 1;
            while (!checkTerminated(this.done, queue.isEmpty(), observer)) {
                while (true) {
                    // done is read before poll. If it is true and poll then finds nothing, no
                    // further item can arrive, so completion is not sent early.
                    boolean z2 = this.done;
                    T poll;
                    boolean z3;
                    try {
                        poll = queue.poll();
                        z3 = poll == null;
                    } catch (Throwable th) {
                        // A failing poll is treated like an upstream error: the source is
                        // disposed, pending items are dropped and the error is sent.
                        ColorUtils2.throwIfFatal(th);
                        this.cancelled = true;
                        this.upstream.dispose();
                        queue.clear();
                        observer.onError(th);
                        this.worker.dispose();
                        return;
                    }
                    if (checkTerminated(z2, z3, observer)) {
                        return;
                    }
                    if (z3) {
                        i2 = addAndGet(-i2);
                        if (i2 == 0) {
                            return;
                        }
                        break;
                    }
                    observer.onNext(poll);
                }
            }
        }
    }
}
