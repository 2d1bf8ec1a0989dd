/*
 * Shows a mask-effect container on the preview and keeps it in step with the mask and
 * material-edit view models. onAttach stores the host activity and builds a factory from its
 * application and hashCode. onCreate uses both to get activity-scoped view models, so it depends
 * on onAttach having run first. onViewCreated binds the view and only then registers observers.
 * When the mask view model reports the mask shown, material editing is hidden and the container is
 * made visible; when it is hidden, material editing returns and the container's shape is cleared.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.CoverTimeObserver;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MaskEffectContainerView;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.edit.mask.MaskEffectViewModel;

public class PreviewEffectEditFragment extends Fragment {

    public FragmentActivity mActivity;

    public MenuBaseViewModelFactory mFactory;

    /**
     * Bound in initView; null until onViewCreated runs.
     */
    private MaskEffectContainerView maskContainerView;

    private MaskEffectViewModel mMaskEffectViewModel;

    private MaterialEditViewModel mMaterialEditViewModel;

    private void initViewModelObservers() {
        // Registered after initView, since both observers act on maskContainerView. Both observers
        // follow the view lifecycle.
        this.mMaskEffectViewModel.getSelectMaskCloudData().observe(getViewLifecycleOwner(), new CoverTimeObserver(this, 12));
        this.mMaskEffectViewModel.getIsShow().observe(getViewLifecycleOwner(), isShown -> this.onMaskVisibilityChanged((Boolean) isShown));
    }

    private void initView(View view) {
        MaskEffectContainerView maskEffectContainerView = (MaskEffectContainerView) view.findViewById(R.id.mask_container_view);
        this.maskContainerView = maskEffectContainerView;
        // A refresh from the container asks the editor manager to redraw for the host activity;
        // the discard-mode callbacks do nothing here.
        maskEffectContainerView.setOnInitShapeListener(new MaskEffectContainerView.OnInitShapeListener() {
            @Override
            public void onRefresh() {
                UIHWEditorManager.getInstance().refresh(PreviewEffectEditFragment.this.mActivity);
            }

            @Override
            public void enableDiscardMode() {
            }

            @Override
            public void disableDiscardMode() {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_preview_effect_edit, viewGroup, false);
    }

    /**
     * Passes an empty Bundle so getArguments is non-null.
     */
    public static PreviewEffectEditFragment newInstance() {
        PreviewEffectEditFragment previewEffectEditFragment = new PreviewEffectEditFragment();
        previewEffectEditFragment.setArguments(new Bundle());
        return previewEffectEditFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = getActivity();
        // onCreate reads both mActivity and this factory, so they must be set here, before
        // onCreate runs.
        this.mFactory = new MenuBaseViewModelFactory(this.mActivity.getApplication(), this.mActivity.hashCode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        initView(view);
        initViewModelObservers();
    }

    public void onMaskShapeSelected(HVEAsset asset) {
        this.maskContainerView.setMaskShapeData(asset);
    }

    public void onMaskVisibilityChanged(Boolean isShown) {
        // The two views are kept mutually exclusive: showing the mask hides material editing, and
        // hiding it brings material editing back.
        if (isShown) {
            this.mMaterialEditViewModel.setMaterialEditShow(false);
            this.maskContainerView.setVisibility(View.VISIBLE);
            return;
        }
        this.mMaterialEditViewModel.setMaterialEditShow(true);
        // Drops the current shape by passing null before the container is hidden.
        this.maskContainerView.setMaskShapeData(null);
        this.maskContainerView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both lookups use the activity as owner, so the same instances are shared with anything
        // else that requests them from that activity with this factory.
        this.mMaskEffectViewModel = new ViewModelProvider(this.mActivity, this.mFactory).get(MaskEffectViewModel.class);
        this.mMaterialEditViewModel = new ViewModelProvider(this.mActivity, this.mFactory).get(MaterialEditViewModel.class);
    }
}
