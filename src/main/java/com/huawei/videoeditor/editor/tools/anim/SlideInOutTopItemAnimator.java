/*
 * Runs a RecyclerView's item animations for a strip. The animate calls queue removals and
 * additions, and runPendingAnimations starts them together; each item slides on translationY
 * between 0 and minus the strip's height. Moves and changes are reported finished at once and
 * never queued. Three lists track holders waiting to start and holders sliding; isRunning is true
 * while any list holds one, and the last slide to end reports that all animations are finished.
 */
package com.huawei.videoeditor.editor.tools.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;

/**
 * Item animator of a horizontal strip: a new item drops in from above, a removed item rises out
 * at the top; moves and changes take effect at once.
 */
public class SlideInOutTopItemAnimator extends SimpleItemAnimator {
    private static final long DURATION = 250L;

    private final RecyclerView mRecyclerView;

    private final ArrayList<RecyclerView.ViewHolder> mPendingAdds = new ArrayList<>();

    private final ArrayList<RecyclerView.ViewHolder> mPendingRemoves = new ArrayList<>();

    private final ArrayList<RecyclerView.ViewHolder> mRunning = new ArrayList<>();

    public SlideInOutTopItemAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        setAddDuration(DURATION);
        setRemoveDuration(DURATION);
    }

    /**
     * Read at each call, so it follows the strip's current height: a strip 300 px high gives -300,
     * and an unmeasured strip gives 0, so no offset.
     */
    private float getDistance() {
        return -mRecyclerView.getHeight();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        mPendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        // Places the new item above the strip at once, so it stays out of sight until
        // runPendingAnimations slides it to 0.
        holder.itemView.setTranslationY(getDistance());
        mPendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        // Returning false tells RecyclerView that no pending run is needed for this move.
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
        int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Removals start before additions, and both lists are cleared only after every slide has
        // started.
        for (RecyclerView.ViewHolder holder : mPendingRemoves) {
            slide(holder, getDistance(), true);
        }
        for (RecyclerView.ViewHolder holder : mPendingAdds) {
            slide(holder, 0f, false);
        }
        mPendingRemoves.clear();
        mPendingAdds.clear();
    }

    private void slide(final RecyclerView.ViewHolder holder, float toY, final boolean isRemove) {
        final View view = holder.itemView;
        mRunning.add(holder);
        if (isRemove) {
            dispatchRemoveStarting(holder);
        } else {
            dispatchAddStarting(holder);
        }
        view.animate().translationY(toY).setDuration(isRemove ? getRemoveDuration() : getAddDuration())
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view's property animator keeps its listener for later animations, so the
                    // listener is cleared before the view is reused.
                    view.animate().setListener(null);
                    // A removed item ends at minus the height; resetting it to 0 keeps a recycled
                    // view from coming back offset.
                    view.setTranslationY(0f);
                    mRunning.remove(holder);
                    if (isRemove) {
                        dispatchRemoveFinished(holder);
                    } else {
                        dispatchAddFinished(holder);
                    }
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                    }
                }
            }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        holder.itemView.setTranslationY(0f);
        // Only a holder still waiting in a pending list is reported finished here; a slide that
        // has started is just cancelled and put back at 0.
        if (mPendingAdds.remove(holder)) {
            dispatchAddFinished(holder);
        }
        if (mPendingRemoves.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
    }

    @Override
    public void endAnimations() {
        // Iterates over copies because endAnimation removes holders from these lists while they
        // are being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemoves)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunning)) {
            holder.itemView.animate().cancel();
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !mPendingAdds.isEmpty() || !mPendingRemoves.isEmpty() || !mRunning.isEmpty();
    }
}
