/*
 * Keeps one process-wide handle to a FragmentManager and uses it to add AI menu fragments to the
 * fragment container and to hide or show them. It is created through the holder idiom, so the
 * instance is built on first getInstance call by class loading. init must be called first. Each
 * later call gets the manager through getFragmentManger and turns into a logged no-op, or returns
 * false, when init was never run, the reference was cleared or the manager is destroyed. The weak
 * reference means this singleton does not keep the manager and its host alive on its own.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.event.MenuBackHandlerHelper;

import java.lang.ref.WeakReference;

public class AIMenuClickManager {
    private static final String TAG = "AIMenuClickManager";
    /**
     * Null until init runs. Calling init again replaces the handle, so the newest manager wins.
     */
    private WeakReference<FragmentManager> mFragmentManagerWeakRef;

    private AIMenuClickManager() {
    }

    public static class Holder {
        private static final AIMenuClickManager INSTANCE = new AIMenuClickManager();

        private Holder() {
        }
    }

    public static AIMenuClickManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(FragmentManager fragmentManager) {
        mFragmentManagerWeakRef = new WeakReference<>(fragmentManager);
    }

    /**
     * Returns null in three cases: init was never called (logged), the referent was collected, or
     * the manager reports isDestroyed. Callers must handle null.
     */
    private FragmentManager getFragmentManger() {
        if (mFragmentManagerWeakRef == null) {
            SmartLog.e(TAG, "mFragmentManagerWeakRef is null!");
            return null;
        }

        FragmentManager fragmentManager = mFragmentManagerWeakRef.get();
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return null;
        }

        return fragmentManager;
    }

    public void createFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManger();
        if (fragmentManager == null) {
            SmartLog.e(TAG, "createFragment, fragmentManager is null!");
            return;
        }

        // The fragment must not already be added. The container id must exist in the host layout
        // for the add to succeed.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        // The add runs synchronously, so the fragment is attached when this returns. Because state
        // loss is allowed, the add still goes through after the host has saved its state, but it
        // is not kept in that saved state.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Returns false both when no usable manager exists and when MenuBackHandlerHelper finds no
     * shown fragment.
     */
    public boolean hasFragmentShow() {
        FragmentManager fragmentManager = getFragmentManger();
        if (fragmentManager == null) {
            SmartLog.e(TAG, "hasFragmentShow, fragmentManager is null!");
            return false;
        }

        return MenuBackHandlerHelper.hasFragmentShow(fragmentManager);
    }

    public void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManger();
        if (fragmentManager == null) {
            SmartLog.e(TAG, "hideFragment, fragmentManager is null!");
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        // Unlike createFragment, a plain commit is scheduled and applies on a later main-thread
        // pass, not before this method returns.
        transaction.commit();
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManger();
        if (fragmentManager == null) {
            SmartLog.e(TAG, "showFragment, fragmentManager is null!");
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }
}
