/*
 * Takes the navigation library's "fragment" navigator name and keeps pages alive. navigate hides
 * the primary navigation fragment and then adds the target, or re-shows it if it already exists,
 * using the destination id as its tag. The container's content is not replaced. The superclass's
 * private deque of destination ids is read by reflection in getBackStack and pushed to here, so
 * the superclass's back handling sees what this class navigates to. When that deque can't be read,
 * or the manager has already saved its state, the call goes to the superclass unchanged.
 */
package com.huawei.hms.videoeditor.ui.common.view.navigator;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

/**
 * The fragment navigator that keeps the page it leaves: the new page is added and the current one
 * hidden (not replaced), so going back shows the old page with its views and state as they were.
 * Back works through the same back stack entries as FragmentNavigator's.
 */
@Navigator.Name("fragment")
public class FixFragmentNavigator extends FragmentNavigator {
    private static final String TAG = "FixFragmentNavigator";

    private final Context mContext;

    private final FragmentManager mFragmentManager;

    private final int mContainerId;

    public FixFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
        @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        ArrayDeque<Integer> backStack = getBackStack();
        // Committing a transaction after state is saved throws, so that case and an unreadable
        // stack take the superclass path.
        if (backStack == null || mFragmentManager.isStateSaved()) {
            return super.navigate(destination, args, navOptions, navigatorExtras);
        }
        String className = destination.getClassName();
        // A class name starting with a dot is relative to the app package, which is prefixed here.
        if (className.charAt(0) == '.') {
            className = mContext.getPackageName() + className;
        }
        // The id doubles as the fragment tag, so returning to a destination already in the manager
        // re-shows that same instance instead of creating a second one.
        String tag = String.valueOf(destination.getId());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment current = mFragmentManager.getPrimaryNavigationFragment();
        if (current != null) {
            ft.hide(current);
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(), className);
            // Arguments are set only on a new instance; a re-shown fragment keeps the ones it was
            // created with.
            fragment.setArguments(args);
            ft.add(mContainerId, fragment, tag);
        } else {
            ft.show(fragment);
        }
        ft.setPrimaryNavigationFragment(fragment);

        int destId = destination.getId();
        boolean initialNavigation = backStack.isEmpty();
        // Single-top counts only when the deque's last id already is this destination. In that
        // case no entry is added and null is returned.
        boolean isSingleTopReplacement = navOptions != null && !initialNavigation && navOptions.shouldLaunchSingleTop()
            && backStack.peekLast() == destId;
        boolean isAdded;
        if (initialNavigation) {
            isAdded = true;
        } else if (isSingleTopReplacement) {
            isAdded = false;
        } else {
            // The entry name joins the new stack size and the id. For example, a stack of two
            // followed by id 7 gives "3-7".
            ft.addToBackStack(backStack.size() + 1 + "-" + destId);
            isAdded = true;
        }
        ft.setReorderingAllowed(true);
        ft.commit();
        if (isAdded) {
            // The id is pushed onto the superclass's deque after commit, so its later pops include
            // this destination.
            backStack.add(destId);
            return destination;
        }
        return null;
    }

    /**
     * FragmentNavigator's own back stack of destination ids, which popBackStack reads.
     */
    @SuppressWarnings("unchecked")
    private ArrayDeque<Integer> getBackStack() {
        try {
            // The field is looked up by name. If it is absent or inaccessible, the null result
            // sends navigate down the superclass path.
            Field field = FragmentNavigator.class.getDeclaredField("mBackStack");
            field.setAccessible(true);
            return (ArrayDeque<Integer>) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            SmartLog.e(TAG, "back stack unavailable: " + e.getMessage());
            return null;
        }
    }
}
