/*
 * Keeps a horizontal strip of video thumbnails in a RecyclerView in step with a PlayBackProgress
 * player. When the user drags the strip, the accumulated scroll offset mScrollX is turned into a
 * playback time through getSpeed and the player seeks there. When the player reports its time
 * through onPlayBack, the strip scrolls the other way. The thumbnail under the centre line becomes
 * the selected item, and mEditView shows the clip length for media type 2. setRecyclerView,
 * setPlayBackProgress, setEditView and both listener setters must run before scrolling or playback
 * callbacks arrive, because those paths use the fields without null checks.
 */
package com.huawei.videoeditor.editor.data.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.VideoEditInfo;
import com.huawei.videoeditor.editor.data.loader.crop.CropDataLoader;
import com.huawei.videoeditor.editor.manager.NotchScreenManager;
import com.huawei.videoeditor.editor.ui.CropEditProgressBar;
import com.huawei.videoeditor.editor.ui.PlayBackProgress;
import com.huawei.videoeditor.editor.ui.ThumbViewDividerItemDecoration;
import com.huawei.videoeditor.editor.ui.ItemView;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videoeditor.utils.VideoEditorUtils;
import com.huawei.videolib.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * It controlls CropDataLoader, RecyclerView and PlayBackProgress.
 */
@SuppressLint("AvoidMax/Min")
public class CropVideoAdapter extends RecyclerView.Adapter implements PlayBackProgress.BackProgressListener {
    private static final Logger LOG = new Logger("CropVideoAdapter");
    private static final int GAP = ScreenUtils.dp2px(2);
    public static final int ITEM_WIDTH = 72;
    public static final int ITEM_WIDTH_LAND = 36;

    /**
     * One thumbnail stands for 500 ms of video; getSpeed rounds the total length up to whole
     * beats.
     */
    public static final int ONE_BEAT = 500;
    /**
     * The width of the operation panel.
     */
    private static final int OPERATION_PANEL_WIDTH = 132;
    /**
     * RecyclerView's scroll value.
     */
    private static final int RECYCLERVIEW_SCROLL_Y_VALUE = 0;
    private static final int TIME_CHANGED_AND_REPLAY_FROM_BEGIN_POINT = 0;
    /**
     * Time in ms that setPlayBackProgress seeks to when a player is bound.
     */
    private static final int INIT_CURRENT_TIME = 20;
    // flag to indicate seek mode.
    boolean mSeekMode = false;
    /**
     * CropDataLoader object.
     */
    CropDataLoader mDataLoader;
    /**
     * The position of the selected item.
     */
    int mSelectedPosition;
    /**
     * The accumulated value of the distance of RecyclerView scrolling left and right.
     */
    int mScrollX;
    /**
     * PlayBackProgress object.
     */
    PlayBackProgress mPlayBackProgress;
    /**
     * The callback listener of user clicking item.
     */
    OnItemClickListener mItemClickListener;
    /**
     * The callback listener of user scrolling item.
     */
    OnSeekChangedListener mSeekChangedListener;
    /**
     * The object which hold the data.
     */
    private List<VideoEditInfo> mData = new ArrayList<>(10);
    /**
     * The top layer of outer data to get the context.
     */
    private final Context mContext;
    /**
     * LayoutInflater object.
     */
    private final LayoutInflater mInflater;
    /**
     * RecyclerView object.
     */
    public RecyclerView mRecyclerView;
    /**
     * CropEditProgressBar object.
     */
    public CropEditProgressBar mEditView;
    /**
     * Total video length in ms as reported by onPlayWholeTime; it stays -1 until the first report,
     * and getSpeed divides by it.
     */
    private int mWholeTime = -1;
    /**
     * The width of RecyclerView.
     */
    private int mRecyclerViewWidth;

    /**
     * The width of each item.
     */
    private int mItemWidth;

    /**
     * Built in setRecyclerView from half the strip width and GAP, so it depends on
     * mRecyclerViewWidth being computed first.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    /**
     * The Thumbnail ViewHolder.
     */
    public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        /**
         * ItemView object.
         */
        public ItemView img;

