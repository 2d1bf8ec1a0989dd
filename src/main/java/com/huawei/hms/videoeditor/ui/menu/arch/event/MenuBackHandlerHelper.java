package com.huawei.hms.videoeditor.ui.menu.arch.event;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands the back key to the top menu panel of a fragment manager and closes that panel when it
 * agrees. Panels are added without a back stack, so this is how they close.
 */
public class MenuBackHandlerHelper {
    /**
     * @return true when a panel took the back key
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!(fragment instanceof MenuBackHandler) || !fragment.isVisible()) {
                continue;
            }
            if (((MenuBackHandler) fragment).onMenuBackPressed()) {
                fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
            return true;
        }
        return false;
    }

    public static boolean handleBackPressed(Fragment fragment) {
        return fragment != null && fragment.isAdded() && handleBackPressed(fragment.getChildFragmentManager());
    }

    public static boolean hasFragmentShow(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MenuBackHandler && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
