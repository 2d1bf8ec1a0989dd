// Stand-in for the secure SDK's SafeIntent (com.huawei.secure.android.common.intent.SafeIntent): a copy of the given
// intent (or an empty one) whose extras are read as from a plain Intent.
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }
}
