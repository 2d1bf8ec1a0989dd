/*
 * Request object for the gray-strategy call. The listener given at construction is passed up to
 * BaseRequest, and getConverter supplies a HolidayGrayConverter for each event. The call starts
 * when uploadInfoReqAsync hands an event to send.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class HolidayGrayReq
    extends BaseRequest<HolidayGrayEvent, HolidayGrayResp> {
    private static final String TAG = "HolidayGrayReq";

    public HolidayGrayReq(HttpCallBackListener<HolidayGrayEvent, HolidayGrayResp> listener) {
        super(listener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<HolidayGrayEvent, HolidayGrayResp, HttpRequest, String> getConverter(HolidayGrayEvent event) {
        return new HolidayGrayConverter();
    }

    /**
     * This is the only entry point in this class, and it passes the event unchanged to the
     * inherited send.
     */
    public void uploadInfoReqAsync(HolidayGrayEvent event) {
        send(event);
    }
}
