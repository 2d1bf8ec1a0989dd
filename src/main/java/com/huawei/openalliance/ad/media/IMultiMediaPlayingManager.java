/*
 * Declares five operations on a listener of type b; four also take a String key, while b takes
 * only the listener.
 */
package com.huawei.openalliance.ad.media;

public interface IMultiMediaPlayingManager {
    void a(String key, b listener);

    void b(b listener);

    void c(String key, b listener);

    void d(String key, b listener);

    void e(String key, b listener);
}