        ThumbnailViewHolder(View view) {
            super(view);
            img = (ItemView) view.findViewById(R.id.ivImg);
            if (img != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                img.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Turns finger-driven scrolling into player seeks; scrolls made while mSeekMode is false only
     * refresh the edit view.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Seeks happen only when the time crosses a 100 ms bucket: 1230 ms and 1290 ms both give
        // 12, so only the first of them calls seekTo.
        private static final int ACCURACY = 100;
        // Starts at -1, and -1 / 100 is 0 in integer division, so a drag landing in 0 to 99 ms
        // does not seek until it leaves that bucket.
        int currentSeek = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only DRAGGING turns seek mode on; SETTLING falls to default and leaves it on, so a
            // fling after a drag keeps seeking until IDLE.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    mSeekMode = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Resetting to -1 makes the next drag compare against a fresh bucket.
                    currentSeek = -1;
                    mSeekMode = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // mScrollX is the total horizontal offset since the last reset. It grows negative in
            // RTL layouts, hence the negation below.
            mScrollX += dx;
            // Runs on every scroll, including programmatic scrollBy calls from onPlayBack and
            // moveClickItemToMiddle.
            updateEditView();
            if (mSeekMode) {
                // Pixels times ms per pixel; with mScrollX 330 and a speed of about 1.818, seek is
                // 600 ms.
                int seek = (int) (mScrollX * getSpeed());
                if (VideoEditorUtils.isLayoutRTL()) {
                    seek = -seek;
                }
                if (seek / ACCURACY != currentSeek / ACCURACY) {
                    mPlayBackProgress.pause();
                    mPlayBackProgress.seekTo(seek);
                    currentSeek = seek;
                }
                // The time text is updated on every scroll event, even when the 100 ms bucket did
                // not change and no seek was made.
                if (mSeekChangedListener != null) {
                    mSeekChangedListener.updateProgressTimeText(seek / ACCURACY);
                }
            }
        }
    };

