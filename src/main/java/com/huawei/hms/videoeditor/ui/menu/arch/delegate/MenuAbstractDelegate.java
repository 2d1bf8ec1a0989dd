/*
 * Base for the menu delegates. It builds a view-model factory keyed by the activity. It also
 * offers a check that reports whether an AI task already running in VideoClipsActivity should
 * block a new action, and shows a toast when it does.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.delegate;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.FragmentDelegate;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.arch.data.AITaskType;

/**
 * Abstract delegate
 */
public abstract class MenuAbstractDelegate extends FragmentDelegate {
    private static final String TAG = "MenuAbstractDelegate";

    /**
     * Subclasses use this as the factory for ViewModelProvider. It is built once per delegate from
     * the activity's application and hashCode.
     */
    public MenuBaseViewModelFactory mFactory;

    public MenuAbstractDelegate(FragmentActivity activity, Fragment fragment, @NonNull View contentView) {
        super(activity, fragment, contentView);
        mFactory = new MenuBaseViewModelFactory(activity.getApplication(), activity.hashCode());
    }

    // The menu delegates build their views and events in initObject and initViewModelObserve.
    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    /**
     * Returns false when the activity is not a VideoClipsActivity. Otherwise any running task
     * blocks unless it matches the given type. With PREVENT_JUDDER running, type PREVENT_JUDDER
     * gives false, while null or another type gives true. With NO_TASK running the result is
     * false.
     */
    private boolean getAITaskState(AITaskType type) {
        boolean state = false;
        if (mActivity instanceof VideoClipsActivity) {
            AITaskType taskType = ((VideoClipsActivity) mActivity).getAITaskState();
            if (type == null) {
                state = taskType != AITaskType.NO_TASK;
            } else {
                state = taskType != AITaskType.NO_TASK && type != taskType;
            }
        }
        return state;
    }

    /**
     * Is AI task processing
     * @return boolean
     */
    public boolean isAITaskProcessing() {
        return isAITaskProcessing(null);
    }

    /**
     * Is AI task processing.
     * @param type task type that is not counted as blocking, or null for any running task
     * @return boolean
     */
    public boolean isAITaskProcessing(AITaskType type) {
        // When the action is blocked, a 2000 ms toast tells the user, so callers only need to
        // return early. The result is logged in both cases.
        boolean state = getAITaskState(type);
        if (state) {
            ToastWrapper.makeTextWithShow(mActivity, mActivity.getString(R.string.judder_toast_repeate), 2000);
        }
        FrameworkDrmFactory.logInfoBoolean("isAITaskProcessing: ", state, TAG);
        return state;
    }
}
