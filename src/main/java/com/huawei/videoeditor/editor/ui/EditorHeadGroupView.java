package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.videoeditor.editor.tools.ActionBarInfo;

/**
 * The head bar: a back action, the title and one action at the end (save or out), as the action
 * bar info's mode lists them. Its first child holds them all.
 */
public class EditorHeadGroupView extends FrameLayout {
    private SimpleActionItem mBackItem;

    private TextView mTitleView;

    private SimpleActionItem mEndItem;

    public EditorHeadGroupView(Context context) {
        super(context);
    }

    public EditorHeadGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(View.OnClickListener listener) {
        mBackItem = findViewById(R.id.head_back);
        mTitleView = findViewById(R.id.head_title);
        mEndItem = findViewById(R.id.head_action);
        mBackItem.setOnClickListener(listener);
        mEndItem.setOnClickListener(listener);
    }

    /**
     * Shows the mode's head actions and the title; an action the mode does not list is hidden.
     */
    public void changeActionBar(ActionBarInfo actionBarInfo, Action currentAction) {
        mBackItem.setVisibility(GONE);
        mEndItem.setVisibility(GONE);
        mTitleView.setText(actionBarInfo.getActionBarTitle());
        for (Action action : actionBarInfo.getActionBarMode().getHeadActions()) {
            if (action == Action.HEAD_TITLE) {
                continue;
            }
            SimpleActionItem item = action == Action.BACK || action == Action.BACK_SPECIAL ? mBackItem : mEndItem;
            item.setAction(action);
            item.setContentDescription(action.getName());
            item.setSelected(action.equalAction(currentAction));
            item.setVisibility(VISIBLE);
        }
    }

    /**
     * Slides the bar down into place from above (isUp true) or up out of sight.
     */
    public void startAnimeUp(boolean isUp, int height, int duration, int delay) {
        ObjectAnimator animator = isUp ? ObjectAnimator.ofFloat(this, TRANSLATION_Y, -height, 0f)
            : ObjectAnimator.ofFloat(this, TRANSLATION_Y, 0f, -height);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }
}