    public CropVideoAdapter(Context context, CropDataLoader dataLoader) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataLoader = dataLoader;
        mSelectedPosition = 0;
        mScrollX = RECYCLERVIEW_SCROLL_Y_VALUE;
        // Thumbnails are 72 dp wide in portrait and 36 dp in landscape; getSpeed uses this width
        // to map pixels to time.
        mItemWidth = LayoutHelper.isPort() ? ScreenUtils.dp2px(ITEM_WIDTH) : ScreenUtils.dp2px(ITEM_WIDTH_LAND);
        initRecyclerViewWidth();
    }

    private void dealSelectedItem(int selectedPosition) {
        // Ignores the current selection and positions outside the loader's range; the listener is
        // told with isSelect false before mSelectedPosition changes, then a rebind refreshes the
        // highlight.
        if (selectedPosition != mSelectedPosition && selectedPosition < mDataLoader.getDataCount()
            && selectedPosition >= 0) {
            mItemClickListener.onItemClick(mDataLoader.getVideoEditInfo(selectedPosition), false);
            mSelectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    private int getSelectedItemPosition() {
        int position = 0;
        int splitLineX = mRecyclerViewWidth / 2 - ScreenUtils.dp2px(1);

        int firstVisibleItem = 0;
        int lastVisibleItem = 0;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // The scan stops at the first visible position with no bound holder, leaving the result at
        // 0.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            ThumbnailViewHolder viewHolder =
                    (ThumbnailViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                break;
            }
            int itemStart = viewHolder.itemView.getLeft() - GAP;
            int itemEnd = viewHolder.itemView.getRight();
            if (itemStart <= splitLineX && itemEnd > splitLineX) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Returns ms per pixel. For 1200 ms with 3 items, 216 px wide and a 6 px gap: 1200 / 500
     * rounds up to 3 beats, totalWidth = 6 * 2 + 3 * 216 = 660, and the speed is about 1.818.
     */
    final float getSpeed() {
        int totalWidth = GAP * (getItemCount() - 1) + (mWholeTime / ONE_BEAT + (mWholeTime % ONE_BEAT > 0 ? 1 : 0)) * mItemWidth;
        return (float) mWholeTime / (float) totalWidth;
    }

    /**
     * In portrait the strip spans the screen. In landscape it loses the 132 dp operation panel and
     * the safe margin on one side: the left margin in RTL, the right one otherwise. When the
     * context is not an Activity the width stays 0.
     */
    private void initRecyclerViewWidth() {
        if (mContext instanceof Activity) {
            Rect rect = NotchScreenManager.getInstance().getSafeMarginRect((Activity) mContext);
            int start = 0;
            if (Utils.isRtl()) {
                start = rect.left;
            } else {
                start = rect.right;
            }
            mRecyclerViewWidth = (LayoutHelper.isPort() ? LayoutHelper.getScreenWidth() : LayoutHelper.getScreenWidth() - ScreenUtils.dp2px(OPERATION_PANEL_WIDTH) - start);
        }
    }

    final void moveClickItemToMiddle(View view) {
        // Distance from the item's leading edge (its right edge in RTL) to the centre line;
        // scrolling by it brings that edge to the centre.
        int xWin = view.getLeft() - (mRecyclerViewWidth / 2 + ScreenUtils.dp2px(1));
        if (Utils.isRtl()) {
            xWin = view.getRight() - (mRecyclerViewWidth / 2 + ScreenUtils.dp2px(1));
        }
        // Adding mScrollX turns the on-screen distance into an absolute strip offset, which is
        // then converted to a playback time.
        float xWhole = xWin + mScrollX;
        int pointInTime = (int) (xWhole * getSpeed());
        if (VideoEditorUtils.isLayoutRTL()) {
            pointInTime = -pointInTime;
        }
        // The seek comes before the scroll; the onScrolled that follows updates mScrollX but does
        // not seek again unless a drag is in progress.
        mPlayBackProgress.pause();
        mPlayBackProgress.seekTo(pointInTime);
        mRecyclerView.scrollBy(xWin, RECYCLERVIEW_SCROLL_Y_VALUE);
        notifyDataSetChanged();
    }

    final void updateEditView() {
        int selectedPosition = getSelectedItemPosition();
        ThumbnailViewHolder viewHolder =
                (ThumbnailViewHolder) mRecyclerView.findViewHolderForAdapterPosition(selectedPosition);
        // Returns early when no holder is bound at the centre position or no thumbnail data is set
        // yet.
        if (viewHolder == null || viewHolder.itemView == null || mData.size() <= 0) {
            return;
        }
        int itemStart = viewHolder.itemView.getLeft();
        if (selectedPosition >= 0 && selectedPosition < mData.size()) {
            VideoEditInfo videoEditInfo = mData.get(selectedPosition);
            // Media type 2 shows the bar with the clip's length and places it at the item's left
            // edge; any other type hides it.
            if (videoEditInfo.getMediaType() == 2) {
                mEditView.setVisibility(View.VISIBLE);
                mEditView.setTime(videoEditInfo.getClipEndMs() - videoEditInfo.getClipStartMs());
                mEditView.setProgress(itemStart);
            } else {
                mEditView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the loader while binding reads mData, so onBindViewHolder guards
        // positions beyond mData.
        return mDataLoader.getDataCount();
    }

    /**
     * Get current position index.
     *
     * @return an integer value to represent the position index
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Reset RecyclerView to the target play point.
     */
    public void initRecyclerViewPosition() {
        if (mRecyclerView != null) {
            LOG.d("scroll recyclerView to the target play point and reset mScrollX.");
            // Scrolling back by the accumulated offset returns the strip to its start; mScrollX is
            // then set to 0 directly rather than relying on onScrolled.
            mRecyclerView.scrollBy(-mScrollX, RECYCLERVIEW_SCROLL_Y_VALUE);
            mScrollX = RECYCLERVIEW_SCROLL_Y_VALUE;
            mSeekMode = false;
        } else {
            LOG.e("mRecyclerView is null, please check it.");
        }
        mSelectedPosition = 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData.size() - 1 >= position) {
            ThumbnailViewHolder thumbViewHolder = (ThumbnailViewHolder) holder;
            VideoEditInfo videoEditInfo = mData.get(position);
            // An item without a bitmap keeps whatever the recycled view last showed and gets no
            // new click listener.
            if (videoEditInfo == null || videoEditInfo.getThumbnailBitmap() == null) {
                return;
            }
            thumbViewHolder.img.setBitmap(videoEditInfo.getThumbnailBitmap());
            thumbViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                /**
                 * Click event.
                 *
                 * @param v view
                 */
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, because the holder may have
                    // been rebound since the listener was set.
                    final int clickPosition = thumbViewHolder.getPosition();
                    moveClickItemToMiddle(v);
                    // isSelect is true when the clicked item was already selected; the comparison
                    // is made before mSelectedPosition changes.
                    mItemClickListener.onItemClick(mDataLoader.getVideoEditInfo(clickPosition), mSelectedPosition == clickPosition);
                    mSelectedPosition = clickPosition;

                    if (videoEditInfo.getMediaType() == 2) {
                        mEditView.setVisibility(View.VISIBLE);
                        mEditView.initProgress();
                    } else {
                        mEditView.setVisibility(View.GONE);
                    }
                }
            });
            // Drawn as selected only when it matches mSelectedPosition; selection changes call
            // notifyDataSetChanged so every visible item is rebound.
            thumbViewHolder.img.mIsClicked = (position == mSelectedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(mInflater.inflate(R.layout.control_video_crop_list, parent, false));
    }

    @Override
    public void onPlayBack(int curTime, int wholeTime, boolean needSetTime) {
        LOG.d("start update with player, currentTime is: " + curTime + "ms.");
        // Inverse of the drag mapping: 600 ms divided by a speed of about 1.818 gives about 330
        // px.
        int xTime = (int) (curTime / getSpeed());
        if (VideoEditorUtils.isLayoutRTL()) {
            xTime = -xTime;
        }
        if (mRecyclerView != null && xTime - mScrollX != 0) {
            LOG.d("target x: " + xTime + ", and now x is: " + mScrollX);
            // When needSetTime is false the strip does not move, but the selection and the time
            // text are still updated from its current position.
            if (needSetTime) {
                mRecyclerView.scrollBy(xTime - mScrollX, RECYCLERVIEW_SCROLL_Y_VALUE);
            }
            int position = getSelectedItemPosition();
            dealSelectedItem(position);
            // ONE_BEAT / 5 is 100, so the text gets the same 100 ms units as during a drag.
            mSeekChangedListener.updateProgressTimeText(curTime / (ONE_BEAT / 5));
        }
    }

    @Override
    public void onPlayWholeTime(int wholeTime) {
        // A new length changes the pixel-to-time mapping, so the strip returns to its start before
        // the new value is stored.
        if (mWholeTime != wholeTime) {
            LOG.d("the video whole time has been changed.");
            initRecyclerViewPosition();
        }
        mWholeTime = wholeTime;
    }

    /**
     * Stop listening to the playback progress and pause the data loader.
     */
    public void pause() {
        // Detaches from the player so no onPlayBack calls arrive while paused; resume attaches
        // again.
        mPlayBackProgress.removeListener(this);
        mDataLoader.pause();
    }

    /**
     * Remove the specified object from the array.
     *
     * @param position The zero-based position of the object to remove.
     */
    public void remove(int position) {
        mDataLoader.remove(position);
    }

    /**
     * Listen to the playback progress again, resume the data loader and refresh the list.
     */
    public void resume() {
        mPlayBackProgress.addListener(this);
        mDataLoader.resume();
        notifyDataSetChanged();
    }

    /**
     * Set the edit progress bar.
     *
     * @param view CropEditProgressBar.
     */
    public void setEditView(CropEditProgressBar view) {
        mEditView = view;
    }

    /**
     * Set the thumbnail data and refresh the list.
     *
     * @param entries List of view data
     */
    public void setEntry(List<VideoEditInfo> entries) {
        if (entries == null) {
            notifyDataSetChanged();
            return;
        }
        // Replaces the list used for binding. Only the first entry sets the edit bar at first, and
        // its visibility is left unchanged when that entry is not type 2.
        mData = entries;
        if (mData.size() > 0) {
            VideoEditInfo videoEditInfo = mData.get(0);
            if (videoEditInfo.getMediaType() == 2) {
                mEditView.setVisibility(View.VISIBLE);
                mEditView.setTime(videoEditInfo.getClipEndMs() - videoEditInfo.getClipStartMs());
                mEditView.initProgress();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Set the click event of item in the list.
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Bind PlayBackProgress to CropVideoAdapter.
     *
     * @param playBackProgress PlayBackProgress.
     */
    public void setPlayBackProgress(PlayBackProgress playBackProgress) {
        mPlayBackProgress = playBackProgress;
        // Binding a player pauses it at 20 ms and resets the selection to the first item.
        mPlayBackProgress.pause();
        mPlayBackProgress.seekTo(INIT_CURRENT_TIME);
        mSelectedPosition = 0;
    }

    /**
     * Binding RecyclerView to CropVideoAdapter, so that RecyclerView can set the adapter later.
     *
     * @param recyclerView Binding RecyclerView.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        // The width is recomputed before the decoration is built from its half. Change animations
        // are turned off, so the frequent notifyDataSetChanged calls rebind thumbnails without a
        // change cross-fade.
        initRecyclerViewWidth();
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mItemDecoration = new ThumbViewDividerItemDecoration(mRecyclerViewWidth / 2, GAP, this);
        mRecyclerView.addItemDecoration(mItemDecoration);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void setSeekChangedListener(OnSeekChangedListener listener) {
        mSeekChangedListener = listener;
    }

    /**
     * Set the position of the selected entry.
     *
     * @param position an integer value to represent the position index
     */
    public void setSelectedPosition(int position) {
        // No rebind is triggered here; the highlight follows on the next notifyDataSetChanged.
        mSelectedPosition = position;
    }

    /**
     * Setting events to respond to user actions.
     */
    public interface OnItemClickListener {
        /**
         * Call when item is clicked
         *
         * @param target   VideoEditInfo object
         * @param isSelect true if clicking to the one who has already been selected.
         */
        void onItemClick(VideoEditInfo target, boolean isSelect);
    }

    /**
     * This interface is used for responding to RecyclerView scrolling.
     */
    public interface OnSeekChangedListener {
        /**
         * The callback method to respond to scrolling.
         * @param value seek position in units of 100 ms
         */
        void updateProgressTimeText(int value);
    }
}
