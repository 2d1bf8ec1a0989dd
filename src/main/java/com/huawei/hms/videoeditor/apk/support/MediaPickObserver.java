/*
 * Forwards an observed value to one of two fragment handlers chosen by kind. Kind 0 passes a
 * Boolean to MediaPickCommonFragment.onGalleryVideoSelectChanged, and any other kind passes a
 * MediaFolder to PickVideoCommonFragment.onFolderSelected.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.mediapick.bean.MediaFolder;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickVideoCommonFragment;

public final class MediaPickObserver implements Observer
{
    public final int kind;
    public final Fragment target;
    
    public MediaPickObserver(final Fragment target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onChanged(final Object o) {
        // The target and the value are cast in each branch, so a kind paired with the wrong
        // fragment or value type fails with ClassCastException.
        switch (this.kind) {
            case 0: {
                MediaPickCommonFragment.onGalleryVideoSelectChanged((MediaPickCommonFragment)this.target, (Boolean)o);
                return;
            }
            default: {
                PickVideoCommonFragment.onFolderSelected((PickVideoCommonFragment)this.target, (MediaFolder)o);
                return;
            }
        }
    }
}
