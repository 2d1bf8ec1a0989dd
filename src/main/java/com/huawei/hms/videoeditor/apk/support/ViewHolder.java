/*
 * Marker interface with no members, typed by a View subclass.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

public interface ViewHolder<T extends View> {
}
