/*
 * Hosts the video editor screen. onCreate sets window and status-bar flags, inflates the layout
 * and copies the screen size into BitmapUtils. It builds the EditorManager only once storage
 * permission is held: directly in onCreate or onResume, or later from the permission callback.
 * Back presses, configuration changes, navigation-bar changes, activity results and lifecycle
 * events are passed on to the EditorManager only when one exists, so every hand-off checks for
 * null first. mShouldRequestPermission stops onResume from asking again while a request is already
 * out. The notch listener lives from onCreate to onDestroy, and the navigation-bar listener from
 * onResume to onPause.
 */
package com.huawei.videoeditor.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.app.EditorState;
import com.huawei.videoeditor.editor.app.PreviewState;
import com.huawei.videoeditor.editor.manager.EditorManager;
import com.huawei.videoeditor.editor.manager.NotchScreenManager;
import com.huawei.videoeditor.editor.manager.NotchScreenManager.NotchScreenModeChangeListener;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.NavigationBarHandler.Listener;
import com.huawei.videoeditor.utils.PermissionManager;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videoeditor.utils.VideoEditorUtils;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.BitmapUtils;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.ArrayList;

/**
 * Implements the navigation bar Listener so the LayoutHelper handler can call
 * onNavigationBarChanged while this activity is registered.
 */
public class EditActivity extends FragmentActivity implements Listener {
    private static final Logger LOG = Logger.get("EditActivity");

    private static final String TAG = EditActivity.class.getSimpleName();

    private EditorManager mEditorManager;

    /**
     * While true, the next onCreate or onResume may request storage permission. It is cleared once
     * a request goes out and set back to true only when a denial finishes the activity.
     */
    private boolean mShouldRequestPermission = true;

    /**
     * Read from ScreenUtils in onCreate before any createEditorManager call, then handed to the
     * EditorManager constructor.
     */
    private boolean isTahitiProduct = false;

    /**
     * When false, onBackPressed ignores the back key entirely, so neither the manager nor the
     * default handling sees it.
     */
    private boolean isClickable = true;

    /**
     * Kept in a final field so that onDestroy removes the same lambda instance that onCreate
     * added. A new lambda at removal would not match the registered one.
     */
    private final NotchScreenModeChangeListener mNotchScreenModeChangeListener =
            () -> NotchScreenManager.getInstance().setFlagsForNotch(this);

    /**
     * Called from onCreate, onResume and the permission callback. Notch flags are reapplied on
     * every call, but the manager is built only once, and the log records how long construction
     * took.
     */
    private void createEditorManager() {
        NotchScreenManager.getInstance().setFlagsForNotch(this);
        if (mEditorManager == null) {
            long beginCreateTimeMills = System.currentTimeMillis();
            mEditorManager = new EditorManager(this, isTahitiProduct);
            Log.d(TAG, "create EditorManager cost time: " + (System.currentTimeMillis() - beginCreateTimeMills));
        }
    }

    /**
     * Writes process-wide static fields on BitmapUtils, so every user of those fields sees the
     * values from the latest onCreate.
     */
    private void getScreenPara() {
        BitmapUtils.SCREEN_HEIGHT = ScreenUtils.getHeight(this);
        BitmapUtils.SCREEN_WIDTH = ScreenUtils.getWidth(this);

    }

    private void initView() {
        setContentView(R.layout.video_editor_with_multi_screen_adapter);
    }

    /**
     * Handle Status Bar in portrait mode
     *
     * @param activity activity param.
     */
    public static void processStatusBarInPort(Activity activity) {
        if (activity == null) {
            Log.w(TAG, "input activity param null.");
            return;
        }
        // The status bar is shown only when the notch property is set and the layout is portrait.
        // The navigation bar is made transparent for any non-null activity.
        if (NotchScreenManager.getInstance().getNotchProp() && LayoutHelper.isPort()) {
            EditActivity.showStatusBar(activity);
        }
        Utils.setNavigationBarTransparent(activity);
    }

    private void requestPermissionFailure() {
        finish();
    }

