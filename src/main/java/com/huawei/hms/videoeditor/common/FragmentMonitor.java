/*
 * Debug aid that reports the three most recently resumed fragments to a single observer. The
 * shared lifecycle callbacks work only once registered with a FragmentManager. On each resume they
 * push the class name onto a static list, trim the list to three names and send them newest first.
 */
package com.huawei.hms.videoeditor.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedList;

/**
 * Debug tool for fast display top 3 Fragments
 *
 */
public class FragmentMonitor {
    private static LinkedList<String> sFragmentList = new LinkedList<>();
    private static Callback sCallback;

    private static FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            // With no observer, nothing is recorded, so fragments resumed before observe is called
            // are left out.
            if (sCallback == null) {
                return;
            }

            // add new Fragment on top
            String name = f.getClass().getSimpleName();
            sFragmentList.push(name);
            if (sFragmentList.size() > 3) {
                sFragmentList.removeLast();
            }

            // combine top 3 Fragments as single string
            StringBuilder builder = new StringBuilder();
            for (String clazz : sFragmentList) {
                // Example: after A, B, C and D resume, the message is "D C B " with a trailing
                // space.
                builder.append(clazz).append(" ");
            }

            sCallback.onResume(builder.toString());
        }
    };

    public static FragmentManager.FragmentLifecycleCallbacks getFragmentLifecycleCallbacks() {
        return fragmentLifecycleCallbacks;
    }

    public static void observe(Callback callback) {
        sCallback = callback;
    }

    public interface Callback {
        void onResume(String message);
    }
}
