/*
 * A RelativeLayout that, each time the configuration changes, reads emui_dimens_max_start from the
 * resources and applies it through FaqTahitiUtils.setWidth, so its width follows the new
 * configuration.
 */
package com.huawei.phoneservice.feedback.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.uikit.hwresources.R;

public class ItemView extends RelativeLayout {
    public Context context;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is kept so that onConfigurationChanged can read the resources through it.
        this.context = context;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources resources = context.getResources();
        FaqTahitiUtils.setWidth(this, resources.getDimensionPixelOffset(R.dimen.emui_dimens_max_start));
    }
}
