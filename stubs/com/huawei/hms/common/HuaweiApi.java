// Stand-in for the mobile services' API base (com.huawei.hms.common.HuaweiApi): the services are not installed on this
// machine, so every call is answered, through the call's own doExecute, with the "services missing" error.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;

public class HuaweiApi<O extends Api.ApiOptions> {
    /**
     * The services' code for "not installed".
     */
    public static final int SERVICES_MISSING = 907135003;

    private final Context context;

    private final AbstractClientBuilder<?, O> clientBuilder;

    private int apiLevel;

    public HuaweiApi(Activity activity, Api<O> api, O options, AbstractClientBuilder<?, O> clientBuilder) {
        this((Context) activity, api, options, clientBuilder);
    }

    public HuaweiApi(Context context, Api<O> api, O options, AbstractClientBuilder<?, O> clientBuilder) {
        this.context = context;
        this.clientBuilder = clientBuilder;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <TClient extends BaseHmsClient, TResult> Task2<TResult> doWrite(TaskApiCall<TClient, TResult> call) {
        TaskResultSetter<TResult> setter = new TaskResultSetter<>();
        TClient client = (TClient) clientBuilder.buildClient(context,
            new ClientSettings(context == null ? null : context.getPackageName()), null, null);
        // doExecute runs on the calling thread before doWrite returns, whereas the real services
        // answer a call asynchronously once they have handled it.
        call.doExecute(client, new ResponseErrorCode(SERVICES_MISSING, "HMS Core is not installed", null), null,
            setter);
        return setter.task;
    }
}
