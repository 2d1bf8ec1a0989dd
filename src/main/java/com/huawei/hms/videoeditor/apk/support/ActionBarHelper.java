/*
 * Installs and updates the custom bar view. obtainCustomView inflates a layout tagged with
 * BAR_VIEW_TAG, or reuses it if it is already installed. setTitle writes the title both to the
 * native bar and to that view's title text.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;

/**
 * The picker's action bar: the phone framework's bar (ActionBarEx) when there is one, otherwise a custom view on the
 * plain bar holding the title and the start and end buttons.
 */
public final class ActionBarHelper {
    private static final String BAR_VIEW_TAG = "feedback_sdk_action_bar";

    /**
     * Shared by every bar: when non-null, setTitle shows this in the custom view instead of the
     * title passed in.
     */
    public static CharSequence customTitle;

    private ActionBarHelper() {
    }

    /**
     * Probes for the framework class by name, and its absence selects the plain ActionBar path.
     */
    public static boolean isEmuiActionBar() {
        try {
            Class.forName("com.huawei.android.app.ActionBarEx");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static View obtainCustomView(ActionBar actionBar) {
        View customView = actionBar.getCustomView();
        // The tag tells a view built here apart from a custom view set elsewhere; a view set
        // elsewhere is replaced instead of reused.
        if (customView != null && BAR_VIEW_TAG.equals(customView.getTag())) {
            return customView;
        }
        View barView = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.feedback_sdk_actionbar_fback, null);
        barView.setTag(BAR_VIEW_TAG);
        actionBar.setCustomView(barView);
        actionBar.setDisplayShowCustomEnabled(true);
        // The native title is hidden so it doesn't show beside the title in the custom view.
        actionBar.setDisplayShowTitleEnabled(false);
        return barView;
    }

    public static View findView(View view, int id) {
        return view.findViewById(id);
    }

    public static void setTitle(ActionBar actionBar, CharSequence title) {
        actionBar.setTitle(title);
        View customView = actionBar.getCustomView();
        if (customView != null && BAR_VIEW_TAG.equals(customView.getTag())) {
            TextView titleView = customView.findViewById(R.id.title);
            // Example: with customTitle "Help", setTitle(bar, "Photos") sets the native title to
            // "Photos" but shows "Help" in the custom view.
            titleView.setText(customTitle == null ? title : customTitle);
        }
    }
}