    /**
     * Show the status bar
     *
     * @param activity activity param.
     */
    public static void showStatusBar(Activity activity) {
        if (activity == null) {
            Log.w(TAG, "input activity param null.");
            return;
        }
        Window window = activity.getWindow();
        // Keeps the screen on and lays content out as if the navigation bar were hidden. Clearing
        // FLAG_FULLSCREEN below is what lets the status bar appear.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Clears only FLAG_FULLSCREEN and keeps every other window flag.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(layoutParams);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public PlayerInterface getPlayer() {
        // Returns null before storage permission leads to a manager being built, and again after
        // onDestroy clears it.
        return mEditorManager == null ? null : mEditorManager.getPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code: every RESULT_OK first removes the player's duration limit,
        // and only then does the switch look at the specific request.
        if (RESULT_OK == resultCode && mEditorManager != null) {
            mEditorManager.getPlayer().setDurationLimit(Constant.NO_DURATION_LIMIT, false);
        }
        switch (requestCode) {
            case 1212:
                // Only a cancelled result matters here, and only when the current editor state is
                // a PreviewState.
                if (resultCode == RESULT_CANCELED && mEditorManager != null) {
                    EditorState currentState = mEditorManager.getStateManager().getCurrentState();
                    if (currentState instanceof PreviewState) {
                        ((PreviewState) currentState).setExportBackToPreview();
                    }
                }
                break;
            case Constant.REQUEST_MATERIAL:
                if (data == null) {
                    Log.e(TAG, "intent data null ");
                    break;
                }
                ArrayList mediaFileList;
                // An IndexOutOfBoundsException thrown while reading the parcelable list is caught
                // and logged, and the result is dropped.
                try {
                    mediaFileList = data.getParcelableArrayListExtra("select-item-list");
                } catch (IndexOutOfBoundsException ex) {
                    Log.w(TAG, "onActivityResult error");
                    break;
                }
                // A null or empty list is ignored, so updateData only ever gets at least one item.
                if (mediaFileList == null || mediaFileList.isEmpty()) {
                    Log.e(TAG, "intent get data empty");
                    break;
                }
                if (mEditorManager != null) {
                    mEditorManager.updateData(mediaFileList);
                }
                break;
            case Constant.TRIM_VIDEO_REQUEST_CODE:
                if (data == null || mEditorManager == null) {
                    Log.e(TAG, "get empty data");
                    break;
                }
                // The flag string may be null if the extra is missing; it is passed to the current
                // state unchanged.
                String result = data.getStringExtra("trim_video_result_flag");
                mEditorManager.getStateManager().getCurrentState().dealWithTrimVideoResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isClickable) {
            // The manager gets the first chance; if it returns true the press is consumed,
            // otherwise the default handling runs, which usually finishes the activity.
            if (mEditorManager == null || !mEditorManager.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.d("onConfigurationChanged");
        // ScreenUtils records the new orientation before the manager is told about the change.
        ScreenUtils.updateOrientation(this);
        if (mEditorManager != null) {
            mEditorManager.invokeConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManagerEx.LayoutParamsEx myLayoutParamsEx = new WindowManagerEx.LayoutParamsEx(lp);
        myLayoutParamsEx.setDisplaySideMode(1);
        long beginOnCreateTimeMills = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        LayoutHelper.init(this);
        isTahitiProduct = ScreenUtils.isTahitiProduct();
        // Must run before initView calls setContentView; Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        getScreenPara();
        EditActivity.processStatusBarInPort(this);
        // With permission already held, the manager is built at once. Otherwise a request goes out
        // and the flag is cleared. For example, in the onResume that follows, the flag is false
        // and permission is still missing, so neither branch there acts, and creation waits for
        // onRequestPermissionsResult.
        if (mShouldRequestPermission && !PermissionManager.checkHasPermissions(this,
                PermissionManager.getPermissionsStorage())) {
            PermissionManager.requestPermissionsIfNeed(this,
                    PermissionManager.getPermissionsStorage(), PermissionManager.REQUEST_STORAGE);
            mShouldRequestPermission = false;
        } else {
            createEditorManager();
        }
        VideoEditorUtils.checkLayoutRTL(this);
        // Paired with removeListener in onDestroy.
        NotchScreenManager.getInstance().addListener(mNotchScreenModeChangeListener);
        Log.d(TAG, "oncreate cost time: " + (System.currentTimeMillis() - beginOnCreateTimeMills));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditorManager != null) {
            mEditorManager.onDestroy();
            // Cleared so later callbacks and getPlayer treat the activity as having no manager.
            mEditorManager = null;
        }
        NotchScreenManager.getInstance().removeListener(mNotchScreenModeChangeListener);
    }

    @Override
    public void onNavigationBarChanged(boolean available, int barHeight) {
        if (mEditorManager != null) {
            mEditorManager.onNavigationBarChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mEditorManager != null) {
            mEditorManager.onPause();
        }
        // Paired with addListener in onResume, so navigation-bar changes reach this activity only
        // while it is resumed.
        LayoutHelper.getNavigationBarHandler().removeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionManager.REQUEST_STORAGE:
                // Cleared before branching so the onResume that follows the permission dialog does
                // not request again.
                mShouldRequestPermission = false;
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && PermissionManager.isAllGranted(grantResults)) {
                    createEditorManager();
                } else {
                    // If the settings tip is not shown, the activity finishes and the flag goes
                    // back to true.
                    if (!PermissionManager.showTipsGotoPermissionSettingsIfNeed(this,
                            PermissionManager.getPermissionsStorage(), requestCode)) {
                        requestPermissionFailure();
                        mShouldRequestPermission = true;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        long beginOnResumeTimeMills = System.currentTimeMillis();
        super.onResume();
        LayoutHelper.getNavigationBarHandler().addListener(this);
        // Refreshes the handler right after this activity registers as its listener.
        LayoutHelper.getNavigationBarHandler().update();
        // Asks again only while the flag allows it. If the flag is false and permission has since
        // been granted, for example from system settings, the else branch builds the missing
        // manager.
        if (mShouldRequestPermission && !PermissionManager.checkHasPermissions(this,
                PermissionManager.getPermissionsStorage())) {
            PermissionManager.requestPermissionsIfNeed(this, PermissionManager.getPermissionsStorage(),
                    PermissionManager.REQUEST_STORAGE);
        } else if (mEditorManager == null && PermissionManager.checkHasPermissions(this,
                PermissionManager.getPermissionsStorage())) {
            createEditorManager();
        }
        if (mEditorManager != null) {
            // Also reached on the same call that just built the manager, so a new manager gets
            // onResume right away.
            mEditorManager.onResume();
        }
        Log.d(TAG, "onResume cost time: " + (System.currentTimeMillis() - beginOnResumeTimeMills));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mEditorManager != null) {
            mEditorManager.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mEditorManager != null) {
            mEditorManager.onStop();
        }
    }

    /**
     * Requires an existing EditorManager. It updates the current state, this activity's back-key
     * flag and the state manager with the same value.
     */
    public void setClickable(boolean clickable) {
        mEditorManager.getStateManager().getCurrentState().setClickable(clickable);
        isClickable = clickable;
        mEditorManager.getStateManager().setClickable(clickable);
    }
}
