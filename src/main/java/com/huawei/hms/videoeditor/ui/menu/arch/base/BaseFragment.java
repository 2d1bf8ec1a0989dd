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
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the base fragment holding the shared view model factory and permission checks
 *
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    public final String[] mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
        , Manifest.permission.READ_EXTERNAL_STORAGE};

    public View mRootView;

    public FragmentActivity mActivity;

    public MenuBaseViewModelFactory mFactory;

    public TrackViewModel trackViewModel;

    /**
     * check permission
     *
     * @return True if all permissions are granted; otherwise return False.
     */
    public boolean checkPermission() {
        return checkPermission(null);
    }

    /**
     * On fragment attached to the activity
     *
     * @param context Activity context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mFactory = new MenuBaseViewModelFactory(mActivity.getApplication(), mActivity.hashCode());
        SmartLog.i(TAG, CommonUtils.newBuilderWith("enter into:")
            .append(this.getClass().getSimpleName())
            .toString());
    }

    /**
     * On Create the view of the fragment
     *
     * @param inflater Layout inflater
     * @param container Parent layout
     * @param savedInstanceState Saved instance
     * @return The layout view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(setContentViewId(), container, false);
        initView(mRootView);
        return mRootView;
    }

    /**
     * On Fragment detached from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        SmartLog.i(TAG, CommonUtils.newBuilderWith("exit :")
            .append(this.getClass().getSimpleName())
            .toString());
        mActivity = null;
    }

    /**
     * Returns the layout view id.
     *
     * @return Layout view id
     */
    public abstract int setContentViewId();

    /**
     * initialize view.
     *
     * @param view Root view.
     */
    public void initView(View view) {
    }

    /**
     * Initialize the common view model
     *
     */
    public void initViewModels() {
        trackViewModel = new ViewModelProvider(mActivity, mFactory).get(TrackViewModel.class);
    }

    /**
     * Initialize view model observers
     */
    public void initViewModelObservers() {
    }

    /**
     * Initialize data
     */
    public void initData() {
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModels();
        initViewModelObservers();
        initData();
    }

    /**
     * Check permission
     *
     * @param requestCallback Request callback
     * @return True if all permissions are granted; otherwise return False.
     */
    public boolean checkPermission(RequestCallback requestCallback) {
        if (!EasyPermission.isGranted(mActivity, new ArrayList<String>(Arrays.asList(mPermissions)))) {
            RequestCallback finalRequestCallback
                = requestCallback == null ? BaseFragment::onPermissionResult : requestCallback;
            EasyPermission.init(mActivity)
                .request(Arrays.asList(mPermissions), finalRequestCallback);
            return false;
        }
        return true;
    }

    /**
     * Returns true if the activity is "still alive"
     *
     * @return True if the activity is normal.
     */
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
