/*
 * Binds text-template materials into square RecyclerView cells, loading each preview with Glide
 * and setting a selection frame, download icon and progress indicator from the item's state. Two
 * insertion-ordered maps keyed by content ID hold shared state: templates being downloaded, which
 * show progress and are not requested again, and first-screen items whose preview has not yet
 * loaded, whose emptying posts an analytics success event. Clicks reach an OnItemClickListener,
 * asked to download items with no local path and an ID other than "-1" and otherwise told the item
 * was chosen. Cells are sized on each bind from the width given to setImageViewWidth.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10007;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class TextTemplateItemAdapter extends RCommandAdapter<MaterialsCutContent> {
    private static final String TAG = "TextTemplateItemAdapter";
    /**
     * Content IDs of templates with a download under way, filled by addDownloadMaterial and
     * cleared by removeDownloadMaterial; bound rows show progress for them and clicks send no
     * further download request.
     */
    private final Map<String, MaterialsCutContent> mDownloadingTemplateMap = new LinkedHashMap<String, MaterialsCutContent>();
    /**
     * First-screen items whose preview has not loaded yet; each successful Glide load removes its
     * entry, and the removal that empties the map posts the analytics event.
     */
    private final Map<String, MaterialsCutContent> mFirstScreenMap = new LinkedHashMap<String, MaterialsCutContent>();
    private final Fragment mItemFragment;
    /**
     * Map size taken after each add, so the event still reports the full first-screen total after
     * entries have been removed.
     */
    private int mFirstScreenContentCount = 0;
    /**
     * Side length of every square cell; 0 until setImageViewWidth is called.
     */
    private int mImageViewWidth;
    /**
     * Data position of the highlighted template, -1 for none; volatile so a write on one thread is
     * seen by binding on another.
     */
    private volatile int mSelectTemplatePosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public TextTemplateItemAdapter(Fragment fragment, Context context, List<MaterialsCutContent> list, int layoutId) {
        super(context, list, layoutId);
        this.mItemFragment = fragment;
    }

    /**
     * Loads the preview URL when it is non-empty and otherwise the local drawable resource ID,
     * with corners rounded by 4dp; if the fragment is null or has no context nothing is requested
     * and the view's visibility is left unchanged.
     */
    private void glideImage(Fragment fragment, final MaterialsCutContent materialsCutContent, ImageView imageView) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Glide.with(fragment).load(!StringUtil.isEmpty(materialsCutContent.getPreviewImageUrl()) ? materialsCutContent.getPreviewImageUrl() : Integer.valueOf(materialsCutContent.getLocalDrawableId())).apply(new RequestOptions().transform(new MultiTransformation(new RoundedCorners(SizeUtils.dp2Px(this.mContext, 4.0f)))))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        TextTemplateItemAdapter.this.removeFirstScreenMaterial(materialsCutContent);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load posts the event with success false and code -1 but leaves
                        // the item in the first-screen map, so the map does not empty through this
                        // path.
                        HianalyticsEvent10007.postEvent(materialsCutContent, TextTemplateItemAdapter.this.mFirstScreenContentCount, System.currentTimeMillis(), false, -1);
                        return false;
                    }
                }).into(imageView);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the first object registered for an ID; a repeat add is ignored rather than replacing
     * it.
     */
    public void addDownloadMaterial(MaterialsCutContent materialsCutContent) {
        if (!this.mDownloadingTemplateMap.containsKey(materialsCutContent.getContentId())) {
            this.mDownloadingTemplateMap.put(materialsCutContent.getContentId(), materialsCutContent);
        }
    }

    public void addFirstScreenMaterial(MaterialsCutContent materialsCutContent) {
        if (!this.mFirstScreenMap.containsKey(materialsCutContent.getContentId())) {
            this.mFirstScreenMap.put(materialsCutContent.getContentId(), materialsCutContent);
        }
        // Recomputed from the map, so duplicates do not inflate it: adding A, B, then A again
        // leaves the count at 2.
        this.mFirstScreenContentCount = this.mFirstScreenMap.size();
    }

    @Override
    public void convert(RViewHolder recyclerViewHolder, final MaterialsCutContent materialsCutContent, int layoutPosition, final int dataPosition) {
        final ConstraintLayout constraintLayout = (ConstraintLayout) recyclerViewHolder.getView(R.id.item_content);
        constraintLayout.setTag(Integer.valueOf(dataPosition));
        final View selectView = recyclerViewHolder.getView(R.id.item_select_view);
        final ImageView previewView = (ImageView) recyclerViewHolder.getView(R.id.item_image_view);
        final ImageView downloadView = (ImageView) recyclerViewHolder.getView(R.id.item_download_view);
        final View progressView = recyclerViewHolder.getView(R.id.item_progress);
        TextView textView = (TextView) recyclerViewHolder.getView(R.id.item_name);
        // The row and its main children all get the same square size, so the grid depends only on
        // mImageViewWidth.
        recyclerViewHolder.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(this.mImageViewWidth, this.mImageViewWidth));
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(this.mImageViewWidth, this.mImageViewWidth));
        selectView.setLayoutParams(new ConstraintLayout.LayoutParams(this.mImageViewWidth, this.mImageViewWidth));
        previewView.setLayoutParams(new ConstraintLayout.LayoutParams(this.mImageViewWidth, this.mImageViewWidth));
        selectView.setVisibility(this.mSelectTemplatePosition == dataPosition ? View.VISIBLE : View.INVISIBLE);
        progressView.setVisibility(this.mSelectTemplatePosition == dataPosition ? View.VISIBLE : View.INVISIBLE);
        downloadView.setVisibility(this.mSelectTemplatePosition != dataPosition ? View.VISIBLE : View.INVISIBLE);
        textView.setText(materialsCutContent.getContentName());
        textView.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(materialsCutContent.getLocalPath()) || materialsCutContent.getContentId().equals("-1")) {
            downloadView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
        if (this.mDownloadingTemplateMap.containsKey(materialsCutContent.getContentId())) {
            downloadView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on each bind and capture this row's views and dataPosition, so a
        // recycled row reports the item it was last bound to.
        downloadView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                TextTemplateItemAdapter.this.onDownloadViewClick(downloadView, progressView, materialsCutContent, dataPosition, clickedView);
            }
        }));
        recyclerViewHolder.itemView.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                TextTemplateItemAdapter.this.onItemViewClick(downloadView, materialsCutContent, dataPosition, progressView, clickedView);
            }
        }));
        // The preview is loaded only when a fragment was given to the constructor.
        Optional.ofNullable(this.mItemFragment).ifPresent(new Consumer<Fragment>() {
            @Override
            public final void accept(Fragment fragment) {
                TextTemplateItemAdapter.this.loadPreviewImage(materialsCutContent, previewView, fragment);
            }
        });
    }

    public int getSelectPosition() {
        return this.mSelectTemplatePosition;
    }

    public void removeDownloadMaterial(String contentId) {
        this.mDownloadingTemplateMap.remove(contentId);
    }

    /**
     * Logs and returns when the item is null or the map is already empty, so the success event
     * posts only on the removal that empties a non-empty map; removing an absent ID changes
     * nothing.
     */
    public void removeFirstScreenMaterial(MaterialsCutContent materialsCutContent) {
        if (materialsCutContent == null || this.mFirstScreenMap.size() == 0) {
            SmartLog.e(TAG, "input materials is null");
            return;
        }
        this.mFirstScreenMap.remove(materialsCutContent.getContentId());
        if (this.mFirstScreenMap.size() == 0) {
            SmartLog.d(TAG, "HianalyticsEvent10007 postEvent");
            // Reports success with code 200 and the count taken at the last add, using the item
            // whose removal emptied the map.
            HianalyticsEvent10007.postEvent(materialsCutContent, this.mFirstScreenContentCount, System.currentTimeMillis(), true, 200);
        }
    }

    public void setImageViewWidth(int width) {
        this.mImageViewWidth = width;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the value; rows show the new selection when next bound.
     */
    public void setSelectPosition(int position) {
        this.mSelectTemplatePosition = position;
    }

    /**
     * Switches to the progress look before any check, so the icons change even with no listener or
     * an in-progress download; the listener hears only requests for IDs not yet in the map, and
     * this method does not add the ID itself.
     */
    private void onDownloadViewClick(ImageView downloadView, View progressView, MaterialsCutContent materialsCutContent, int position, View clickedView) {
        downloadView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        if (this.mOnItemClickListener == null || this.mDownloadingTemplateMap.containsKey(materialsCutContent.getContentId())) {
            return;
        }
        this.mOnItemClickListener.onDownloadClick(position);
    }

    /**
     * With a listener, an item lacking a local path and with an ID other than "-1" needs download:
     * it is ignored if already downloading, otherwise requested with progress shown; every other
     * item goes to onItemClick. Without a listener the click only hides the download icon.
     */
    private void onItemViewClick(ImageView downloadView, MaterialsCutContent materialsCutContent, int position, View progressView, View clickedView) {
        downloadView.setVisibility(View.INVISIBLE);
        if (this.mOnItemClickListener != null) {
            if (StringUtil.isEmpty(materialsCutContent.getLocalPath()) && !materialsCutContent.getContentId().equals("-1")) {
                if (this.mDownloadingTemplateMap.containsKey(materialsCutContent.getContentId())) {
                    return;
                }
                this.mOnItemClickListener.onDownloadClick(position);
                downloadView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                return;
            }
            this.mOnItemClickListener.onItemClick(position);
        }
    }

    private void loadPreviewImage(MaterialsCutContent materialsCutContent, ImageView imageView, Fragment fragment) {
        glideImage(fragment, materialsCutContent, imageView);
    }

    public interface OnItemClickListener {
        void onDownloadClick(int position);

        void onItemClick(int position);
    }
}
