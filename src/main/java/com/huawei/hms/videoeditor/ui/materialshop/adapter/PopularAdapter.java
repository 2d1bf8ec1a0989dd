/*
 * Binds material entries (cut content plus author profile) to grid items of a material picker,
 * sizing each preview from the content's aspect ratio and showing a download button, a progress
 * bar or a selection index. Clicks on items whose local file is an image or video go through the
 * shared MediaPickManager. With the choice view shown they toggle numbered selection. With it
 * hidden, a MediaPickActivity context gets the chosen media returned and is finished. Other items
 * report a download click and show progress. Callers track downloads in flight through add, remove
 * and clearDownloadMaterial, and convert checks that map by content id. setImageViewMaxWidth
 * should be called before binding, since every preview size derives from it.
 */
package com.huawei.hms.videoeditor.ui.materialshop.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Material store page element adapter
 */
public class PopularAdapter extends RCommandAdapter<MaterialInfo> {

    private static final String TAG = "PopularAdapter";

    /**
     * Maps adapter position to the content id being downloaded. convert searches the values by
     * content id, so progress follows the content rather than the position. Insertion order
     * decides the order of clearDownloadMaterial's rebind requests.
     */
    private final Map<Integer, String> mDownloadingMap = new LinkedHashMap<>();
    private final MediaPickManager mManager;
    /**
     * Holds the MediaData of bound items with a nonzero index, kept only for action types 1016 and
     * 1021. A long press drags these items together, and the list is emptied once a drag starts.
     */
    private ArrayList<MediaData> mSelectList;
    private OnClickListener onClickListener;
    private boolean mIsSearch;
    /**
     * Pixel width given to every preview image and the base from which setParams scales
     * imageViewHeight; it stays zero until setImageViewMaxWidth is called.
     */
    private int imageViewMaxWidth;
    private boolean showChoiceView = true;
    /**
     * Material type passed to the manager's recent-history calls; when it is 1,
     * setShowTablayoutOrDetial leaves the detail text untouched.
     */
    private int type;
    /**
     * The values 1016 and 1021 turn on selection tracking and long-press dragging; the value is
     * also handed to startDragAndDrop as the drag's local state.
     */
    private int actionType = 0;
    /**
     * Rewritten by setParams on each bind, so it holds the height of the most recently bound item.
     */
    private int imageViewHeight = 0;
    /**
     * Position whose progress bar replaces its download button; -1 matches no position. It is
     * volatile so a write from another thread is seen by the binding thread.
     */
    private volatile int mSelectPosition = -1;

