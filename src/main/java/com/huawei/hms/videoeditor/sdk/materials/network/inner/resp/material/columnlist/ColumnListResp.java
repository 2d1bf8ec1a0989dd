/*
 * Holds the CutColumn entries parsed from a column-list reply by ColumnListConverter; Gson fills
 * cutColumnList by its field name.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutColumn;

import java.util.List;

@KeepOriginal
public class ColumnListResp extends BaseCloudResp {
    private List<CutColumn> cutColumnList;

    /**
     * Null when the reply has no list or when convert fell back to an empty response.
     */
    public List<CutColumn> getCutColumnList() {
        return cutColumnList;
    }

    public void setCutColumnList(List<CutColumn> cutColumnList) {
        this.cutColumnList = cutColumnList;
    }

    @Override
    public String toString() {
        return "GetColumnListResp{" +
                "cutColumnList=" + cutColumnList +
                '}';
    }
}
