/*
 * Lazily creates a process-wide singleton that caches one ApiCreator per URL and builds each one
 * through a CloudServiceFactory on first request. The static map is guarded by locking on itself.
 * Lookup and creation happen under one lock, so two threads asking for the same URL share one
 * creator.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.ai.common.AIApplication;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

    private static ServiceManager instance;

    private static Map<String, ApiCreator> services = new HashMap<>();


    public static ServiceManager getInstance() {
        synchronized (ServiceManager.class) {
            if (instance == null) {
                instance = new ServiceManager();
            }
            return instance;
        }
    }

    public ApiCreator getService(String url) {
        AIApplication aiApplicationInput = AIApplication.getInstance();
        // A new factory is built on every call, even when the cache already holds the service.
        AbstractRestClientProvider restClientProvider = new CloudServiceFactory(aiApplicationInput,null);
        // Cache key example: url v1 gives the factory's class name followed by ".v1".
        String cls = CloudServiceFactory.class.getName() + "." + url;
        ApiCreator service = null;
        synchronized (services) {
            if (services.containsKey(cls)) {
                service = services.get(cls);
            } else {
                // A checked failure returns null and caches nothing, so the next call for that URL
                // tries again.
                try {
                    service = restClientProvider.createRestClient(url);
                    putService(cls, service);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    // checked failures leave the service null
                }
            }
        }
        return service;
    }

    /**
     * Called while the same lock is already held, which Java monitors allow because they are
     * re-entrant.
     */
    private void putService(String url, ApiCreator service) {
        synchronized (services) {
            services.remove(url);
            services.put(url, service);
        }
    }

    private ServiceManager() {
    }
}
