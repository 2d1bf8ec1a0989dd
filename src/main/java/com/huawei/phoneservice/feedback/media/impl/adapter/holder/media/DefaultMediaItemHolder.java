/*
 * Adds nothing to MediaItemHolder and binds items exactly as the base class does.
 */
package com.huawei.phoneservice.feedback.media.impl.adapter.holder.media;

import android.view.View;

import androidx.annotation.NonNull;

public class DefaultMediaItemHolder extends MediaItemHolder {
    public DefaultMediaItemHolder(@NonNull View view) {
        super(view);
    }
}
