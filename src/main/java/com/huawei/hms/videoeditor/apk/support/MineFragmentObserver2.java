/*
 * Forwards observed values to MineFragment's static handlers: type 0 casts to AccountInfoResp for
 * the account refresh, and every other type casts to Boolean for the login-state change.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.videoeditor.member.network.account.reponse.AccountInfoResp;

public final class MineFragmentObserver2 implements Observer {
    public final int type;
    public final MineFragment fragment;

    public MineFragmentObserver2(MineFragment mineFragment, int i) {
        this.type = i;
        this.fragment = mineFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.type;
        MineFragment mineFragment = this.fragment;
        // A value whose class does not match its branch throws ClassCastException at the cast.
        switch (i) {
            case 0:
                MineFragment.forwardRefreshAccountInfo(mineFragment, (AccountInfoResp) obj);
                return;
            default:
                MineFragment.forwardLoginStateChanged(mineFragment, (Boolean) obj);
                return;
        }
    }
}
