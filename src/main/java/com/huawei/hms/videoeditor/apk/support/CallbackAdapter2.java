/*
 * Lets one object serve as several unrelated callbacks (seek, mapping, layout reference,
 * permission result, style selection, item click, failure) around a single stored target. Each
 * callback method casts that target to the one type it serves and passes its arguments to a static
 * handler on that type, so only the methods matching the target's runtime type can be called
 * without a ClassCastException. The apply method does the most work: it stores a folder list on a
 * MediaSelectorActivity, updates how many selected media each folder holds, posts UI refreshes and
 * returns an observable that loads the first folder's media.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.phoneservice.feedback.media.impl.ui.MediaSelectorActivity;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelperEx;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManagerEx;
import com.huawei.videoeditor.cameraclippreview.CameraClipPreviewActivity;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;
import com.huawei.videoeditor.generate.HncActivity;
import com.huawei.videoeditor.generate.SearchFragment;
import com.huawei.videoeditor.generate.adapter.SourceAdapter;
import com.huawei.videoeditor.generate.adapter.UploadReplaceResourceAdapter;
import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;
import com.huawei.videoeditor.generate.viewmodel.UploadTutorialsViewModel;

import java.util.List;
import java.util.Objects;

public final class CallbackAdapter2 implements HuaweiVideoEditor.SeekCallback, MapFunction, HwLinearLayoutManagerEx.OnReferenceItemListener, RequestCallback, SearchFragment.OnStyleSelectedListener, SourceAdapter.OnStyleSelectedListener, UploadReplaceResourceAdapter.OnItemClickListener, ResultListener {
    /**
     * Every callback reads this same target, and its runtime type decides which of the methods may
     * be invoked.
     */
    public final Object target;

    public CallbackAdapter2(Object obj) {
        this.target = obj;
    }

    @Override
    public Object apply(Object obj) {
        MediaSelectorActivity mediaSelectorActivity = (MediaSelectorActivity) this.target;
        List list = (List) obj;
        int i = MediaSelectorActivity.NONE_VALUE;
        // A null target passes the cast but fails here, before the list is touched.
        Objects.requireNonNull(mediaSelectorActivity);
        // An empty list returns at once, so setFolders, the count update and both UI posts are
        // skipped and the folders stay as they were.
        if (list.size() == 0) {
            return new JustObservable(new Source.Builder(new EmptyResult()));
        }
        mediaSelectorActivity.selectionManager.setFolders(list);
        // Count the already selected media whose bucket id matches each item
        if (!mediaSelectorActivity.selectedMedia.isEmpty()) {
            // The nested loop costs folders times selected items, and counts add onto each
            // folder's existing selectedCount: a folder with bucketId 7 and two selected items
            // from bucket 7 gains 2.
            for (MediaItem2 mediaItem2 : mediaSelectorActivity.selectionManager.folders) {
                for (MediaItem3 mediaItem3 : mediaSelectorActivity.selectedMedia) {
                    if (mediaItem2.bucketId == mediaItem3.getBucketId()) {
                        mediaItem2.selectedCount++;
                    }
                }
            }
            // This post runs only when something was selected, after the counts above are updated.
            mediaSelectorActivity.runOnUiThread(new BitmapLoadTask(mediaSelectorActivity, 6));
        }
        // This post happens whether or not anything was selected.
        mediaSelectorActivity.runOnUiThread(new RefreshAction(mediaSelectorActivity, 5));
        // The list is known non-empty here, and the first folder's bucketId and queryValue decide
        // what loadMedia queries.
        MediaItem2 firstItem = mediaSelectorActivity.selectionManager.firstFolder();
        // The loaded media is passed through a DialogCallbackHandler bound to the activity and
        // that first folder.
        return new MappedObservable(mediaSelectorActivity.mediaRepository.loadMedia(mediaSelectorActivity.getApplication(), firstItem.bucketId, firstItem.queryValue), new DialogCallbackHandler(mediaSelectorActivity, firstItem, 11));
    }

    @Override
    public boolean isNeedRefreshReferenceLayout(View view) {
        return HwItemTouchHelperEx.needsReferenceRefresh((HwItemTouchHelperEx) this.target, view);
    }

    @Override
    public void onFailure(Exception exc) {
        UploadTutorialsViewModel.handleFailure((UploadTutorialsViewModel) this.target, exc);
    }

    @Override
    public void onResult(boolean z, List list, List list2) {
        CameraClipPreviewActivity.handleRequestResult((CameraClipPreviewActivity) this.target, z, list, list2);
    }

    @Override
    public void onSeekFinished() {
        TrackViewModel.handleSeekFinished((TrackViewModel) this.target);
    }

    @Override
    public void onSelectClick(List list, int i) {
        UploadTemplateEditActivity.handleSelectClick((UploadTemplateEditActivity) this.target, list, i);
    }

    /**
     * The two onStyleSelected overloads differ by the leading int: this one serves a
     * SearchFragment target, the three-argument one an HncActivity.
     */
    @Override
    public void onStyleSelected(int i, String str, String str2, String str3) {
        SearchFragment.handleStyleSelected((SearchFragment) this.target, i, str, str2, str3);
    }

    @Override
    public void onStyleSelected(String str, String str2, String str3) {
        HncActivity.handleStyleSelected((HncActivity) this.target, str, str2, str3);
    }
}
