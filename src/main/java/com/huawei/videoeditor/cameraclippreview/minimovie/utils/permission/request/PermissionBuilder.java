/*
 * Holds the state of one permission request and drives it. A caller sets options, then request()
 * stores the list and callback and hands this object to a headless PermissionFragment. That
 * fragment performs the system request and writes grant outcomes back into this object's public
 * sets. Later the fragment or PermissionDialog calls finishRequest(), which re-checks every
 * requested permission against the live system state and reports the outcome to the callback. The
 * same builder is passed between fragment and dialog, so its fields are the shared state of the
 * whole flow.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.request;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The build class of permission
 *
 */
public class PermissionBuilder {
    private static final String TAG = "EasyPermission_Builder";

    private static final String FRAGMENT_TAG = "PermissionFragment";

    /**
     * Used as the Context for the live checks in finishRequest. When the Fragment constructor is
     * used, it is null if that fragment is not attached to an activity.
     */
    private FragmentActivity activity = null;
    private Fragment fragment;

    /**
     * When true and some permission is permanently denied, the explanation dialog offers the
     * system settings screen instead of asking again.
     */
    public boolean forwardToSettings = true;
    /**
     * When false, any denial skips the explanation dialog and finishes the request at once.
     */
    public boolean supportExplain = true;
    public List<String> requestPermissions = new ArrayList<>();

    /**
     * finishRequest rebuilds grantedPermissions and deniedPermissions each time.
     * permanentDeniedPermissions is updated only by PermissionFragment.handleResult and persists
     * across re-requests on this builder.
     */
    public Set<String> grantedPermissions = new HashSet<>();
    public Set<String> deniedPermissions = new HashSet<>();
    public Set<String> permanentDeniedPermissions = new HashSet<>();

    public RequestCallback requestCallback;

    public PermissionBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionBuilder(Fragment fragment) {
        this.fragment = fragment;
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
    }

    /**
     * The setter method of forwardToSettings
     *
     * @param forwardToSettings forwardToSettings
     * @return this this
     */
    public PermissionBuilder setForwardToSettings(boolean forwardToSettings) {
        this.forwardToSettings = forwardToSettings;
        return this;
    }

    /**
     * The setter method of supportExplain
     *
     * @param supportExplain supportExplain
     * @return this this
     */
    public PermissionBuilder setSupportExplain(boolean supportExplain) {
        this.supportExplain = supportExplain;
        return this;
    }

    /**
     * getFragmentManager
     *
     * @return FragmentManager FragmentManager
     */
    private FragmentManager getFragmentManager() {
        // A fragment-based builder places the helper fragment under that fragment's child manager;
        // otherwise it goes in the activity's manager.
        return fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
    }

    /**
     * finish the request
     */
    public void finishRequest() {
        SmartLog.i(TAG, "finishRequest");
        grantedPermissions.clear();
        deniedPermissions.clear();
        // Results come from checkSelfPermission at this moment, not from the last prompt. So a
        // permission enabled in settings counts as granted, and a permanently denied one lands in
        // deniedPermissions.
        for (String permission : this.requestPermissions) {
            if (EasyPermission.isGranted(this.activity, permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
        if (this.requestCallback != null) {
            // allGranted is true exactly when the denied set is empty. Both sets are copied into
            // new lists before being passed out.
            this.requestCallback.onResult(
                    ArrayUtil.isEmpty(this.deniedPermissions),
                    new ArrayList<>(this.grantedPermissions),
                    new ArrayList<>(this.deniedPermissions));
        } else {
            SmartLog.e(TAG, "requestCallback is null");
        }
    }

    public PermissionFragment getPermissionFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // Reuses the helper fragment already registered under FRAGMENT_TAG, so repeated requests
        // share one fragment.
        Fragment permissionFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (permissionFragment instanceof PermissionFragment) {
            return (PermissionFragment) permissionFragment;
        }
        PermissionFragment newFragment = new PermissionFragment();
        // commitNowAllowingStateLoss attaches the fragment synchronously, so isAdded() is already
        // true when requestNow runs right after. With a plain commit the fragment would still be
        // detached, and requestNow would return without asking.
        fragmentManager.beginTransaction()
                .add(newFragment, FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        return newFragment;
    }

    public void request(List<String> permissions, RequestCallback requestCallback) {
        SmartLog.i(TAG, "request");
        this.requestCallback = requestCallback;
        // On a fresh builder requestPermissions is still empty, so the callback receives
        // allGranted true with two empty lists.
        if (ArrayUtil.isEmpty(permissions)) {
            SmartLog.e(TAG, "request permissions is null");
            finishRequest();
            return;
        }
        this.requestPermissions = permissions;
        PermissionFragment permissionFragment = getPermissionFragment();
        permissionFragment.requestNow(this);
    }
}
