/*
 * Takes its pager and adapter from BasePreviewActivity.onCreate, then fills the adapter with the
 * album's items and moves to the tapped one. The selection bundle is only held so it can be
 * returned on back. The three page hooks do nothing.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

/**
 * The preview of one album's pictures and videos, opened at the tapped item ("extra_item"). Back hands the picker's
 * selection ("extra_default_bundle") and original flag back to it unapplied.
 */
public class AlbumPreviewActivity extends BasePreviewActivity {
    private Bundle selection;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run first: the pager and adapter used below are made there.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        selection = intent.getBundleExtra("extra_default_bundle");
        Album album = intent.getParcelableExtra("extra_album");
        MediaItem item = intent.getParcelableExtra("extra_item");
        // Without an album or an item, the screen closes at once and sets no result.
        if (album == null || item == null) {
            finish();
            return;
        }
        adapter.items.addAll(album.loadItems(this));
        // The adapter is notified before the pager is moved, so the pager sees the new page count.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.items.size(); i++) {
            // Matched by uri; with no match, the pager stays on the first page. Passing false
            // makes the jump without animation.
            if (adapter.items.get(i).uri.equals(item.uri)) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("extra_result_bundle", selection);
        result.putExtra("extra_result_original_enable",
            getIntent().getBooleanExtra("extra_result_original_enable", false));
        result.putExtra("extra_result_apply", false);
        // Set before super.onBackPressed, which finishes the activity, so the picker receives this
        // result.
        setResult(RESULT_OK, result);
        super.onBackPressed();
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
