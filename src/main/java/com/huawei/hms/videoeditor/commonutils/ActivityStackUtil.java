/*
 * Tracks activities through weak references, so tracked activities can still be garbage collected,
 * in a stack that is created on the first add and held by a lazily loaded singleton. add pushes a
 * reference; currentActivity first drops cleared references and then reads the top. removeActivity
 * and closeActivity(Class) also prune cleared references while they walk the stack, and the
 * closing methods remove an entry before finishing it. Every method checks the stack for null,
 * since it exists only after the first add.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStackUtil {
    /**
     * 使用弱引用保存 mActivityS Activity，以防止内存泄漏
     */
    private Stack<WeakReference<Activity>> mActivityS;
    /**
     * tag
     */
    private final static String TAG = "ActivityStackUtil";

    /**
     * 单例，保持对象不丢失
     */
    public static class Hold {
        /**
         * The instance is created when Hold is first loaded, which happens on the first
         * getInstance call.
         */
        private static ActivityStackUtil activityStackUtil = new ActivityStackUtil();
    }

    /**
     * 获取Util实例
     *
     * @return ActivityStackUtil
     */
    public static ActivityStackUtil getInstance() {
        return Hold.activityStackUtil;
    }

    /**
     * 添加Activity到堆栈
     *
     * @param activity activity
     */
    public void add(Activity activity) {
        // activity must not be null here, since toString is called on it for the log line before
        // anything is stored.
        SmartLog.d(TAG, "add:"+activity.toString());
        if (mActivityS == null) {
            mActivityS = new Stack<>();
        }
        mActivityS.add(new WeakReference<>(activity));
    }

    /**
     * 检查弱引用是否释放，若释放则从堆栈中移除该对象
     */
    public void checkStackWeakReference() {
        if (mActivityS != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityS.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                Activity activity = activityWeakReference.get();
                if (activity == null) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that calling remove on the stack during iteration would cause.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取当前在堆栈顶部的Activity
     *
     * @return activity
     */
    public Activity currentActivity() {
        // Pruning first means a collected entry at the top does not hide the live activity below
        // it.
        checkStackWeakReference();
        if (mActivityS != null && !mActivityS.isEmpty()) {
            WeakReference<Activity> activityWeakReference = mActivityS.lastElement();
            return activityWeakReference.get();
        }
        return null;
    }


    /**
     * 结束所有的activity并清空堆栈
     */
    public void finishAllActivity() {
        if (mActivityS != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityS.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            // Every reference is dropped, including those whose activity was already collected and
            // so was not finished.
            mActivityS.clear();
        }
    }

    /**
     * 从堆栈中移除指定的activity，同时移除已释放的弱引用
     *
     * @param activity 输入的Activity实例
     */
    public void removeActivity(Activity activity) {
        // 如果activity实例为空 则直接返回
        if (activity == null) {
            return;
        }
        if (mActivityS != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityS.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                Activity temp = activityWeakReference.get();
                if (temp == null) {
                    iterator.remove();
                } else {
                    // Identity comparison; every reference to this same instance is removed, not
                    // only the first.
                    if (temp == activity) {
                        iterator.remove();
                    }
                }
            }
        }

    }

    /**
     * 结束指定的activity
     *
     * @param activity 输入的Activity实例
     */
    public void closeActivity(Activity activity) {
        // 如果activity实例为空 则直接返回
        if (activity == null) {
            return;
        }
        if (mActivityS != null) {
            // Removal and finish both depend on the stack existing; before the first add the
            // activity is neither removed nor finished.
            removeActivity(activity);
            activity.finish();
        }
    }

    /**
     * 结束当前活动的Activity
     */
    public void close() {
        Activity activity = currentActivity();
        if (activity != null) {
            closeActivity(activity);
        }
    }

    /**
     * 根据类结束对应的activity
     *
     * @param clazz
     */
    public void closeActivity(Class<?> clazz) {
        if (mActivityS != null) {
            Iterator<WeakReference<Activity>> iterator = mActivityS.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                Activity temp = activityWeakReference.get();
                if (temp == null) {
                    iterator.remove();
                } else {
                    // Exact class match; every matching instance is removed and finished in one
                    // pass.
                    if (temp.getClass().equals(clazz)) {
                        iterator.remove();
                        temp.finish();
                    }
                }
            }
        }
    }

    /**
     * 获取堆栈信息
     *
     * @return Stack<WeakReference<Activity>>
     */
    public Stack<WeakReference<Activity>> getAll() {
        // Returns the live stack, or null before the first add.
        return mActivityS;
    }
}
