/*
 * Base fragment that builds two view model factories from its host activity in onCreate and calls
 * initViewModelObserve once its view exists. It also checks or requests both storage permissions
 * through the host activity. checkPermission returns true only when the permissions are already
 * granted; otherwise it starts a request and reports through a callback, which defaults to one of
 * two static handlers that both end in empty methods.
 */
package com.huawei.hms.videoeditor.ui.common.base.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseUiFragment extends BaseFragment {
    private static final String TAG = "BaseUiFragment";

    public final String[] mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Stays null when mActivity was null during onCreate; menuBaseFactory shares that condition.
     */
    public ViewModelProvider.AndroidViewModelFactory mFactory;

    /**
     * Keyed by the host activity's hashCode, so fragments of the same activity pass the same key.
     */
    public MenuBaseViewModelFactory menuBaseFactory;

    /**
     * Passes onPermissionRejectResult. A null callback given to the overload falls back to
     * onPermissionGrantResult instead.
     */
    public boolean checkPermission() {
        return checkPermission(BaseUiFragment::onPermissionRejectResult);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity != null) {
            mFactory = new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
            menuBaseFactory = new MenuBaseViewModelFactory(mActivity.getApplication(), mActivity.hashCode());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so observers are wired once the view exists, and again
        // each time the view is recreated.
        initViewModelObserve();
    }

    public boolean checkPermission(RequestCallback requestCallback) {
        // Uses mActivity for both the check and the request.
        if (EasyPermission.isGranted(mActivity, new ArrayList<>(Arrays.asList(mPermissions)))) {
            return true;
        } else {
            if (requestCallback == null) {
                requestCallback = BaseUiFragment::onPermissionGrantResult;
            }
            EasyPermission.init(mActivity).request(Arrays.asList(mPermissions), requestCallback);
            return false;
        }
    }

    /**
     * Both static handlers forward to empty methods, so the outcome is dropped unless a caller
     * passes its own callback.
     */
    public static void onPermissionGrantResult(boolean verify, List<String> delete, List<String> deniedForever) {
        onGrantIgnored(verify, delete, deniedForever);
    }

    private static void onGrantIgnored(boolean verify, List<String> delete, List<String> deniedForever) {

    }

    public static void onPermissionRejectResult(boolean verify, List<String> delete, List<String> deniedForever) {
        onRejectIgnored(verify, delete, deniedForever);
    }

    private static void onRejectIgnored(boolean verify, List<String> delete, List<String> deniedForever) {

    }
}
