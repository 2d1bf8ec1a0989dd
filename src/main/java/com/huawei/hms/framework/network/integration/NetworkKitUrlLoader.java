/*
 * Glide model loader that turns any GlideUrl into a NetworkKitStreamFetcher using a fixed
 * HttpClient. Its Factory keeps one process-wide client in a static field. The first call to
 * customHttpClient fixes that client, either to the one passed in or, for null, to a default-built
 * one, and every later call returns the same client. Factory(Context) starts NetworkKit and takes
 * that shared client, so a custom client only takes effect if it is set before the first such
 * factory is created.
 */
package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.HttpClient;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

/**
 * NetworkKitUrlLoader
 *
 */
public class NetworkKitUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private static final String TAG = "NetworkKitUrlLoader";

    private final HttpClient httpClient;

    /**
     * NetworkKitUrlLoader
     *
     * @param httpClient HttpClient
     */
    public NetworkKitUrlLoader(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width,
        int height, @NonNull Options options) {
        // The GlideUrl itself is the cache key; width, height and options do not affect the fetch.
        return new LoadData<>(model, new NetworkKitStreamFetcher(httpClient, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Returns true for every GlideUrl, whatever its scheme or host.
        return true;
    }

    /**
     * Factory
     *
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Client handed to every loader this factory builds; it differs from the static shared one
         * when the HttpClient constructor is given another client.
         */
        private final HttpClient httpClient;

        private static volatile HttpClient internalHttpClient;

        public Factory(Context context) {
            this(NetworkKitUrlLoader.Factory.httpClient(context));
        }

        /**
         * customHttpClient
         *
         * @param innerHttpClient HttpClient
         * @return HttpClient
         */
        public static HttpClient customHttpClient(HttpClient innerHttpClient) {
            // Double-checked locking: this unsynchronized read skips the lock once the volatile
            // field is set.
            if (NetworkKitUrlLoader.Factory.internalHttpClient == null) {
                synchronized (Factory.class) {
                    // Checked again under the lock because another thread may have set the field
                    // between the first check and here.
                    if (NetworkKitUrlLoader.Factory.internalHttpClient == null && innerHttpClient != null) {
                        Logger.i(NetworkKitUrlLoader.TAG, "using the customer httpClient!");
                        NetworkKitUrlLoader.Factory.internalHttpClient = innerHttpClient;
                    } else if (NetworkKitUrlLoader.Factory.internalHttpClient == null) {
                        Logger.i(NetworkKitUrlLoader.TAG, "using the default httpClient!");
                        NetworkKitUrlLoader.Factory.internalHttpClient = new HttpClient.Builder().build();
                    } else {
                        Logger.i(NetworkKitUrlLoader.TAG, "the internalHttpClient has set!,and this time isn't valid");
                    }
                }
            } else {
                Logger.i(NetworkKitUrlLoader.TAG, "the internalHttpClient has set!");
            }
            // Example: after customHttpClient(a), a later customHttpClient(b) or
            // customHttpClient(null) returns a.
            return NetworkKitUrlLoader.Factory.internalHttpClient;
        }

        private static HttpClient httpClient(Context context) {
            NetworkKit.init(context, new NetworkKit.Callback() {
                @Override
                public void onResult(boolean success) {
                    // The init result is only logged; the client below is returned whatever it is.
                    Logger.i(NetworkKitUrlLoader.TAG, "the init is:" + success);
                }
            });
            return customHttpClient(null);
        }

        /**
         * Factory
         *
         * @param httpClient HttpClient
         */
        public Factory(@NonNull HttpClient httpClient) {
            this.httpClient = httpClient;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new NetworkKitUrlLoader(httpClient);
        }

        @Override
        public void teardown() {
        }
    }
}
