// Stand-in for the analytics SDK's SafeIntent (com.huawei.hms.analytics.receiver.SafeIntent): a copy of the given intent
// (or an empty one) read as a plain Intent.
package com.huawei.hms.analytics.receiver;

import android.content.Intent;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }
}
