// Stand-in for the app-connect service's options (com.huawei.agconnect.AGConnectOptions): values are read by path
// ("client/api_key") from the app's own assets/agconnect-services.json; null where the file or the value is missing.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectOptions {
    private final JSONObject config;

    private final AGCRoutePolicy routePolicy;

    AGConnectOptions(Context context, AGCRoutePolicy routePolicy) {
        this.config = read(context);
        this.routePolicy = routePolicy;
    }

    private static JSONObject read(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    public String getString(String path) {
        Object node = config;
        for (String name : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(name);
        }
        return node == null || node instanceof JSONObject ? null : String.valueOf(node);
    }

    public AGCRoutePolicy getRoutePolicy() {
        return routePolicy;
    }
}