    public PopularAdapter(Context context, List<MaterialInfo> data, List<StrategyInfo> strategyInfos, int layoutId, int type,
                          boolean isSearch, boolean showChoiceView, int actionType) {
        super(context, data, layoutId);
        mSelectList = new ArrayList<>();
        this.type = type;
        this.showChoiceView = showChoiceView;
        this.mIsSearch = isSearch;
        mManager = MediaPickManager.getInstance();
        this.actionType = actionType;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setSelectPosition(int position) {
        mSelectPosition = position;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setImageViewMaxWidth(int maxWidth) {
        imageViewMaxWidth = maxWidth;
    }

    /**
     * A second call for the same position replaces the id stored earlier.
     */
    public void addDownloadMaterial(int position, MaterialsCutContent materialsCutContent) {
        mDownloadingMap.put(position, materialsCutContent.getContentId());
    }

    public void removeDownloadMaterial(int position) {
        mDownloadingMap.remove(Integer.valueOf(position));
    }

    /**
     * Setting the value of an existing key is not a structural change, so the loop over entrySet
     * can continue. Each position is asked to rebind, and with the map cleared its progress bar is
     * no longer forced on by the content-id check in convert.
     */
    public void clearDownloadMaterial() {
        for (Map.Entry<Integer, String> entry : mDownloadingMap.entrySet()) {
            int key = entry.getKey();
            mDownloadingMap.put(key, "");
            notifyItemChanged(key);
        }
        mDownloadingMap.clear();
    }

    /**
     * Binds a material item to its view holder.
     *
     * @param holder RViewHolder
     * @param bean Model of the item
     * @param position Position of the item, used for selection, download and click callbacks
     */
    @Override
    public void convert(RViewHolder holder, MaterialInfo bean, int dataPosition, int position) {
        // A null bean or a null cut content returns early, leaving the recycled views showing
        // whatever was bound before.
        if (bean == null) {
            return;
        }

        UserMaterialsCutContent entity = bean.getCutContent();
        UserBaseProfile userProfile = bean.getUserInfo();
        if (entity == null) {
            return;
        }
        // The manager's record for this local path carries the selection index that drives the
        // index badge, the click handling and mSelectList.
        MediaData data = mManager.getMediaData(entity.getLocalPath());
        //Set up data
        setMediaData(entity, data);
        ImageFilterView popularimage = holder.getView(R.id.popularimage);
        TextView name = holder.getView(R.id.name);
        TextView detail = holder.getView(R.id.detail);
        ConstraintLayout tagLayout = holder.getView(R.id.tag_layout);
        TextView tvIndex = holder.getView(R.id.tv_index);
        ImageView itemDownloadView = holder.getView(R.id.item_download_view);
        ImageFilterView ifFull = holder.getView(R.id.if_full);
        HwProgressBar hwProgressBar = holder.getView(R.id.item_progress);
        // Must run before the layout params below are built, because it computes imageViewHeight
        // for this item.
        setParams(entity);
        name.setVisibility(View.VISIBLE);
        setName(userProfile, name);

        if (mIsSearch) {
            name.setVisibility(View.GONE);
        }

        // For example, a max width of 300 and an aspect ratio of "9*16" give a 300 by 533 preview.
        ViewGroup.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(imageViewMaxWidth, imageViewHeight);
        popularimage.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = popularimage.getLayoutParams();
        params.width = imageViewMaxWidth;
        params.height = imageViewHeight;
        popularimage.setLayoutParams(params);
        // Loads the local drawable id when there is no preview URL; the same background drawable
        // fills in while loading and on failure.
        Glide.with(mContext)
                .load(StringUtil.isEmpty(entity.getPreviewImageUrl()) ? entity.getLocalDrawableId() : entity.getPreviewImageUrl())
                .placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(popularimage);
        //If there is a local file, the download button will not be displayed
        if (StringUtil.isEmpty(entity.getLocalPath())
                || !(FileUtil.isVideoByPath(entity.getLocalPath()) || FileUtil.isImageByPath(entity.getLocalPath()))) {
            // Select the item currently clicked and display the progress bar
            if (mSelectPosition == position) {
                hwProgressBar.setVisibility(View.VISIBLE);
                itemDownloadView.setVisibility(View.INVISIBLE);
            } else {
                hwProgressBar.setVisibility(View.INVISIBLE);
                itemDownloadView.setVisibility(View.VISIBLE);
            }
        } else {
            // A local image or video already exists, so neither the download button nor the
            // progress bar takes up space.
            itemDownloadView.setVisibility(View.GONE);
            hwProgressBar.setVisibility(View.GONE);
        }
        tvIndex.setVisibility(View.VISIBLE);
        if (!showChoiceView) {
            tvIndex.setVisibility(View.GONE);
        } else {
            tvIndex.setVisibility(View.VISIBLE);
        }
        setTvIndex(tvIndex, data);
        // A download in flight overrides the choices above, including for items whose file already
        // exists.
        if (mDownloadingMap.containsValue(entity.getContentId())) {
            itemDownloadView.setVisibility(View.GONE);
            hwProgressBar.setVisibility(View.VISIBLE);
        }
        final UserMaterialsCutContent finalEntity = entity;
        final MediaData finalData = data;
        View.OnClickListener onClickListener =
                view -> handleMaterialItemClick(finalEntity, position, finalData, itemDownloadView, hwProgressBar);
        tvIndex.setOnClickListener(new OnClickRepeatedListener(onClickListener));
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(onClickListener));
        holder.itemView.setAccessibilityDelegate(AccessibilityUtil.createDisableLongClickDelegate());
        // Here this.onClickListener is the adapter's callback field, not the local
        // View.OnClickListener of the same name declared above.
        ifFull.setOnClickListener(new OnClickRepeatedListener(view -> this.onClickListener.onFullClick(position)));
        setShowTablayoutOrDetial(tagLayout, detail, entity);

        // Keeps mSelectList in step with the manager's index: the item is added once when it has
        // an index above 0 and removed otherwise. Only these action types get a long-press drag
        // listener.
        if (actionType == 1016 || actionType == 1021) {
            if (data.getIndex() > 0) {
                if (!mSelectList.contains(data)) {
                    mSelectList.add(data);
                }
            } else {
                mSelectList.remove(data);
            }

            final MediaData finalMediaData = data;
            setLongClickListener(finalMediaData, holder);
        }
    }

    /**
     * Does nothing without a callback. With a usable local file it reports the click, makes sure
     * the MediaData is filled and toggles selection. Otherwise it asks for a download, unless this
     * content id is already downloading, and swaps to the progress bar at once instead of waiting
     * for a rebind.
     */
    private void handleMaterialItemClick(MaterialsCutContent entity, int position, MediaData data, View itemDownloadView, View hwProgressBar) {
        if (onClickListener == null) {
            return;
        }
        if (!StringUtil.isEmpty(entity.getLocalPath())
                && (FileUtil.isVideoByPath(entity.getLocalPath()) || FileUtil.isImageByPath(entity.getLocalPath()))) {
            onClickListener.onItemClick(position);
            setMediaData(entity, data);
            onHandleMediaChoose(position, data, type, entity);
        } else {
            // If it is downloading, return
            if (mDownloadingMap.containsValue(entity.getContentId())) {
                return;
            }
            onClickListener.onDownloadClick(position);
            // Display the progress bar
            itemDownloadView.setVisibility(View.INVISIBLE);
            hwProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With the choice view hidden this is a single pick. It records history, saves it, and returns
     * the media under "select_result" with result code 200, but only when the context is a
     * MediaPickActivity.
     */
    private void onHandleMediaChoose(int surfacePosition, MediaData bean, int materialType, MaterialsCutContent entity) {
        if (!showChoiceView) {
            if (mContext instanceof MediaPickActivity) {
                mManager.setMaterialRecentlyHistory(materialType, surfacePosition, entity, true);

                // Save the recently used history
                mManager.saveRecentlyData();
                // Return the chosen media to the caller
                Activity activity = (MediaPickActivity) mContext;
                Intent intent = new Intent();
                intent.putExtra("select_result", bean);
                activity.setResult(200, intent);
                activity.finish();
            }
        } else {
            // An index of 0 means unselected. History is recorded only if the manager accepts the
            // added item.
            if (bean.getIndex() == 0) {
                boolean addResult = mManager.addSelectItemAndSetIndex(mContext, bean);
                if (addResult) {
                    mManager.setMaterialRecentlyHistory(materialType, surfacePosition, entity, true);
                }
            } else {
                // Set the flag for all elements behind the selected area
                for (int i = bean.getIndex(); i < mManager.getSelectItemList().size(); i++) {
                    MediaData mediaData = mManager.getSelectItemList().get(i);
                    mManager.setNewIndexForSelectItem(mediaData, i);
                }
                mManager.removeSelectItemAndSetIndex(bean);
                mManager.setMaterialRecentlyHistory(materialType, surfacePosition, entity, false);
            }
        }
    }

    /**
     * Set data information here
     */
    private void setMediaData(MaterialsCutContent entity, MediaData data) {
        // A MediaData that already has a path is left alone, so repeated binds do not reset the
        // index the manager keeps. An empty local path or a missing file also leaves it unfilled.
        if (!StringUtil.isEmpty(data.getPath())) {
            return;
        }
        String path = entity.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!FileUtil.isFileExist(path)) {
            return;
        }

        // 0 marks an image and 1 a video; the mime type follows, as "image" or "video/mp4".
        int type = HVEUtil.isLegalImage(path) ? 0 : 1;
        data.setMimeType(type != 0 ? "video/mp4" : "image");
        data.setType(type);
        data.setIndex(0);
        // A duration of zero falls back to 3000. Any other value is multiplied by 1000 in long
        // arithmetic, so 15 becomes 15000 without int overflow.
        if (entity.getDuration() == 0) {
            data.setDuration(3000);
        } else {
            data.setDuration(entity.getDuration() * 1000L);
        }
        data.setPath(entity.getLocalPath());
        data.setCoverUrl(entity.getPreviewImageUrl());
        data.setName("material");
        // Resolve width and height from the local file
        setSize(data, entity.getLocalPath());
    }

    /**
     * Set author information here
     *
     * @param userProfile User information
     */
    private void setName(UserBaseProfile userProfile, TextView name) {
        // A missing profile and an empty display name both fall back to the default creator name
        // inside the authortitle format. Locale.ROOT keeps the formatting independent of the
        // device locale.
        if (userProfile == null) {
            //Set the producer
            name.setText(String.format(Locale.ROOT, ResUtils.getString(R.string.authortitle), ResUtils.getString(R.string.defaule_creator_name)));
            return;
        }
        String displayName = userProfile.getDisplayName();
        if (TextUtils.isEmpty(displayName)) {
            displayName = ResUtils.getString(R.string.defaule_creator_name);
        }
        //Set the producer
        name.setText(String.format(Locale.ROOT, ResUtils.getString(R.string.authortitle), displayName));
    }

    /**
     * Expects the ratio as "width*height". For example, "16*9" with a max width of 320 gives 9 *
     * 320 / 16 = 180, with integer division truncating. A non-numeric part or a zero width throws
     * and is caught, giving a square preview. An empty string or a wrong part count returns before
     * assignment, so the height from the previous bind stays.
     */
    private void setParams(UserMaterialsCutContent entity) {
        String size = entity.getAspectRatio();
        try {
            if (TextUtils.isEmpty(size)) {
                SmartLog.e(TAG, "aspectRatio value Illegal");
                return;
            }
            String[] arr = size.split("\\*");
            if (arr.length != 2) {
                SmartLog.e(TAG, "aspectRatio value Illegal");
                return;
            }
            // Scale the image height to the maximum width by the aspect ratio
            int scaleWidth = Integer.parseInt(arr[0].trim());
            int scaleHeight = Integer.parseInt(arr[1].trim());
            imageViewHeight = scaleHeight * imageViewMaxWidth / scaleWidth;
        } catch (RuntimeException e) {
            imageViewHeight = imageViewMaxWidth;
            SmartLog.e(TAG, "size is Invalid params");
        }
        LogMessageBuilder2.appendAndLog(CommonUtils.newStringBuilder("imageViewHeight is "), imageViewHeight, TAG);
    }

    /**
     * Hides tags and introduction, and sets the introduction text unless type is 1
     *
     * @param tagLayout Label element
     * @param detail Introduction element
     * @param entity Product information
     */
    private void setShowTablayoutOrDetial(ConstraintLayout tagLayout, TextView detail, UserMaterialsCutContent entity) {
        // Both views are hidden on every bind. The content name is still written into detail
        // unless type is 1.
        tagLayout.setVisibility(View.GONE);
        detail.setVisibility(View.GONE);

        if (type != 1) {
            detail.setText(entity.getContentName());
        }
    }

    /**
     * Images are measured from decoded bitmap bounds, and an outWidth or outHeight of -1 leaves
     * the size unset. Videos use HVEUtil's property lookup and are skipped when it returns null.
     */
    private void setSize(MediaData mediaData, String path) {
        if (mediaData == null) {
            SmartLog.e(TAG, "mediaData is null");
            return;
        }
        if (TextUtils.isEmpty(path) || !CommonUtils.fileExists(path)) {
            SmartLog.e(TAG, "mediaData path is not exit");
            return;
        }
        int width;
        int height;
        if (HVEUtil.isLegalImage(path)) {
            BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(path);
            width = options.outWidth;
            height = options.outHeight;
            if (width != -1 && height != -1) {
                mediaData.setWidth(width);
                mediaData.setHeight(height);
            }
        } else {
            HVEVisibleFormatBean info = HVEUtil.getVideoProperty(path);
            if (info != null) {
                width = info.getWidth();
                height = info.getHeight();
                mediaData.setWidth(width);
                mediaData.setHeight(height);
            }
        }
    }

    /**
     * An index of 0 shows an empty checkbox. Indexes of 100 and more drop to 10sp from 14sp, since
     * unit 2 is scaled pixels, so three digits fit. The number is formatted for the default
     * locale.
     */
    private void setTvIndex(TextView itemTvIndex, MediaData mediaData) {
        if (mediaData.getIndex() == 0) {
            itemTvIndex.setText("");
            itemTvIndex.setBackgroundResource(R.drawable.index_checkbox_normal);
        } else {
            if (mediaData.getIndex() >= 100) {
                itemTvIndex.setTextSize(2, 10);
            } else {
                itemTvIndex.setTextSize(2, 14);
            }
            itemTvIndex.setText(NumberFormat.getInstance().format(mediaData.getIndex()));
            itemTvIndex.setBackgroundResource(R.drawable.ic_checkbox_selected_index);
        }
    }

    /**
     * Drags a copy of mSelectList, or this item alone when nothing is selected. If any item has
     * neither a path nor a URI, the long press returns false and no drag starts.
     */
    private void setLongClickListener(MediaData finalMediaData, RViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ArrayList<MediaData> list = new ArrayList<>(mSelectList);
                if (list.isEmpty()) {
                    list.add(finalMediaData);
                }

                for (int i = 0; i < list.size(); i++) {
                    MediaData dataLongClick = list.get(i);
                    if (TextUtils.isEmpty(dataLongClick.getPath()) && dataLongClick.getUri() == null) {
                        return false;
                    }
                }
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                if (list.size() > 0) {
                    MediaData dataLongClick0 = list.get(0);
                    // The first item seeds a ClipData with no label and no MIME types, and the
                    // remaining items are appended in selection order.
                    ClipData.Item item = new ClipData.Item(dataLongClick0.getPath(), null, dataLongClick0.getUri());
                    ClipData data = new ClipData(null, new String[0], item);
                    for (int j = 1; j < list.size(); j++) {
                        MediaData dataLongClick1 = list.get(j);
                        item = new ClipData.Item(dataLongClick1.getPath(), null, dataLongClick1.getUri());
                        data.addItem(item);
                    }
                    view.startDragAndDrop(data, shadowBuilder, actionType, 0);
                    mSelectList.clear();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Callbacks receive the position passed to convert, which is the same value used for
     * mSelectPosition and mDownloadingMap.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onFullClick(int position);

        void onDownloadClick(int position);
    }
}
