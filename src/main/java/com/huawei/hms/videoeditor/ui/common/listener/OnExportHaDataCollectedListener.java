package com.huawei.hms.videoeditor.ui.common.listener;

import java.util.List;

/**
 * Receives the names of the editing tools a project uses, collected for the export report.
 */
public interface OnExportHaDataCollectedListener {
    void onSuccess(List<String> nameList);

    void onFailure(String exceptionInfo);
}
