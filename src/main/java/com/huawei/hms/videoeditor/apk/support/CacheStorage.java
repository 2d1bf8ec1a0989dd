package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;

public interface CacheStorage {

    /**
     * Listener for changes to the entries of a {@link CacheStorage}.
     */
    interface CacheListener {

        /**
         * Called when a {@link CacheSpan} is added.
         *
         * @param cache The source of the event.
         * @param newSpan The {@link CacheSpan}.
         */
        void onEntryAdded(CacheStorage cache, CacheSpan newSpan);

        /**
         * Called when a {@link CacheSpan} is removed.
         *
         * @param span The {@link CacheSpan}.
         */
        void onEntryRemoved(CacheSpan span);

        /**
         * Called when a {@link CacheSpan} is replaced by another.
         *
         * @param cache The source of the event.
         * @param oldSpan The {@link CacheSpan}.
         * @param newSpan The new {@link CacheSpan}.
         */
        void onEntryReplaced(CacheStorage cache, CacheSpan oldSpan, CacheSpan newSpan);
    }

    /**
     * Thrown when an error is encountered when writing data to a {@link CacheStorage}.
     */
    class CacheException extends IOException {

        /**
         * Being an IOException, this is also caught by any handler written for IOException.
         */
        public CacheException(String message) {
            super(message);
        }

        /**
         * Per IOException, the message becomes the cause's toString() when the cause is non-null.
         */
        public CacheException(Throwable cause) {
            super(cause);
        }

        public CacheException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Returns the cache {@link CacheResource} for the given key.
     *
     * @param key The key.
     * @return The corresponding cache {@link CacheResource}.
     */
    CacheResource getResource(String key);

    /**
     * Returns a {@link CacheSpan} corresponding to the provided {@code key} and {@code position}.
     *
     * @param key The key of the data being requested.
     * @param position The position of the data being requested.
     * @param length the length of the data being requested.
     * @return The corresponding {@link CacheSpan}, or null.
     * @throws CacheException If an error is encountered.
     */
    @WorkerThread
    @Nullable
    CacheSpan getCached(String key, long position, long length)
            throws CacheException;

    /**
     * Obtains a cache file into which data can be written.
     *
     * @param key The cache key for the data.
     * @param position The starting position of the data.
     * @param length The length of the data being written.
     * @return The file into which data should be written.
     * @throws CacheException If an error is encountered.
     */
    @WorkerThread
    File getFile(String key, long position, long length)
            throws CacheException;

    /**
     * Commits a file into the cache.
     *
     * @param file A newly written cache file.
     * @param length The length of the newly written cache file.
     * @throws CacheException If an error is encountered.
     */
    @WorkerThread
    void commitFile(File file, long length) throws CacheException;

    /**
     * Releases a {@link CacheSpan} previously obtained from this cache.
     *
     * @param span The span to be released.
     */
    @WorkerThread
    void releaseEntry(CacheSpan span);

    /**
     * Removes a span from the cache.
     *
     * @param span The {@link CacheSpan}.
     */
    void removeEntry(CacheSpan span);

    /**
     * Queries the total number of bytes currently used by the cache.
     *
     * @return The total length of the cache in bytes.
     */
    long getSize();

    /**
     * Applies metadata changes for the given key.
     *
     * @param key The key of the entry whose metadata is changed.
     * @param builder The metadata changes.
     * @throws CacheException If an error is encountered.
     */
    @WorkerThread
    void putMetadata(String key, ExtrasBuilder builder)
            throws CacheException;

    /**
     * Obtains a {@link CacheSpan} of the specified key.
     *
     * @param key The cache key for the data.
     * @param position The starting position of the data.
     * @param length The length of the data being written.
     * @return {@link CacheSpan}.
     * @throws InterruptedException If the thread is interrupted.
     * @throws CacheException If an error is encountered.
     */
    @WorkerThread
    CacheSpan waitForEntry(String key, long position, long length)
            throws InterruptedException, CacheException;
}
