/*
 * An ImageView that displays an Action: setting one loads its icon and description and makes the
 * view visible, while Action.NONE hides it.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SimpleActionItem extends ImageView implements ActionItem {
    private Action mAction;

    public SimpleActionItem(Context context) {
        super(context);
    }

    public SimpleActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public Action getAction() {
        return mAction;
    }

    @Override
    public void setAction(Action action) {
        if (action == Action.NONE) {
            // INVISIBLE rather than GONE keeps the item's space in the layout.
            setVisibility(View.INVISIBLE);
            mAction = Action.NONE;
        } else {
            // Loading with the context theme lets themed attributes in the icon resolve.
            Drawable drawable = getResources().getDrawable(action.iconResID,
                getContext().getTheme());
            setImageDrawable(drawable);
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            // A text resource id of 0 or less leaves the current content description unchanged.
            if (action.textResID > 0) {
                setContentDescription(getContext().getString(action.textResID));
            }
            mAction = action;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }
}
