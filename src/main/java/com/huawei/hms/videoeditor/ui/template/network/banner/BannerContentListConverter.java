/*
 * Translates between banner list requests and responses for the HTTP layer: it builds the JSON
 * body from a BannerListReq and turns the reply into a BannerListResp.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

/**
 * Convert banner content list data model.
 *
 */
public class BannerContentListConverter extends BaseCloudTokenConverter<BannerListReq, BannerListResp> {
    private static final String TAG = "BannerContentListConverter";

    public BannerContentListConverter() {
        // Whether a login token is needed is fixed from the login state when the converter is
        // built. BannerDataReq creates a new converter for each send, so the choice follows the
        // state at that moment.
        isNeedLoginToken = MemberSPUtils.getInstance().getAccountLogin();
    }

    /**
     * Convert json to object.
     *
     * @return banner list response
     */
    @Override
    public BannerListResp convert(Object object) {
        // Never returns null: a null reply, or one that GsonUtils maps to null, yields an empty
        // BannerListResp with null banners, total 0 and hasMore false.
        if (object == null) {
            SmartLog.e(TAG, "resp is null");
            return new BannerListResp();
        }

        BannerListResp resp = GsonUtils.fromJson(object, BannerListResp.class);
        if (resp == null) {
            return new BannerListResp();
        }

        return resp;
    }

    /**
     * Get banner list data body.
     *
     * @param req banner list request
     * @return jsonObjectUtil
     */
    @Override
    public HwJsonObjectUtil getDataBody(BannerListReq req) {
        HwJsonObjectUtil jsonObject = new HwJsonObjectUtil();
        // Zero page values and an empty position code are left out of the body. For example,
        // pageNum 2, pageSize 0 and positionCode "home" produce a body with only pageNum and
        // positionCode.
        if (req.getPageNum() != 0) {
            jsonObject.put("pageNum", req.getPageNum());
        }
        if (req.getPageSize() != 0) {
            jsonObject.put("pageSize", req.getPageSize());
        }
        if (!StringUtil.isEmpty(req.getPositionCode())) {
            jsonObject.put("positionCode", req.getPositionCode());
        }
        return jsonObject;
    }

    @Override
    public BannerListReq addParameter(BannerListReq req) {
        return null;
    }

}
