package com.huawei.phoneservice.faq.base.widget;

import android.app.ActionBar;
import android.view.View;
import android.widget.TextView;

/**
 * The FAQ screens' action bar set-up, on the plain Android action bar: the up button and the title. The plain bar
 * hands the up button's click to the activity as the menu item android.R.id.home (see AbstractBaseActivity), not to
 * a listener.
 */
public final class ActionBarExCompat {
    private ActionBarExCompat() {
    }

    public static void setDisplayHomeAsUpEnabled(ActionBar actionBar, boolean enabled, View.OnClickListener listener) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public static void setHomeButtonEnabled(ActionBar actionBar, boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    public static void initTitleStyle(ActionBar actionBar, TextView titleView) {
        titleView.setSingleLine(true);
    }

    public static void setTitle(ActionBar actionBar, CharSequence title) {
        actionBar.setTitle(title);
    }
}
