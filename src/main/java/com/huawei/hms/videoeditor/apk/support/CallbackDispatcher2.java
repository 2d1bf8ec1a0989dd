/*
 * Forwards callbacks from six listener interfaces to static handlers on screen and view classes,
 * passing the stored target plus the callback's own arguments unchanged. A caller creates one
 * instance per registration, supplying the object that should be called back and a code. None of
 * the methods branch, so each call's route is fixed by which interface method the framework
 * invokes. No state is kept beyond the two final fields, so one instance serves repeated calls.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.adapter.SideSlipRecyclerView;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IBindAdapter;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlay;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayerView;

/**
 * One class serving many listener interfaces. Each method goes to the one target its callers build
 * it for, and target must be the class that method casts to, or the cast throws
 * ClassCastException.
 */
public final class CallbackDispatcher2 implements TaskResultListener, HiRecyclerView.OnLoadMoreListener, IBindAdapter, SideSlipRecyclerView.OnRightClickListener, AIHintDialog.OnPositiveClickListener, Page2ListPlay.OnStylePlayListener {
    /**
     * Codes handed in by the callers: 6 password check result, 9 banner binding, 11 load-more,
     * 12 right-click delete, 13 hint click, 29 style play.
     */
    public final int type;
    /**
     * The object each method casts and hands to its handler; it is fixed at construction.
     */
    public final Object target;

    /**
     * Argument order is target first, then code, the reverse of the field declarations.
     */
    public CallbackDispatcher2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onBind(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int i) {
        ClipFragment.bindBannerItem((ClipFragment) this.target, hiBannerViewHolder, hiBannerMo, i);
    }

    @Override
    public final void onLoadMore(boolean isClick) {
        TutorialsPagerFragment.dispatchLoadMore((TutorialsPagerFragment) this.target, isClick);
    }

    @Override
    public final void onPositiveClick() {
        // Unlike the other methods, any Activity subclass works as target here.
        JumpIntentUtil.confirmOneCreate((Activity) this.target);
    }

    @Override
    public final void onResult(ResultWrapper result) {
        SettingActivity.invokeCheckPasswordResult((SettingActivity) this.target, result);
    }

    @Override
    public final void onRightClick(int position, String name) {
        MessagesFragment.onSingleDeleteConfirmed((MessagesFragment) this.target, position, name);
    }

    @Override
    public final void onStylePlay(boolean isPlay) {
        Page2ListPlayerView.updatePlayLayoutVisibility((Page2ListPlayerView) this.target, isPlay);
    }
}
