/*
 * Request event for one banner list page; BannerContentListConverter turns its page and position
 * fields into the JSON body, and leaves out zero or empty values.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

public class BannerListReq extends BaseEvent {
    public static final String USER_API = "/v1/petalvideoeditor/client/banner/list";
    public static final String APP_API = "/v1/petalvideoeditor/client/banner/tourist/list";

    private int pageSize;
    private int pageNum;
    private String positionCode;

    public BannerListReq() {
        // The endpoint path is chosen once, when the request is built: USER_API when logged in,
        // otherwise the tourist APP_API. A later login does not change an existing request.
        super(MemberSPUtils.getInstance().getAccountLogin() ? USER_API : APP_API);
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }
}
