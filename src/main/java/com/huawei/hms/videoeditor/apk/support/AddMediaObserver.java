package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.videoeditor.ui.common.download.download.LoadUrlInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerItemFragment;

/**
 * LiveData observer of several screens; eventId selects the screen's handler for the new value.
 */
public final class AddMediaObserver implements Observer {
    public final int eventId;

    public final Object target;

    public AddMediaObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.eventId) {
            case 4:
                SearchTutorialActivity.setHasNextPage((SearchTutorialActivity) this.target, (Boolean) obj);
                return;
            case 10:
                CoverSetActivity.dispatchSelectedData((CoverSetActivity) this.target, (SelectedData) obj);
                return;
            case 23:
                StickerItemFragment.handleLoadUrlInfo((StickerItemFragment) this.target, (LoadUrlInfo) obj);
                return;
            default:
                return;
        }
    }
}
