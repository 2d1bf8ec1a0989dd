package com.huawei.phoneservice.faq.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Base of the FAQ screens: sets the screen's layout, then finds its views, sets its listeners and loads its data.
 */
public abstract class AbstractBaseActivity extends Activity {
    /**
     * Whether setTitle also sets the action bar's title.
     */
    public boolean isActionBarTitleSynced = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListeners();
        loadData();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void loadData();

    public abstract int getPaddingDimenId();

    public abstract int getStartDimenId();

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
}
