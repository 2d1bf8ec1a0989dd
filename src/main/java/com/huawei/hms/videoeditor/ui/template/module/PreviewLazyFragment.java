package com.huawei.hms.videoeditor.ui.template.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.videoeditor.ui.R;

/**
 * A preview page of a pager: it builds its view at once and loads what it previews (lazyLoad) only when it is first
 * shown, again after its view was destroyed.
 */
public abstract class PreviewLazyFragment extends Fragment {
    public FragmentActivity mActivity;

    /**
     * The colour of the host's navigation bar while this page shows.
     */
    public int navigationBarColor = R.color.app_navigationBarColor;

    private boolean isFirstLoad = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        setNavigationBarColor(mActivity, navigationBarColor);
        if (isFirstLoad) {
            isFirstLoad = false;
            lazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setNavigationBarColor(mActivity, R.color.app_navigationBarColor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLoad = true;
    }

    private static void setNavigationBarColor(Activity activity, int colorId) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    /**
     * The page's layout.
     */
    public abstract int setContentView();

    public abstract void initView(View view);

    /**
     * Loads what the page previews; runs when the page is first shown.
     */
    public abstract void lazyLoad();
}
