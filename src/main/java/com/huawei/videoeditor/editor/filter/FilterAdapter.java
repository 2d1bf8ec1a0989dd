/*
 * Feeds a horizontal list of SurfaceFilter entries to a RecyclerView, with spacer rows at the
 * start and end, the base filter at index 1 and a divider at index 2. Before binding, callers wire
 * in the player, RecyclerView, seek bar, fallback thumbnail and name-to-thumbnail map through the
 * setters. Tapping a row applies its filter to the player, moves the highlight, scrolls the
 * neighbouring rows into view and sets the seek bar to the filter's level. The selection fields
 * and mSeekbarShowing are shared state that both the click handler and setSelectedPosition update.
 */
package com.huawei.videoeditor.editor.filter;

import com.huawei.videoeditor.R;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.videoeditor.editor.data.adapter.SmoothScrollLayoutManager;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.editor.ui.widget.SlideBar;
import com.huawei.videolib.log.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Filter adapter.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed indices in the list: 0 is the leading spacer, 1 the base filter, 2 the divider.
     * mFilterList still needs entries at the spacer and divider slots, since getItemCount counts
     * them, but they are never bound as filters.
     */
    private static final int START_FILTER_POSITION = 0;

    private static final int BASE_FILTER_POSITION = START_FILTER_POSITION + 1;// base

    private static final int DIVIDE_FILTER_POSITION = START_FILTER_POSITION + 2;

    /**
     * View type codes returned by getItemViewType and mapped to layouts in onCreateViewHolder.
     */
    private static final int FILTER_START = 2;

    private static final int FILTER_END = 3;

    private static final int FILTER_DIVIDE = 1;

    private static final int FILTER = 0;

    static final Logger LOG = new Logger("DefaultStyle");

    PlayerInterface mPlayerInterface;

    RecyclerView mRecyclerView;

    SlideBar mSeekBar;

    /**
     * Index of the last tapped or programmatically selected row; -1 means none yet.
     */
    int mPosition = -1;

    /**
     * Row drawn as selected; its old value is refreshed on each tap so the former highlight
     * clears.
     */
    int mSelectedPosition = -1;

    /**
     * Row tapped just before the current one, so a second tap on the same filter can toggle the
     * seek bar off.
     */
    int mLastSelectedPosition = -1;

    private List<SurfaceFilter> mFilterList;

    private Bitmap mBitmap;

    private HashMap<String,Bitmap> mHashMap;

    /**
     * Mirrors the seek bar's visibility so the click handler can toggle it without querying the
     * view; callers keep it in step through setSeekbarShowing.
     */
    boolean mSeekbarShowing = false;

    /**
     * filter constructor.
     * @param filterList to show
     * @param parent parent
     */
    public FilterAdapter(List<SurfaceFilter> filterList, ViewGroup parent) {
        this.mFilterList = filterList;
    }

    final void smoothScrollToSelectedItem() {
        if (mRecyclerView != null) {
            // Posted so it runs after pending layout, when the visible-range queries reflect the
            // current list.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int oldPosition = mSelectedPosition;
                    int newPosition = oldPosition;
                    int itemCount = getItemCount();
                    // Targets one row before and one after the selection, clamped to the list; for
                    // example, selection 3 gives 2 and 4.
                    if (oldPosition - 1 >= 0) {
                        oldPosition = oldPosition - 1;
                    }
                    if (newPosition + 1 < itemCount) {
                        newPosition = newPosition + 1;
                    }

                    // Steps past the divider so the base filter also scrolls into view; from
                    // selection 3 the back target becomes 1.
                    if (oldPosition == DIVIDE_FILTER_POSITION) {
                        --oldPosition;
                    }

                    // The RecyclerView must use SmoothScrollLayoutManager, or this cast fails.
                    SmoothScrollLayoutManager manager =
                            (SmoothScrollLayoutManager) mRecyclerView.getLayoutManager();
                    // Scrolls forward only when the next row is not fully visible, and back only
                    // when the previous row is at or before the first visible one.
                    if (newPosition >= manager.findLastCompletelyVisibleItemPosition()) {
                        mRecyclerView.smoothScrollToPosition(newPosition);
                    }

                    if (oldPosition <= manager.findFirstVisibleItemPosition()) {
                        mRecyclerView.smoothScrollToPosition(oldPosition);
                    }
                }
            });
        }
    }

    /**
     * get clicked item position.
     * @return position
     */
    public int getClickedItemPosition() {
        return mPosition;
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Start and divider are tested before the end check, so a three-item list ends in the
        // divider rather than an end spacer.
        if (position == START_FILTER_POSITION) {
            return FILTER_START;
        }
        if(position == DIVIDE_FILTER_POSITION){
            return FILTER_DIVIDE;
        }
        if (position == getItemCount() - 1) {
            return FILTER_END;
        }

        return FILTER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        LOG.d("print position" + position);
        if (holder instanceof FilterViewHolder) {
            final SurfaceFilter filter = mFilterList.get(position);
            // Uses the thumbnail stored under the filter's name, falling back to the shared base
            // bitmap; setFilterHashMap must have been called first.
            if(mHashMap.get(filter.getFilterName()) == null) {
                ((FilterViewHolder) holder).mFilterItemView.setBitmap(mBitmap);
            }else{
                ((FilterViewHolder) holder).mFilterItemView.setBitmap(mHashMap.get(filter.getFilterName()));
            }
            ((FilterViewHolder) holder).mFilterItemView.setText(filter.getFilterName());
            ((FilterViewHolder) holder).mFilterItemView.setPosition(position);
            ((FilterViewHolder) holder).mFilterItemView.setSelected((mSelectedPosition == position));
            ((FilterViewHolder) holder).mFilterItemView.setContentDescription(filter.getFilterName());
            ((FilterViewHolder) holder).mFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at tap time instead of the captured position
                    // argument.
                    mPosition = ((FilterViewHolder) holder).getPosition();

                    mPlayerInterface.setFilter(filter.getFilter());

                    // Refreshes the previously highlighted row, then the new one after
                    // mSelectedPosition changes, so both redraw with the right selected state.
                    notifyItemChanged(mSelectedPosition);
                    LOG.d("notifyitemchanged");
                    mSelectedPosition = mPosition;
                    notifyItemChanged(mSelectedPosition);

                    smoothScrollToSelectedItem();

                    // Scales the filter level by the seek bar maximum; for example, level 0.6 with
                    // max 100 gives progress 60.
                    int setProgressLevel =(int)(filter.getFilter().getLevel() *  mSeekBar.getMax());
                    mSeekBar.setProgress(setProgressLevel);
                    LOG.d(" seekbarprogress = " + setProgressLevel);

                    // The base filter hides the seek bar; any other filter shows it, and tapping
                    // the same filter again while it shows hides it.
                    if (mPosition == BASE_FILTER_POSITION) {
                        if (mSeekbarShowing) {
                            mSeekBar.setVisibility(View.GONE);
                            mSeekbarShowing = false;
                        }
                    } else {
                        if (!mSeekbarShowing) {
                            mSeekBar.setVisibility(View.VISIBLE);
                            mSeekbarShowing = true;
                        } else {
                            if (mPosition == mLastSelectedPosition) {
                                mSeekBar.setVisibility(View.GONE);
                                mSeekbarShowing = false;
                            } else {
                                mSeekbarShowing = true;
                            }
                        }
                    }

                    // Recorded only after the visibility decision, which compares against the
                    // previous tap.
                    mLastSelectedPosition = mPosition;

                    ((FilterViewHolder) holder).mFilterItemView.getInvalidate();
                }
            });

        } else {
            // Log here , not to do anything currently.
            LOG.d(" RecyclerView onBindViewHolder");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Dividers and both spacers use the data-less FilterDivideViewHolder; only FILTER rows get
        // a FilterViewHolder.
        if (viewType == FILTER_DIVIDE) {

            View divideView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filter_divide, parent, false);
            holder = new FilterDivideViewHolder(divideView);

        } else if (viewType == FILTER_START || viewType == FILTER_END) {

            View divideView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filter_start_end, parent, false);
            holder = new FilterDivideViewHolder(divideView);

        } else {

            View inflaterView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filter_itemview, parent, false);
            holder = new FilterViewHolder(inflaterView);
        }
        return holder;
    }

    public void setBaseBitmap(Bitmap baseBitmap) {
        this.mBitmap = baseBitmap;
    }

    public void setFilterHashMap(HashMap<String, Bitmap> mHashMap) {
        this.mHashMap = mHashMap;
    }

    public void setPlayerInterface(PlayerInterface playerInterface) {
        this.mPlayerInterface = playerInterface;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setSeekBar(SlideBar seekBar) {
        this.mSeekBar = seekBar;
    }

    public void setSeekbarShowing(boolean seekbarShowing) {
        this.mSeekbarShowing = seekbarShowing;
    }

    /**
     * set selected position.
     * @param position position
     */
    public void setSelectedPosition(int position) {
        // Does nothing until setRecyclerView has been called, so the selection is not stored
        // either.
        if (mRecyclerView == null) {
            return;
        }
        mSelectedPosition = position;
        // Jumps without animation, unlike the smooth scroll that follows a tap.
        mRecyclerView.scrollToPosition(mSelectedPosition);
        mPosition= mSelectedPosition;
        if (mSeekBar != null) {
            // Only the base filter hides the seek bar here; mLastSelectedPosition is left as is,
            // so the next tap's toggle compares against the last tapped row.
            if(position == BASE_FILTER_POSITION && mSeekbarShowing){
                mSeekBar.setVisibility(View.GONE);
                mSeekbarShowing = false;
            }
        }
    }
}
