/*
 * Adds and removes fragments on the activity's fragment manager and keeps a Panel stack in step
 * with them. showFragment pushes and adds, and removeFragment removes and pops, so fragments must
 * be removed in the reverse order they were shown.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.upload;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Stack;

public class CoverViewManager {
    private static final long INTERVAL = 1000;

    public static final class Panel {
        public Object object;

        public Panel(Object object) {
            this.object = object;
        }
    }

    private final FragmentManager mFragmentManager;
    private final Stack<Panel> mViewStack = new Stack<>();

    private long firstTime = 0;

    public CoverViewManager(CoverSetActivity fragmentActivity) {
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    public void removeFragment(Fragment fragment) {
        if (mFragmentManager == null || mFragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        // Pops the top entry whichever fragment was passed in, and throws EmptyStackException if
        // the stack is empty.
        mViewStack.pop();
    }

    public void showFragment(int viewId, Fragment fragment) {
        long secondTime = System.currentTimeMillis();
        // A call within 1000 ms of the last accepted one is dropped; firstTime starts at 0, so the
        // first call passes. For example, after a call accepted at 5000, one at 5800 is ignored
        // and one at 6001 goes through.
        if (secondTime - firstTime <= INTERVAL) {
            return;
        }
        // The panel is pushed even when the manager is destroyed and no transaction is committed.
        mViewStack.push(new Panel(fragment));
        if (mFragmentManager != null && !mFragmentManager.isDestroyed()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(viewId, fragment);
            transaction.commitAllowingStateLoss();
        }
        firstTime = secondTime;
    }

    public Stack<Panel> getViewStack() {
        return mViewStack;
    }

}
