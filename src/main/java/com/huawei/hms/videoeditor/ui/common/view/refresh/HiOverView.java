package com.huawei.hms.videoeditor.ui.common.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;

/**
 * The header shown above the content of a HiRefreshLayout while it is pulled and refreshing.
 */
public abstract class HiOverView extends FrameLayout {
    /**
     * How far the header must be pulled to refresh.
     */
    public int pullRefreshHeight = SizeUtils.dp2Px(66f);

    public HiOverView(Context context) {
        this(context, null);
    }

    public HiOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public abstract void init();

    /**
     * The header is pulled by scrollY of pullRefreshHeight.
     */
    public abstract void onScroll(int scrollY, int pullRefreshHeight);

    public abstract void onRefresh();

    public abstract void onFinish();
}
