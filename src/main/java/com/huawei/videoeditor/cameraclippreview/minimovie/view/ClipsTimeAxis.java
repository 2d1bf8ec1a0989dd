/*
 * Builds a strip of clip items, one per template video, showing a first-frame thumbnail in each
 * and a frame around the selected one. initClipTimeAxis must run first to inflate the items and
 * store the activity, and setTemplateModel must precede loadClipBitmap, which decodes frames
 * through ThreadPoolUtil.backgroundSubmit and posts them back to each view. Clicks and rotation
 * changes share mSelectedIndex and mRotation. On a device that ScreenUtil.isTahittFoldable
 * accepts, a rotation of 180, or 90 (270 under RTL), reverses the mapping between child position
 * and clip index, and selection and thumbnail lookups go through that mapping. Selection is
 * reported to OnSelectedListener, and OnViewLoadListener hears when the items are built.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.ViewUtils;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.TemplateUtil;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * ClipsTimeAxis
 */
public class ClipsTimeAxis implements View.OnClickListener {
    private static final String TAG = "MiniMovie_ClipsTimeAxis";

    private static final int MARGIN = 12;

    private final LinearLayout mAxisLayout;

    private Activity mActivity;

    private OnSelectedListener mOnSelectedListener;

    /**
     * Logical clip index of the selected item; -1 means none is selected.
     */
    private int mSelectedIndex = -1;

    private TemplateResource mTemplateResource;

    /**
     * Rotation in degrees, compared with 90, 180 and 270 by needReverseAxis; it starts at 0, so
     * the axis is not reversed until setLayoutRotation changes it.
     */
    private int mRotation = 0;

    private OnViewLoadListener mViewLoadListener;

    private Context mContext;

