/*
 * Base for editor menu fragments. On attach it captures the host activity and builds a view model
 * factory keyed on that activity's hash code. It then inflates the subclass layout and, once the
 * view exists, runs the view-model, observer, data and view-state hooks in that order. It also
 * routes back presses through interceptBackPressed and onBackPressed, works out the fraction of
 * screen height a guide line should sit at, and asks for the two external storage permissions.
 * mActivity is set in onAttach and cleared in onDetach, so methods that read it only work while
 * the fragment is attached.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.base;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeUtil;
import com.huawei.hms.videoeditor.ui.menu.arch.event.MenuBackHandler;
import com.huawei.hms.videoeditor.ui.menu.arch.event.MenuBackHandlerHelper;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This base menu fragment class.
 *
 */
public abstract class MenuBaseFragment extends Fragment implements MenuBackHandler {

    public static final float PERCENT_LOW = 0.425f;

    private static final float PERCENT_HIGH = 0.575f;

    private static final float PERCENT_LARGE = 0.51f;

    private static final String TAG = "MenuBaseFragment";

    public final String[] mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
        , Manifest.permission.READ_EXTERNAL_STORAGE};

    public View mRootView;

    public FragmentActivity mActivity;

    public MenuBaseViewModelFactory mFactory;

    public TrackViewModel trackViewModel;

    /**
     * Takes the pixel size of 288 dp as the panel width and returns the share of screen height
     * left above it. If the width fits inside 42.5% of the height, the fixed 0.575 is used;
     * otherwise the result is (height - width) / height, floored at 0. Example with a width of 864
     * px: a height of 2400 gives 1020 >= 864, so 0.575; a height of 1800 gives (1800 - 864) / 1800
     * = 0.52; a height of 800 gives 0.
     */
    private float getPercent() {
        float width = SizeUtils.dp2Px(288f);
        float height = ScreenBuilderUtil.getScreenHeight(mActivity);
        float rate = 0;
        if (PERCENT_LOW * height >= width) {
            rate = PERCENT_HIGH;
        } else {
            float rate1 = height - width;
            if (rate1 <= 0) {
                rate = 0;
            } else {
                rate = rate1 / height;
            }
        }
        return rate;
    }

    /**
     * check permission
     *
     * @return boolean
     */
    public boolean checkPermission() {
        return checkPermission(null);
    }

    /**
     * get guide percent
     *
     * @return float
     */
    public float getGuildPercent() {
        // Before onAttach or after onDetach there is no activity, so 0 is returned instead of
        // reading screen metrics.
        if (mActivity == null) {
            return 0f;
        }
        if (ScreenTypeUtil.getScreenType(mActivity) == ScreenType.LARGE) {
            return PERCENT_LARGE;
        }
        // Large screens use the fixed 0.51. In multi-window mode the ratio is computed from the
        // actual window height; otherwise the fixed 0.575 is used.
        return MultiWindowUtil.getIsMultiWindow(mActivity) ? getPercent() : PERCENT_HIGH;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // View models built by this factory receive the activity hash code, which
        // MenuBaseViewModel uses to look up its editor and timeline.
        mFactory = new MenuBaseViewModelFactory(mActivity.getApplication(), mActivity.hashCode());
        SmartLog.i(TAG, CommonUtils.newBuilderWith("enter into:")
            .append(this.getClass().getSimpleName())
            .toString());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(setContentViewId(), container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SmartLog.i(TAG, CommonUtils.newBuilderWith("exit :")
            .append(this.getClass().getSimpleName())
            .toString());
        // Clearing the reference makes isValidActivity and getGuildPercent treat the fragment as
        // detached.
        mActivity = null;
    }

    @Override
    public boolean onMenuBackPressed() {
        // When a subclass intercepts back presses, MenuBackHandlerHelper gets the event first. If
        // it reports the press handled, this returns false; otherwise the fragment's own
        // onBackPressed decides. Without interception onBackPressed decides directly, and its
        // default returns true.
        if (interceptBackPressed()) {
            if (!MenuBackHandlerHelper.handleBackPressed(this)) {
                return onBackPressed();
            } else {
                return false;
            }
        }
        return onBackPressed();
    }

    /**
     * Returns the layout view id.
     *
     * @return viewId.
     */
    public abstract int setContentViewId();

    public void initView(View view) {
    }

    /**
     * init TrackViewModel.
     */
    public void initViewModels() {
        // The provider is scoped to the activity, so every fragment of the same activity gets the
        // same TrackViewModel instance.
        trackViewModel = new ViewModelProvider(mActivity, mFactory).get(TrackViewModel.class);
    }

    /**
     * init ViewModelObservers.
     */
    public void initViewModelObservers() {
    }

    /**
     * init Data.
     */
    public void initData() {
    }

    /**
     * default false
     *
     * @return boolean
     */
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * onBackPressed
     *
     * @return boolean
     */
    public boolean onBackPressed() {
        return true;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View models are created before observers and data are set up because those hooks may
        // read trackViewModel. A subclass that overrides this method must call super, or none of
        // the hooks run.
        initViewModels();
        initViewModelObservers();
        initData();
        initViewSates();
    }

    /**
     * initViewSates
     */
    public void initViewSates() {
    }

    /**
     * checkPermission
     *
     * @param requestCallback requestCallback
     * @return boolean
     */
    public boolean checkPermission(RequestCallback requestCallback) {
        // Returns false when either storage permission is missing and starts a request whose
        // result arrives later through the callback; a null callback falls back to the static
        // onPermissionResult. Returns true only when both permissions are already granted.
        if (!EasyPermission.isGranted(mActivity, new ArrayList<String>(Arrays.asList(mPermissions)))) {
            RequestCallback finalRequestCallback
                = requestCallback == null ? MenuBaseFragment::onPermissionResult : requestCallback;
            EasyPermission.init(mActivity)
                .request(Arrays.asList(mPermissions), finalRequestCallback);
            return false;
        }
        return true;
    }

    public boolean isValidActivity() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    private static void handlePermissionResult(boolean isAllGranted, @NonNull List<String> grantedPermission,
        @NonNull List<String> deniedPermission) {
    }

    public static void onPermissionResult(boolean isAllGranted, @NonNull List<String> grantedPermission,
                                          @NonNull List<String> deniedPermission) {
        handlePermissionResult(isAllGranted, grantedPermission, deniedPermission);
    }
}
