package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.editor.filter.FilterInfo;
import com.huawei.videolib.filter.IFilter;

/**
 * Pairs a FilterInfo with its IFilter. The filter stays null when the info names no filter class.
 */
class FilterData {
    /**
     * The Filter info.
     */
    FilterInfo info;
    /**
     * The filter created for the info.
     */
    IFilter filter;

    /**
     * Construction function.
     *
     * @param info FilterInfo
     */
    FilterData(FilterInfo info) {
        this.info = info;
    }
}
