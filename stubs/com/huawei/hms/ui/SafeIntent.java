// Stand-in for the mobile services' SafeIntent (com.huawei.hms.ui.SafeIntent): a copy of the given intent (or an empty
// one) read as a plain Intent.
package com.huawei.hms.ui;

import android.content.Intent;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }
}
