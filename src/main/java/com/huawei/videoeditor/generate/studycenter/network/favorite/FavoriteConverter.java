/*
 * Builds and parses the favorites list call. getDataBody sends pageSize and pageNum from the event
 * in a POST body, and convert parses the reply into a FavoriteResp. FavoriteReq creates a fresh
 * converter for each request.
 */
package com.huawei.videoeditor.generate.studycenter.network.favorite;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

/**
 * Request converter
 *
 */
public class FavoriteConverter extends BaseCloudTokenConverter<FavoriteEvent, FavoriteResp> {
    private static final String TAG = "StudyRecordConverter";


    public FavoriteConverter() {
        isNeedLoginToken = true;
    }

    @Override
    public FavoriteEvent addParameter(FavoriteEvent event) {
        return null;
    }

    @Override
    public FavoriteResp convert(Object data) {
        // When GsonUtils yields null, an empty FavoriteResp is returned instead. Callers then get
        // a non-null object with a null tutorials list, hasMore false and total 0.
        FavoriteResp result = GsonUtils.fromJson(data, FavoriteResp.class);
        if (result != null){
            return result;
        }
        return new FavoriteResp();
    }

    @Override
    public HwJsonObjectUtil getDataBody(FavoriteEvent event) {
        HwJsonObjectUtil bodyFields = new HwJsonObjectUtil();
        bodyFields.put("pageSize", event.getPageSize());
        bodyFields.put("pageNum", event.getPageNum());
        return bodyFields;
    }

    @Override
    public HttpMethod getHttpMethod(FavoriteEvent event) {
        return HttpMethod.POST;
    }
}
