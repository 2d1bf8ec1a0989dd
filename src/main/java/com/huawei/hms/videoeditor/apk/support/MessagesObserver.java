/*
 * Feeds LiveData values of the message list to the fragment's static dispatchers. The type chooses
 * the dispatcher, and the untyped value is cast to what that dispatcher takes.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.NoReadingMessageListResp;

/**
 * Observer of the message list's data: 0 the load error text, 1 the unread counts.
 */
public final class MessagesObserver implements Observer<Object> {
    public final int type;

    public final MessagesFragment fragment;

    public MessagesObserver(MessagesFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        // A value of the wrong runtime type for the chosen case throws ClassCastException; types
        // other than 0 and 1 ignore the change.
        switch (this.type) {
            case 0:
                MessagesFragment.dispatchLoadError(this.fragment, (String) value);
                return;
            case 1:
                MessagesFragment.dispatchNoReadingCounts(this.fragment, (NoReadingMessageListResp) value);
                return;
        }
    }
}
