/*
 * Network request for the creator data query. It supplies a fresh CreatorDataQueryConverter for
 * each event and checks network permission before sending. It returns a status code that
 * CreatorDataQueryCloudDataManager turns into listener errors.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class CreatorDataQueryReq extends BaseRequest<CreatorDataQueryEvent, CreatorDataQueryResp> {
    private static final String TAG = "CreatorDataQueryReq";
    public CreatorDataQueryReq(HttpCallBackListener<CreatorDataQueryEvent, CreatorDataQueryResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<CreatorDataQueryEvent, CreatorDataQueryResp, HttpRequest,
                String> getConverter(CreatorDataQueryEvent creatorDataQueryEvent) {
        return new CreatorDataQueryConverter();
    }

    /**
     * 发送创作者数据查询请求
     *
     * @param creatorDataQueryEvent 请求体
     * @return int 0 表示已发送，9 表示无网络权限
     */
    public int creatorDeleteReqAsync(CreatorDataQueryEvent creatorDataQueryEvent) {
        // When the permission check fails, nothing is sent, so the returned 9 is the caller's only
        // signal for this call.
        if (checkNetWorkPermission()) {
            send(creatorDataQueryEvent);
            return 0;
        }
        return 9;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
