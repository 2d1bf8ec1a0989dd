package com.huawei.phoneservice.feedback.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;

/**
 * Base of the feedback screens: sets the screen's layout and gives its main views the screen's start and end
 * spacing.
 */
public abstract class FeedbackAbstractBaseActivity extends FragmentActivity {
    /**
     * Whether the maker's phone style is on (dialogs at the bottom of the screen, dimmed); off on plain Android.
     */
    public boolean b;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        int spacing = getResources().getDimensionPixelOffset(getMaxStartDimenRes());
        for (int id : getRequiredViewIds()) {
            FaqTahitiUtils.setWidth(findViewById(id), spacing);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action bar's up button: a back press.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    public abstract int getLayoutResource();

    /**
     * The views that take the screen's start and end spacing.
     */
    public abstract int[] getRequiredViewIds();

    public abstract TextView getActionBarTitleView();

    public abstract int getPaddingDimenRes();

    public abstract int getMaxStartDimenRes();
}
