/*
 * Hands out one StickyLiveData per event name from a concurrent map, so every caller of with() for
 * the same name shares one channel. Each setValue raises the channel's version, and every observer
 * is wrapped in a StickyObserver that remembers the last version it delivered and skips any
 * callback that is not newer. A plain observer starts at the current version, so the value
 * LiveData replays on subscribe is swallowed; a sticky one starts at -1 and receives it. After
 * remove() takes a channel out of the map, with() builds a new one whose version starts again at
 * 0.
 */
package com.huawei.hms.videoeditor.commonutils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An event bus of named live data. A plain observer only sees values sent after it subscribed; a
 * sticky observer also gets the last value sent before.
 */
public enum HiDataBusUtils {
    INSTANCE;

    private final ConcurrentHashMap<String, StickyLiveData> eventMap = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> StickyLiveData<T> with(String eventName) {
        StickyLiveData<T> liveData = eventMap.get(eventName);
        if (liveData == null) {
            liveData = new StickyLiveData<>(eventName);
            // putIfAbsent settles a race between two threads creating the same name: the loser
            // drops its instance and uses the winner's, so both callers share one channel.
            StickyLiveData<T> old = eventMap.putIfAbsent(eventName, liveData);
            if (old != null) {
                liveData = old;
            }
        }
        return liveData;
    }

    public static class StickyLiveData<T> extends LiveData<T> {
        private final String eventName;

        private volatile int version = 0;

        StickyLiveData(String eventName) {
            this.eventName = eventName;
        }

        public void setStickyData(T data) {
            setValue(data);
        }

        public void postStickyData(T data) {
            // LiveData's posted runnable calls the overridden setValue on the main thread, so
            // posted values raise the version as well.
            postValue(data);
        }

        @Override
        protected void setValue(T value) {
            // The version is raised before dispatch, so each StickyObserver compares against the
            // new number when its onChanged runs.
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            observerSticky(owner, false, observer);
        }

        public void observerSticky(LifecycleOwner owner, boolean sticky, Observer<? super T> observer) {
            super.observe(owner, new StickyObserver<>(this, sticky, observer));
        }

        /**
         * Drops the event from the bus; the next {@link HiDataBusUtils#with} makes a new one.
         */
        public void remove() {
            // The two-argument remove deletes the entry only while it still maps to this instance,
            // so removing a stale channel cannot drop a newer one made under the same name.
            INSTANCE.eventMap.remove(eventName, this);
        }
    }

    private static final class StickyObserver<T> implements Observer<T> {
        private final StickyLiveData<T> liveData;

        private final Observer<? super T> observer;

        private int lastVersion;

        StickyObserver(StickyLiveData<T> liveData, boolean sticky, Observer<? super T> observer) {
            this.liveData = liveData;
            this.observer = observer;
            // -1 lies below every version, since the counter starts at 0, so a sticky observer
            // accepts the value replayed on subscribe.
            this.lastVersion = sticky ? -1 : liveData.version;
        }

        @Override
        public void onChanged(T value) {
            // Example: a plain observer added at version 3 has lastVersion 3, so the replay of the
            // value held at version 3 is skipped and the next setValue, at version 4, gets
            // through.
            if (lastVersion >= liveData.version) {
                return;
            }
            lastVersion = liveData.version;
            observer.onChanged(value);
        }
    }
}
