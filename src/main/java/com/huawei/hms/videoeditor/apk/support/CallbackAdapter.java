/*
 * Bundles three unrelated callback interfaces into one object that hands its two Object fields to
 * a static handler when a callback fires. Each callback casts target and payload to the types its
 * own handler expects, so the creator must fill them to match the callback the instance is
 * registered for.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.ml.mediacreative.utils.ShortcutAddCallback;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.member.HuaweiAccountManager;

public final class CallbackAdapter implements ShortcutAddCallback, HuaweiVideoEditor.SeekCallback, ResultListener {
    public final Object payload;
    public final Object target;
    public final int type;

    public CallbackAdapter(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override // com.huawei.hms.ml.mediacreative.utils.ShortcutAddCallback
    public final void onAddShortcut(boolean added) {
        // If target is not an Activity or payload is not a SafeIntent, this throws
        // ClassCastException when the shortcut result arrives, not at construction.
        JumpIntentUtil.onAddShortcutResult((Activity) this.target, (SafeIntent) this.payload, added);
    }

    @Override // com.huawei.hms.videoeditor.apk.support.ResultListener
    public final void onFailure(Exception exception) {
        // The exception reaches the account manager unchanged, together with the listener held in
        // payload.
        HuaweiAccountManager.onCheckSignInAccountFailure((HuaweiAccountManager) this.target, (HuaweiAccountManager.IAccountLoginStatusListener) this.payload, exception);
    }

    @Override // com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor.SeekCallback
    public final void onSeekFinished() {
        // Type 7: the cover screen shows the asset whose style was just set.
        CoverSetActivity.dispatchStyledAsset((CoverSetActivity) this.target, (HVEAsset) this.payload);
    }
}
