/*
 * Single background coordinator for template loading. It is a Handler bound to its own
 * HandlerThread. Setting the state to INIT or LOADING posts an UPDATE_ALL message. On the handler
 * thread, that message syncs the target template, then all templates, and reports TARGET_LOADED
 * and LOADED to the registered callbacks. The callback list is guarded by mLock.
 */
package com.huawei.videoeditor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The current status of the StoryTemplate data center boot process is accessible
 */

public class StoryTemplateDataManager extends Handler {
    private static final String TAG = StoryTemplateDataManager.class.getSimpleName();

    private static final int UPDATE_ALL = 0;

    /**
     * Created once inside getInstance and never stopped here; its looper drives every message
     * handled by this manager.
     */
    private static volatile HandlerThread sHandlerThread;

    private static volatile StoryTemplateDataManager sInstance;

    private String mUniqueId;

    private List<StoryTemplateStateChangedCallBack> mStateChangedCallBacks = new ArrayList<>();

    private StoryTemplateDataLoader mStoryTemplateDataLoader;

    private LoaderState mState;

    private long mStartTime;

    private long mEndTime;

    /**
     * Gets and configures the status interface lock
     */
    private final Object mLock = new Object();

    private Context mContext;

    /**
     * The state starts as INIT, but no sync is posted until setState is called.
     */
    public StoryTemplateDataManager(Looper looper, Context context) {
        super(looper);
        mContext = context;
        mState = LoaderState.INIT;
        mStoryTemplateDataLoader = new StoryTemplateDataLoader(context);
    }

    /**
     * Double-checked locking on the class. The context is used only when the instance is first
     * created; later calls ignore their argument.
     */
    public static StoryTemplateDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StoryTemplateDataManager.class) {
                if (sInstance == null) {
                    sHandlerThread = new HandlerThread("StoryTemplateThread");
                    sHandlerThread.start();
                    sInstance = new StoryTemplateDataManager(sHandlerThread.getLooper(), context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs on StoryTemplateThread. The target id is synced first so that its callback fires before
     * the slower full pass. Each sync catches SQLException internally, so both states are reported
     * even if a pass failed.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == UPDATE_ALL) {
            mStoryTemplateDataLoader.syncTargetOnline(mUniqueId);
            setState(LoaderState.TARGET_LOADED);
            SmartLog.i(TAG, "target template is ready.");
            mStoryTemplateDataLoader.syncOnline();
            setState(LoaderState.LOADED);
            SmartLog.i(TAG, "all online template is ready.");
        }
    }

    /**
     * Register a listener to get the state callback
     *
     * @param callBack The callback listener
     */
    public void registerStoryTemplateStateChangedCb(StoryTemplateStateChangedCallBack callBack) {
        synchronized (mLock) {
            mStateChangedCallBacks.add(callBack);
        }
    }

    /**
     * Callbacks run on the caller's thread while holding mLock. When the caller is handleMessage,
     * that thread is StoryTemplateThread.
     */
    public void setState(LoaderState newState) {
        if (newState == null) {
            return;
        }
        LoaderState oldState = mState;
        mState = newState;
        // INIT posts a sync without notifying callbacks; LOADING notifies callbacks and then posts
        // a sync.
        if (newState.equals(LoaderState.INIT)) {
            SmartLog.i(TAG, "init storyTemplate");
            sInstance.sendEmptyMessage(UPDATE_ALL);
        } else if (newState.equals(LoaderState.LOADING)) {
            SmartLog.i(TAG, "newState is: " + newState + " oldState: " + oldState);
            synchronized (mLock) {
                for (StoryTemplateStateChangedCallBack callback : mStateChangedCallBacks) {
                    callback.onStateChanged(newState, oldState);
                }
            }
            sInstance.sendEmptyMessage(UPDATE_ALL);
        } else {
            SmartLog.i(TAG, "newState is: " + newState + " oldState: " + oldState);
            synchronized (mLock) {
                for (StoryTemplateStateChangedCallBack callback : mStateChangedCallBacks) {
                    callback.onStateChanged(newState, oldState);
                }
            }
        }
    }

    /**
     * Log off the current state callback
     *
     * @param callBack The callback listener
     */
    public void unRegisterMagicStateChangedCb(StoryTemplateStateChangedCallBack callBack) {
        synchronized (mLock) {
            mStateChangedCallBacks.remove(callBack);
        }
    }

    /**
     * Sets LOADING directly, without notifying callbacks or posting a sync, and only when a unique
     * id has already been set.
     */
    public void updateDataManager(Context context) {
        mContext = context;
        if (getUniqueId() != null) {
            mState = LoaderState.LOADING;
        }
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public LoaderState getState() {
        return mState;
    }

    public StoryTemplateDataLoader getStoryTemplateDataLoader() {
        return mStoryTemplateDataLoader;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setEndTime(long endtime) {
        mEndTime = endtime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }
}
