/*
 * Routes a launch to VideoClipsActivity by the int "start_mode" extra and then finishes itself.
 * Mode 1, also the default when the extra is absent, opens local media selection. Mode 2 opens a
 * local draft, passing the "draftId" extra on as projectId.
 */
package com.huawei.hms.videoeditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryMode;
import com.huawei.secure.android.common.intent.SafeIntent;

public class MediaLauncherActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 or 2 starts nothing and leaves this activity open.
        int mode = getIntent().getIntExtra("start_mode", 1);
        if (mode == 1) {
            handleQuickStartStatusAction();
        } else if (mode == 2) {
            handleDraftStatusAction();
        }
    }

    private void handleDraftStatusAction() {
        SafeIntent safeIntent = new SafeIntent(new Intent());
        Bundle bundle = new Bundle();
        bundle.putParcelable("clips_entry_mode", EntryMode.LOCAL_DRAFT_ENTER);
        safeIntent.putExtras(bundle);
        safeIntent.setClass(this, VideoClipsActivity.class);
        // Forwarded under the key the editor reads; if draftId is absent, a null string extra is
        // put.
        safeIntent.putExtra("projectId", getIntent().getStringExtra("draftId"));
        startActivity(safeIntent);
        finish();
    }

    private void handleQuickStartStatusAction() {
        SafeIntent safeIntent = new SafeIntent(new Intent());
        Bundle bundle = new Bundle();
        bundle.putParcelable("clips_entry_mode", EntryMode.LOCAL_MEDIA_SELECT_ENTER);
        safeIntent.putExtras(bundle);
        safeIntent.setClass(this, VideoClipsActivity.class);
        startActivity(safeIntent);
        finish();
    }
}
