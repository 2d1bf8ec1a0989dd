/*
 * Finds implementations of a service type the way standard service loading does. It reads every
 * META-INF/services file for the type that the class loader can see, collects the class names
 * listed there, then loads each one and creates an instance with its no-argument constructor. A
 * failure while reading configuration files silently ends the reading loop. A class that can't be
 * loaded or created is skipped, so the result holds only what succeeded.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public final class ServiceProviders {
    public static <T> Set<T> load(Class<T> cls, ClassLoader classLoader) {
        // A null loader yields an empty immutable set instead of an exception.
        if (classLoader == null) {
            return Collections.emptySet();
        }

        Set<T> services = new HashSet<>();

        String name = CommonUtils.concat("META-INF/services/", cls.getName());
        // This is a set, so a name listed in several files produces one instance.
        HashSet<String> implementations = new HashSet<>();
        HashSet<String> loadedUrls = new HashSet<>();

        try {
            Enumeration<URL> configs = classLoader.getResources(name);
            while (configs.hasMoreElements()) {
                URL url = configs.nextElement();
                // A configuration URL listed more than once is read once per call.
                if (loadedUrls.contains(url.toString())) {
                    continue;
                }
                readProviderNames(url, implementations);
                loadedUrls.add(url.toString());
            }
        } catch (Throwable e) {
            // ignore
        }

        for (String implementation : implementations) {
            try {
                Class providerCls = classLoader.loadClass(implementation);
                services.add((T) providerCls.newInstance());
            } catch (Exception e) {
                // ignore
            }
        }

        return services;
    }

    public static void readProviderNames(URL url, Set<String> names)
            throws IOException {
        InputStream is = null;
        BufferedReader reader = null;

        try {
            is = url.openStream();
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                // Text after '#' is a comment and is cut off before trimming, and blank lines are
                // skipped.
                int ci = line.indexOf('#');
                if (ci >= 0) {
                    line = line.substring(0, ci);
                }
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                names.add(line);
            }

        } finally {
            IoUtils2.closeQuietly(reader);
            IoUtils2.closeQuietly(is);
        }
    }
}
