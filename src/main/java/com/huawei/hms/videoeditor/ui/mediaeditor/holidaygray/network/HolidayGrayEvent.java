/*
 * Request descriptor whose only content is the fixed endpoint path that the constructor hands to
 * BaseEvent.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class HolidayGrayEvent extends BaseEvent {
    public HolidayGrayEvent() {
        super("/v1/petalvideoeditor/manage/gray/strategies/appList");
    }
}
