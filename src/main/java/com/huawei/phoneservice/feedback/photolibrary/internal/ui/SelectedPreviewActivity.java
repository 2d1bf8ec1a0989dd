/*
 * Previews the items already selected, taken from the "extra_default_bundle" extra, and opens at
 * the "position" extra, which defaults to 0. The loader page callbacks are left empty here.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.ArrayList;

public class SelectedPreviewActivity extends BasePreviewActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("extra_default_bundle");
            // The screen closes if the bundle, the adapter or the view pager is missing; a null
            // intent leaves it open and empty.
            if (null != bundle && null != adapter && null != viewPager) {
                ArrayList<MediaItem> selected = bundle.getParcelableArrayList("state_selection");
                if (!FaqCommonUtils.isEmpty(selected)) {
                    adapter.items.addAll(selected);
                    adapter.notifyDataSetChanged();
                }
                int position = intent.getIntExtra("position", 0);
                // The jump happens without animation, even when the selected list was empty and
                // nothing was added.
                viewPager.setCurrentItem(position, false);
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onPageReady() {

    }

    @Override
    public final void onPageCleared() {

    }

    @Override
    public final void onPageRefreshed() {

    }

}
