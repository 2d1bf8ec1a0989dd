/*
 * Keeps a process-wide stack of activities in a static Stack shared by every caller of the single
 * instance, and treats the most recent addition as the current activity. Callers push activities
 * with addActivity, then either drop them with removeActivity, which leaves them running, or
 * finish them by instance, simple class name or Class; the name and Class lookups both end in
 * finishActivity(Activity). The static finishAllActivity finishes everything and empties the
 * stack. Nothing here removes an activity on its own, so an entry stays until one of these methods
 * is called.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Activity;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class ActivityManager {
    /**
     * 单例模式
     */
    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * 将Activity作为元素存储在栈中
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * tag
     */
    private static final String TAG = "ActivityManager";

    /**
     * 将构造器设置为私有，不允许外界直接创建对象
     */
    private ActivityManager() {
    }

    /**
     * 获取Util实例
     *
     * @return ActivityManager
     */
    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * 将Activity添加到栈中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 获取当前活动的Activity
     *
     * @return Activity
     */
    public Activity currentActivity() {
        Activity activity = null;
        try {
            // lastElement throws NoSuchElementException on an empty stack; catching it makes the
            // method return null instead.
            activity = activityStack.lastElement();
        } catch (NoSuchElementException e) {
            SmartLog.e(TAG, "All activity is finished");
        }
        return activity;
    }

    /**
     * 取指定activity名字　结束对应的activity
     *
     * @param activityName activity的类名
     */
    public void finishActivity(String activityName) {
        Activity activity = null;
        // The loop does not stop at the first match, so when several instances share a simple name
        // the one nearest the top (added last) is chosen; with no match activity stays null and
        // finishActivity returns at once.
        for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
            Activity next = iterator.next();
            if (next.getClass().getSimpleName().equals(activityName)) {
                activity = next;
            }
        }
        finishActivity(activity);
    }

    /**
     * 根据class名称获取对应的activity, 并结束该activity
     *
     * @param clazz 类名称
     */
    public void finishActivityByClass(Class<?> clazz) {
        Activity activity = null;
        for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
            Activity next = iterator.next();
            // Compares exact classes, so an instance of a subclass of clazz does not match.
            if (next.getClass().equals(clazz)) {
                activity = next;
            }
        }
        finishActivity(activity);
    }

    /**
     * 从栈中移除指定的activity，不结束该activity
     *
     * @param activity 输入的Activity实例
     */
    public void removeActivity(Activity activity) {
        // 如果activity实例为空 则直接返回
        if (activity == null) {
            return;
        }
        // 如果堆栈不包含该activity 则直接返回
        if (!activityStack.contains(activity)) {
            return;
        }
        activityStack.remove(activity);
    }

    /**
     * 从栈中移除并结束指定的activity
     *
     * @param activity 输入的Activity实例
     */
    public void finishActivity(Activity activity) {
        // 如果activity实例为空 则直接返回
        if (activity == null) {
            return;
        }
        // 如果堆栈不包含该activity 则直接返回
        if (!activityStack.contains(activity)) {
            return;
        }
        // The entry is removed even when the activity is already finishing, so the stack drops it
        // either way and finish() is only skipped.
        activityStack.remove(activity);
        // finish当前activity
        if (activity.isFinishing()) {
            return;
        }
        activity.finish();

    }

    /**
     * 结束所有的activity并清空栈
     */
    public static void finishAllActivity() {
        int size = activityStack.size();
        // size is read once before the loop and nothing is removed inside it; the stack is emptied
        // only by clear() after every activity has been asked to finish.
        for (int index = 0; index < size; ++index) {
            if (activityStack.get(index) != null) {
                Activity subActivity = activityStack.get(index);
                if (subActivity == null || subActivity.isFinishing()) {
                    continue;
                }
                subActivity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 获取堆栈信息
     *
     * @return Stack<Activity>
     */
    public Stack<Activity> getStackList() {
        // The live static stack is returned, so changes made by the caller affect every user of
        // the manager.
        return activityStack;
    }
}
