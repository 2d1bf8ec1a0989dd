/*
 * Process-wide singleton that forwards HTTP lifecycle events (start, finish, abort, timeout and
 * several error kinds) to the HttpMonitor stored for the request's key. When no monitor is found
 * for a request, each handler logs an info message and does nothing else. removeEvent guards its
 * removal with the lock object, while the event handlers read requestMonitors without taking it.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.util.HashMap;

import javax.net.ssl.SSLProtocolException;

public final class HttpMonitorHelper {
    /**
     * Created eagerly; the private constructor means getInstance always returns this one object.
     */
    private static final HttpMonitorHelper INSTANCE = new HttpMonitorHelper();
    private final Object lock = new Object();
    /**
     * Raw map from request key to monitor; getMonitor casts each value to HttpMonitor.
     */
    private HashMap requestMonitors = new HashMap<>();
    /**
     * Keyed by InnerEvent; removeEvent is the only method here that touches it.
     */
    private HashMap eventMonitors = new HashMap<>();

    private HttpMonitorHelper() {
    }

    private HttpMonitor getMonitor(HttpRequest request) {
        // Returns null when no monitor is stored for the key; the request itself must be non-null
        // because getKey is called on it.
        return (HttpMonitor) requestMonitors.get(request.getKey());
    }

    public static HttpMonitorHelper getInstance() {
        return INSTANCE;
    }

    public final void removeEvent(InnerEvent innerEvent) {
        // A null event is ignored without taking the lock.
        if (innerEvent == null) {
            return;
        }
        synchronized (lock) {
            eventMonitors.remove(innerEvent);
        }
    }

    public final void onException(HttpRequest request, Exception exc) {
        HttpMonitor monitor = getMonitor(request);
        // The exception argument is not passed on; the monitor only learns that an exception
        // occurred.
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doException, httpMonitor is null.");
        } else {
            monitor.onException();
        }
    }

    public final void onHttpAbort(HttpRequest request, RenderException renderException) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doHttpAbort, httpMonitor is null.");
        } else {
            // The RenderException argument is likewise not passed to the monitor.
            monitor.onAbort();
        }
    }

    public final void onHttpFinish(HttpRequest request) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doHttpFinish, httpMonitor is null.");
        } else {
            monitor.onFinish();
        }
    }

    /**
     * Same lookup-then-notify pattern as the other handlers: a missing monitor is logged at info
     * level, otherwise the matching callback runs.
     */
    public final void onHttpStart(HttpRequest request) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doHttpStart, httpMonitor is null.");
        } else {
            monitor.onStart();
        }
    }

    public final void onHttpTimeout(HttpRequest request, Exception exc) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doHttpTimeOut, httpMonitor is null.");
        } else {
            monitor.onTimeout();
        }
    }

    public final void onIoError(HttpRequest request, IOException exception) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doIOException, httpMonitor is null.");
        } else {
            monitor.onIoException();
        }
    }

    public final void onNullResponse(HttpRequest request) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doNullRsp, httpMonitor is null.");
        } else {
            monitor.onNullResponse();
        }
    }

    public final void onSslError(HttpRequest request, SSLProtocolException exception) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doSSLProtocolException, httpMonitor is null.");
        } else {
            monitor.onSslProtocolException();
        }
    }

    public final void onThrowable(HttpRequest request, Throwable th) {
        HttpMonitor monitor = getMonitor(request);
        if (monitor == null) {
            SmartLog.i("HttpInterceptHelper", "doThrowable, httpMonitor is null.");
        } else {
            monitor.onThrowable();
        }
    }
}
