package com.huawei.hms.videoeditor.ui.common.view.refresh;

/**
 * A view that refreshes its content when pulled down.
 */
public interface HiRefresh {
    /**
     * Whether the content moves along while being pulled.
     */
    void setDisableRefreshScroll(boolean disableRefreshScroll);

    /**
     * The refresh is done: the header goes away.
     */
    void refreshFinished();

    void setRefreshListener(HiRefreshListener listener);

    void setRefreshOverView(HiOverView overView);

    interface HiRefreshListener {
        void onRefresh();

        boolean enableRefresh();
    }
}
