/*
 * Builds the request body and parses the reply for a paged search over tutorials. getDataBody
 * shapes the JSON body from the event, convert maps the reply onto SearchContentListResp, and
 * getDomain names the host; isUserLevel is false for every event.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.tutorial;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

public class SearchContentListConverter extends BaseCloudAuthConverter<SearchContentListEvent, SearchContentListResp> {
    private static final String TAG = "SearchContentListConverter";

    /**
     * A missing reply and one GsonUtils fails to map both become an empty response, so callers
     * always get a non-null bean back.
     */
    @Override
    public SearchContentListResp convert(Object response) {
        if (response == null) {
            SmartLog.e(TAG, "resp is null");
            return new SearchContentListResp();
        }
        SearchContentListResp searchContentListResp = GsonUtils.fromJson(response, SearchContentListResp.class);
        return searchContentListResp == null ? new SearchContentListResp() : searchContentListResp;
    }

    /**
     * Fields are sent only when set: an empty query is skipped, and a page size or page number of
     * 0 is skipped. Sort and traceFlag are sent as they are, so query "cut", pageSize 0 and
     * pageNum 2 yield query, pageNum, sort and traceFlag.
     */
    @Override
    public HwJsonObjectUtil getDataBody(SearchContentListEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        if (StringUtil.isNotEmpty(event.getQuery())) {
            body.put("query", event.getQuery());
        }
        if (event.getPageSize() != 0) {
            body.put("pageSize", event.getPageSize());
        }
        if (event.getPageNum() != 0) {
            body.put("pageNum", event.getPageNum());
        }
        body.put("sort", event.getSort());
        body.put("traceFlag", event.getTraceFlag());
        return body;
    }

    @Override
    public boolean isUserLevel(SearchContentListEvent event) {
        return false;
    }

    /**
     * The host is the GrsForAppManager domain named "TutorialsUrl", shared with the template
     * search converter.
     */
    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    @Override
    public SearchContentListEvent addParameter(SearchContentListEvent event) {
        return null;
    }
}
