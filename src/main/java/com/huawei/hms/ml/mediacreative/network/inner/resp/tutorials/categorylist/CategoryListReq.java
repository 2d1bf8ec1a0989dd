/*
 * Sends a TutorialsCategoryEvent through BaseRequest once network permission is confirmed and
 * reports results to the listener given to the constructor. The request is built and parsed by
 * CategoryListConverter, so the headers, the POST body and the GRS-resolved domain all come from
 * BaseContentConverter.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.categorylist;

import com.huawei.hms.ml.mediacreative.network.request.TutorialsCategoryEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategoryResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class CategoryListReq extends BaseRequest<TutorialsCategoryEvent, TutorialsCategoryResp> {

    private static final String TAG = "CategoryListReq";

    public CategoryListReq(
            HttpCallBackListener<TutorialsCategoryEvent, TutorialsCategoryResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    /**
     * Returns 0 once the event is passed to send, or 9 without sending when checkNetWorkPermission
     * fails; the reply arrives later through the listener.
     */
    public int categoryListReqAsync(TutorialsCategoryEvent categoryListEvent) {

        if (checkNetWorkPermission()) {
            this.send(categoryListEvent);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<TutorialsCategoryEvent, TutorialsCategoryResp, HttpRequest, String> getConverter(
            TutorialsCategoryEvent event) {
        // A fresh CategoryListConverter per event keeps each request's conversion independent.
        return new CategoryListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