    /**
     * 构造函数
     *
     * @param appContext Context
     */
    public ClipsTimeAxis(Context appContext) {
        mContext = appContext;
        mAxisLayout = new LinearLayout(appContext);
        mAxisLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Layout direction follows the context's RTL setting, so children run right to left in RTL
        // locales.
        if (ScreenBuilderUtil.isRtl(appContext)) {
            mAxisLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            mAxisLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Decodes the frame closest to time 0 and posts it to the view; a missing duration is treated
     * as an unreadable source and nothing is shown. The retriever is released in finally on every
     * path, including the early return.
     */
    private static void loadVideoFrameThumbnail(String videoUrl, View view) {
        if (TextUtils.isEmpty(videoUrl)) {
            SmartLog.e(TAG, "loadThumbnail url is empty！");
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoUrl);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                SmartLog.e(TAG, "loadThumbnail durationStr is empty！");
                return;
            }

            Bitmap bitmap = retriever.getFrameAtTime(0,
                MediaMetadataRetriever.OPTION_CLOSEST);
            if (bitmap != null) {
                // view.post runs the update on the view's UI thread, because loadThumbnail calls
                // this method off that thread.
                view.post(() -> showBitmapOnView(view, bitmap));
            }
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "getThumbnail error !");
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                SmartLog.e(TAG, "release error !");
            }
        }
    }

    /**
     * 设置动态图片的顺序
     *
     * @param isVertical    boolean
     * @param context context
     */
    @SuppressLint("CheckResult")
    private void loadClipBitmapWithOrder(boolean isVertical, Context context) {
        // Without a template there are no URLs to load, so setTemplateModel must run before this.
        if (mTemplateResource == null) {
            SmartLog.w(TAG, "template model is null");
            return;
        }
        List<HVEEditableElement> videoList = TemplateUtil
            .getTimeItemDataList(mTemplateResource);
        final int videoSize = ArrayUtil.getListSize(videoList);
        // Walks the clip list, not the children; a child missing at position i ends the loop,
        // leaving later thumbnails and frames unset.
        for (int i = 0; i < videoSize; ++i) {
            View clipTimeView = mAxisLayout.getChildAt(i);
            if (clipTimeView == null) {
                SmartLog.w(TAG, "setClipBitmap failed, index=" + i);
                return;
            }

            View timeIndicator = clipTimeView.findViewById(R.id.clip_preview);
            if (timeIndicator instanceof ImageView) {
                loadThumbnail(isVertical, videoList, videoSize, i, timeIndicator);
            }

            // The selection frame is refreshed too, since a reversed order may put the selected
            // clip on a different child.
            setBoxVisibility(i);
        }
    }

    /**
     * When isVertical is true the list is read backwards: with 3 clips, child 0 gets clip 2 and
     * child 2 gets clip 0, matching the reversed axis. The URL is read on the calling thread and
     * only the frame decoding is submitted.
     */
    private void loadThumbnail(boolean isVertical, List<HVEEditableElement> videoList,
                               final int videoSize, int i, View timeIndicator) {
        String videoUrl;
        if (isVertical) {
            videoUrl = videoList.get(videoSize - i - 1).getUrl();
        } else {
            videoUrl = videoList.get(i).getUrl();
        }
        ThreadPoolUtil.backgroundSubmit(() -> loadVideoFrameThumbnail(videoUrl, timeIndicator));
    }

    /**
     * Reversal applies only on devices accepted by ScreenUtil.isTahittFoldable; elsewhere child
     * position equals clip index.
     */
    private boolean needReverseAxis() {
        if (!ScreenUtil.isTahittFoldable(mActivity)) {
            return false;
        }

        // 旋转90度（RTL时为270度）或180度时切点顺序反转
        if (mRotation == (ViewUtils.isRtl() ? 270 : 90) || mRotation == 180) {
            return true;
        }

        return false;
    }

    private void setBoxVisibility(int index) {
        ViewGroup clipTimeLayout = mAxisLayout;
        // Maps the logical index to a child position: with 4 children and reversal on, index 1 is
        // child 2. An index of -1 maps to -1 or 4, both out of range, so getChildAt returns null
        // and the method only logs.
        int childIndex = needReverseAxis() ? clipTimeLayout.getChildCount() - index - 1 : index;

        View clipLayout = clipTimeLayout.getChildAt(childIndex);
        if (clipLayout == null) {
            SmartLog.w(TAG, "setClipTimerText failed, index=" + index);
            return;
        }

        View box = clipLayout.findViewById(R.id.clip_frame);
        // The frame is visible only for the selected index, so calling this for the old and new
        // index is enough to move it.
        ViewUtils.setVisibility(box, index == mSelectedIndex);
    }

    /**
     * 切点初始化
     *
     * @param videoCount    切点数量
     * @param activity     activity
     */
    public void initClipTimeAxis(int videoCount, Activity activity) {
        if (mAxisLayout == null) {
            return;
        }
        mActivity = activity;
        // Old items are removed first, so repeated calls rebuild the strip instead of appending;
        // inflate with a root attaches each item to mAxisLayout.
        mAxisLayout.removeAllViews();
        for (int i = 0; i < videoCount; ++i) {
            View.inflate(mAxisLayout.getContext(), R.layout.time_axis_item, mAxisLayout);
        }

        int axisCount = mAxisLayout.getChildCount();
        for (int n = 0; n < axisCount; ++n) {
            View clipLayout = mAxisLayout.getChildAt(n);

            if (clipLayout == null) {
                continue;
            }
            // The label uses the 1-based position, so child 0 is announced as clip 1, followed by
            // the preview string.
            String contentDescription =
                String.format(Locale.ROOT, mAxisLayout.getContext().getString(R.string.timeaxis_video_index), n + 1) +
                    "," + mAxisLayout.getContext().getString(R.string.storytemplate_preview);
            clipLayout.setContentDescription(contentDescription);
            clipLayout.setOnClickListener(this);
            if (n != (axisCount - 1)) {
                ViewGroup.LayoutParams layoutParams = clipLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMarginEnd(SizeUtils.dp2Px(activity, MARGIN));
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                }
            }
            // The listener fires once, while the last item is set up; with videoCount 0 it is
            // never called.
            if (n == axisCount - 1) {
                // 完成视图加载，通知监听者
                if (mViewLoadListener != null) {
                    mViewLoadListener.onViewLoadFinished();
                }
            }
        }
    }

    /**
     * 刷新选中框
     *
     * @param index 切点index
     */
    public void invalidateSelectedBox(int index) {
        // Repeating the current index leaves the frames as they are.
        if (mSelectedIndex == index) {
            SmartLog.w(TAG, "The index are the same " + index);
            return;
        }
        SmartLog.i(TAG, "invalidate selected box index: " + index
            + " old index: " + mSelectedIndex);

        final int oldSelectedIndex = mSelectedIndex;
        mSelectedIndex = index;
        // mSelectedIndex must already hold the new index here, so that setBoxVisibility hides the
        // old frame before the new one is shown.
        setBoxVisibility(oldSelectedIndex);
        setBoxVisibility(mSelectedIndex);
    }

    /**
     * 横屏的时候折叠展开
     *
     * @param unfold  是否展开
     * @param context context
     */
    public void layoutUnfold(boolean unfold, Context context) {
        if (mAxisLayout == null) {
            SmartLog.w(TAG, "set layout unfold layout is null");
            return;
        }

        // Unfolded stacks the items in a column; folded keeps them in a row.
        mAxisLayout.setOrientation(unfold ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Thumbnails are reloaded because the reversal rule may have changed with the rotation.
        loadClipBitmapWithOrder(needReverseAxis(), context);
        int childCount = mAxisLayout.getChildCount();
        for (int position = 0; position < childCount; position++) {
            View activeView = mAxisLayout.getChildAt(position);
            if (activeView == null) {
                continue;
            }
            // The last item is skipped, so only the gaps between items are set.
            if (position == childCount - 1) {
                continue;
            }

            ViewGroup.LayoutParams layoutParams = activeView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // The gap sits toward the next item: a 12 dp right margin in a row, a 12 dp bottom
                // margin in a column, with the other side zeroed.
                marginLayoutParams.setMargins(0, 0, unfold ? 0 : SizeUtils
                    .dp2Px(AppContext.getContext(), 12), unfold ? SizeUtils.dp2Px(AppContext.getContext(), 12)
                    : 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Click tracking is reported even when the strip cannot handle the click.
        if (mOnSelectedListener == null || mAxisLayout == null) {
            SmartLog.w(TAG, "listener or layout is null");
            AutoTrackClick.onViewClick(view);
            return;
        }

        // indexOfChild returns -1 for a view that is not a child; a valid position is mirrored as
        // in setBoxVisibility, so with 3 children and reversal on, child 0 is clip 2.
        int index = mAxisLayout.indexOfChild(view);
        if (index >= 0) {
            int reverseIndex = needReverseAxis() ? mAxisLayout.getChildCount() - index - 1 : index;
            // The listener is called even for an already selected index, because
            // invalidateSelectedBox only skips the frame update.
            invalidateSelectedBox(reverseIndex);

            mOnSelectedListener.onSelected(reverseIndex);
        }
        AutoTrackClick.onViewClick(view);
    }

    /**
     * 监听横竖屏切换
     *
     * @param rotation int
     */
    public void setLayoutRotation(final int rotation) {
        // An unchanged rotation does no work and avoids reloading every thumbnail.
        if (mRotation == rotation) {
            SmartLog.w(TAG, "set layout mRotation equals rotation " + rotation);
            return;
        }

        mRotation = rotation;
        // On accepted devices any rotation change lays the strip out unfolded and reloads
        // thumbnails in the new order; elsewhere only mRotation is stored.
        if (ScreenUtil.isTahittFoldable(mActivity)) {
            layoutUnfold(true, mContext);
        }
    }

    /**
     * 界面旋转
     *
     * @param rotation int
     */
    public void setRotation(final int rotation) {
        // Rotates each item's preview image rather than the strip; a null child stops the loop
        // early.
        int childCount = mAxisLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View timeAxisView = mAxisLayout.getChildAt(i);
            if (timeAxisView == null) {
                SmartLog.w(TAG, "setRotation failed, index=" + i);
                return;
            }

            final View productView = timeAxisView.findViewById(R.id.clip_preview);
            productView.setRotation(rotation);
        }
    }

    /**
     * 显示图片
     *
     * @param view   view
     * @param bitmap bitmap
     */
    public static void showBitmapOnView(View view, Bitmap bitmap) {
        // The cast assumes an ImageView; loadClipBitmapWithOrder checks this before starting the
        // load.
        ImageView thumb = (ImageView) view;
        thumb.setImageBitmap(bitmap);
    }

    /**
     * Returns -1 until a clip has been selected.
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public View getView() {
        return mAxisLayout;
    }

    /**
     * Needs setTemplateModel and initClipTimeAxis first, or there are no URLs or children to fill.
     */
    public void loadClipBitmap(Context context) {
        loadClipBitmapWithOrder(needReverseAxis(), context);
    }

    /**
     * setOnSelectedListener
     *
     * @param listener OnSelectedListener
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public void setTemplateModel(TemplateResource templateResource) {
        mTemplateResource = templateResource;
    }

    /**
     * setViewLoadListener
     *
     * @param loadListener OnViewLoadListener
     */
    public void setViewLoadListener(OnViewLoadListener loadListener) {
        mViewLoadListener = loadListener;
    }

    /**
     * OnSelectedListener
     */
    public interface OnSelectedListener {
        /**
         * onSelected
         *
         * @param index index
         */
        void onSelected(int index);
    }

    /**
     * OnViewLoadListener
     */
    public interface OnViewLoadListener {
        /**
         * 完成视图加载
         */
        void onViewLoadFinished();
    }
}
