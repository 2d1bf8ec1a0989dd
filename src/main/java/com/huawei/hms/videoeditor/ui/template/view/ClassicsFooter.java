package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.apk.support.FooterComponent;
import com.huawei.hms.videoeditor.apk.support.RefreshKernel;
import com.huawei.hms.videoeditor.apk.support.RefreshLayoutHost;
import com.huawei.hms.videoeditor.apk.support.RefreshState;
import com.huawei.hms.videoeditor.apk.support.SpinnerStyle;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;

/**
 * Fixed loading footer: it only inflates its layout, and every refresh callback leaves it
 * unchanged.
 */
public class ClassicsFooter extends LinearLayout implements FooterComponent {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so addView below can give it its own size.
        View rootView = inflater.inflate(R.layout.layout_footer_loading, this, false);
        // Width -1 matches the parent; height is fixed at 56 dp, converted to pixels for this
        // context.
        this.addView(rootView, -1, SizeUtils.dp2Px(context, 56));
    }

    public ClassicsFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayoutHost layout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayoutHost layout, int height, int extendHeight) {
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FOOTER_STYLE;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayoutHost layout, boolean success) {
        return 50;
    }

    @Override
    public void onStateChanged(
            @NonNull RefreshLayoutHost refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is declined, which is why onHorizontalDrag does nothing.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Always returns false, whatever noMoreData is.
        return false;
    }
}
