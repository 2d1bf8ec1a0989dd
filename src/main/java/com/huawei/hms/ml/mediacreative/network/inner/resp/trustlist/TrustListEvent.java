/*
 * Ties the trust-list call to its relative endpoint path, which is passed to BaseEvent.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.trustlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class TrustListEvent extends BaseEvent {

    public TrustListEvent() {
        super("/v1/petalvideoeditor/client/whiteList/terminal/redirection-link");
    }
}
