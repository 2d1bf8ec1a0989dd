/*
 * Each click on the view ends up in exactly one static handler of another class, picked by the
 * stored index. The handler always receives the stored target and the clicked view. The handler
 * object holds no state besides the index and the target. It does nothing else around the call.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.LikingFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsActivity;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.ml.mediacreative.model.view.HomeClipPopWindow;
import com.huawei.hms.videoeditor.terms.privacy.AccretionServiceDialog;
import com.huawei.hms.videoeditor.ui.materialshop.view.DeletePopWindow;

/**
 * Click dispatcher keyed by an action index fixed at construction. Each index expects one target
 * class, and a mismatch throws ClassCastException only at click time. An index with no case does
 * nothing.
 */
public final class ActivityClickHandler2 implements View.OnClickListener {
    /**
     * Set once by the constructor and never changed, so a given instance always takes the same
     * branch in onClick.
     */
    public final int action;
    /**
     * Declared as Object so one listener class can serve every case. Only the cast in the matching
     * branch checks its real type.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Every case passes the clicked view on with the target.
        // Example: new ActivityClickHandler2(settingActivity, 4) routes clicks to
        // SettingActivity.invokeServiceModeClick.
        switch (action) {
            case 4:
                // The cast happens here on every click, not when the handler is built, so a wrong
                // target pairing goes unnoticed until the user taps.
                SettingActivity.invokeServiceModeClick((SettingActivity) target, view);
                break;
            case 7:
                SearchTutorialActivity.onDeleteHistoryClick(
                        (SearchTutorialActivity) target, view);
                break;
            case 8:
                LikingFragment.onNoNetworkClick((LikingFragment) target, view);
                break;
            case 9:
                MessagesFragment.dispatchSelectAllClick((MessagesFragment) target, view);
                break;
            case 10:
                MineNewsActivity.onBackClick((MineNewsActivity) target, view);
                break;
            case 12:
                CreatorPopupView.handleYesClick(
                        (CreatorPopupView) target, view);
                break;
            case 13:
                HomeClipPopWindow.handleCopyClick((HomeClipPopWindow) target, view);
                break;
            case 17:
                AccretionServiceDialog.dispatchCancelClick(
                        (AccretionServiceDialog) target, view);
                break;
            case 25:
                DeletePopWindow.forwardRenameClick((DeletePopWindow) target, view);
                break;
            default:
                break;
        }
    }

    /**
     * The parameters come target first and action second, which is the reverse of the field order.
     * Swapping arguments at a call site therefore will not compile, because the types differ.
     */
    public ActivityClickHandler2(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
