package com.huawei.hms.videoeditor.ui.common;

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

/**
 * A page that builds its view at once but loads its data only the first time it is shown, as
 * the pages of a view pager do.
 */
public abstract class LazyFragment extends Fragment {
    public FragmentActivity mActivity;

    public Context mContext;

    public View mRootView;

    public ViewModelProvider.AndroidViewModelFactory mFactory;

    private boolean isDataLoaded;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        if (mActivity != null) {
            mFactory = new ViewModelProvider.AndroidViewModelFactory(mActivity.getApplication());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentViewId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initObject();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isDataLoaded) {
            isDataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDataLoaded = false;
    }

    public abstract int getContentViewId();

    public void initView(View view) {
    }

    public abstract void initObject();

    public abstract void initEvent();

    /**
     * Loads the page's data; runs when the page is first shown.
     */
    public abstract void initData();

    /**
     * Whether the page can be pulled down to refresh.
     */
    public boolean enableRefresh() {
        return false;
    }

    public void onRefresh() {
    }
}
