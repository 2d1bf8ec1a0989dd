/*
 * Message handler for the rollback detector. A message whose what is 1 sets the detector's
 * rollback state to 0, and all other messages are ignored.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.os.Handler;
import android.os.Message;

class RollbackHandler extends Handler {
    public final HwRollbackRuleDetector rollbackDetector;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            HwRollbackRuleDetector.updateRollbackState(rollbackDetector, 0);
        }
    }

    public RollbackHandler(HwRollbackRuleDetector detector) {
        rollbackDetector = detector;
    }
}
