/*
 * Base for bottom-sheet dialog fragments that build their content once and size the sheet to the
 * screen. onAttach keeps the host activity, onCreate builds a view-model factory from its
 * application, and onCreateDialog inflates the subclass layout a single time, running the subclass
 * hooks before putting the layout into a new BottomSheetDialogEx. Each onStart sets the sheet and
 * its peek height to two thirds of the screen and expands it on the first start;
 * onConfigurationChanged reapplies the height. onDestroy detaches the kept root view so a later
 * dialog can take it again.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.hms.videoeditor.apk.support.BitmapLoadTask;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.ui.R;

public abstract class BaseSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Runs the task posted in onResume; all of its pending messages are dropped in onDestroy.
     */
    private final Handler mHandler = new Handler();
    /**
     * Kept across dialog re-creation, so the layout is inflated and the init hooks run only once
     * per fragment instance.
     */
    public View mRootView;
    public ViewModelProvider.AndroidViewModelFactory mFactory;
    public FragmentActivity mActivity;
    public BottomSheetDialogEx mDialog;
    private FrameLayout bottomSheet;
    public BottomSheetBehavior<FrameLayout> mBottomSheetBehavior;
    /**
     * Cleared after the first forced expansion, so later starts leave the sheet in whatever state
     * it was left in.
     */
    private boolean isFirstLoad = true;

    public abstract int getContentViewId();

    public abstract void initView(View view);

    public abstract void initObject();

    public abstract void initObserver();

    public abstract void initData();

    public abstract void initEvent();

    /**
     * Returns 500 px when no activity is attached, otherwise 66% of the screen height, truncated;
     * for a 2400 px screen this gives 1584.
     */
    private int getHeight() {
        if (null == mActivity) {
            return 500;
        }
        int screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
        return (int) (screenHeight * 0.66f);
    }

    private void applyWindowAnimation() {
        if (null != mDialog && null != mDialog.getWindow()) {
            mDialog.getWindow().setWindowAnimations(R.style.bottom_sheet_dialog_animation);
        }
    }

    public boolean isShowing() {
        if (null == mDialog) {
            return false;
        }
        return mDialog.isShowing();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both fields are set in onStart, so a configuration change before the first start is
        // ignored.
        if (null == bottomSheet || null == mBottomSheetBehavior) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        layoutParams.height = getHeight();
        bottomSheet.setLayoutParams(layoutParams);
        mBottomSheetBehavior.setPeekHeight(getHeight());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mActivity) {
            mFactory = new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new BottomSheetDialogEx(mActivity, R.style.BottomSheetDialog);
        // The hooks run in a fixed order: views exist before objects, observers, data and events
        // are set up.
        if (null == mRootView) {
            mRootView = View.inflate(mActivity, getContentViewId(), null);
            initView(mRootView);
            initObject();
            initObserver();
            initData();
            initEvent();
        }
        mDialog.setContentView(mRootView);
        // The sheet container that now holds the content is made transparent, so only the
        // content's own background shows.
        View cacheRootView = (View) mRootView.getParent();
        cacheRootView.setBackgroundColor(Color.TRANSPARENT);
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        applyWindowAnimation();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Static entry point that lets code outside the class apply the private window animation to a
     * given fragment.
     */
    public static void applyDialogAnimation(BaseSheetDialogFragment baseSheetDialogFragment) {
        baseSheetDialogFragment.applyWindowAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // A view can have only one parent, so the root is removed here to let a later
        // onCreateDialog put it into a new dialog.
        if (null != mRootView && null != mRootView.getParent()) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restore the window animation once the dialog has been shown
        mHandler.postDelayed(new BitmapLoadTask(this, 4), 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null == mDialog) {
            return;
        }
        if (null != mDialog.getWindow()) {
            // The window animation is set to none on each start; applyWindowAnimation sets the
            // style again.
            mDialog.getWindow().setWindowAnimations(0);
        }
        mDialog.setCanceledOnTouchOutside(true);

        bottomSheet = mDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (null == bottomSheet) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        layoutParams.height = getHeight();
        bottomSheet.setLayoutParams(layoutParams);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(getHeight());
        // 3 is BottomSheetBehavior.STATE_EXPANDED, and the flag is cleared only when this branch
        // runs, so if the sheet is already expanded on the first start, a later start may still
        // expand it.
        if (isFirstLoad && mBottomSheetBehavior.getState() != 3) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            isFirstLoad = false;
        }
    }
}
