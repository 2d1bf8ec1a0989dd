// Stand-in for the ads SDK's JavaScript bridge call parsing and running (R8 name com.huawei.hms.ads.ae): the content is
// a JSON object whose "method" names the command.
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ae {
    private ae() {
    }

    /**
     * The method name of the call, or null when the content is no JSON object.
     */
    public static String V(String content) {
        if (content == null) {
            return null;
        }
        try {
            return new JSONObject(content).optString("method", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Runs one call through the command found for its method; a call with no command fails with -1.
     */
    public static class a implements Runnable {
        private final Context context;
        private final z command;
        private final String methodName;
        private final String content;
        private final RemoteCallResultCallback<String> callback;

        public a(Context context, z command, String methodName, String content,
                RemoteCallResultCallback<String> callback) {
            this.context = context;
            this.command = command;
            this.methodName = methodName;
            this.content = content;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (command == null) {
                fj.Z("JsbCall", "no command for " + methodName);
                ac.Code(callback, methodName, -1, null, true);
                return;
            }
            try {
                command.execute(context, content, callback);
            } catch (JSONException e) {
                ac.Code(callback, methodName, -1, null, true);
            }
        }
    }
}
