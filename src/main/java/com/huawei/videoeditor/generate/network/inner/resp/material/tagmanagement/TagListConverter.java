/*
 * Builds the JSON body for a template tag list request from a TagListEvent and turns the reply
 * body into a TagListResp, for use by TagListReq. getDataBody copies only the non-empty paging and
 * type values, and convert hands parsing to JsonUtils.
 */
package com.huawei.videoeditor.generate.network.inner.resp.material.tagmanagement;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.generate.network.request.TagListEvent;
import com.huawei.videoeditor.generate.network.response.TagListResp;
import com.huawei.videoeditor.generate.network.utils.JsonUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

import org.json.JSONException;

/**
 * 获取模板标签列表转换器
 */

public class TagListConverter extends BaseCloudTokenConverter<TagListEvent, TagListResp> {

    private static final String TAG = "UploadContentConverter";


    public TagListConverter() {
        // Clears the inherited isNeedLoginToken flag, whereas UploadContentConverter sets it to
        // true.
        isNeedLoginToken = false;
    }
    @Override
    public TagListResp convert(Object body) throws IOException {
        // This pre-built empty response is what gets returned when parsing throws JSONException,
        // which is logged and not rethrown.
        TagListResp tagListResp = new TagListResp();
        try {
            tagListResp = JsonUtils.getTagListFromJson(body);
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return tagListResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(TagListEvent requestData) {
        HwJsonObjectUtil jsonObjectUtil = new HwJsonObjectUtil();
        // Each key is left out when StringUtil.isEmpty holds for its value; for example pageNum
        // "2", pageSize "" and type "1" give a body with only pageNum and type.
        if(!StringUtil.isEmpty(requestData.getPageNum())){
            jsonObjectUtil.put("pageNum", requestData.getPageNum());
        }
        if(!StringUtil.isEmpty(requestData.getPageSize())){
            jsonObjectUtil.put("pageSize", requestData.getPageSize());
        }
        if(!StringUtil.isEmpty(requestData.getType())){
            jsonObjectUtil.put("type", requestData.getType());
        }
        return jsonObjectUtil;
    }

    @Override
    public TagListEvent addParameter(TagListEvent requestData) {
        return null;
    }
}
