/*
 * Hosts the shared picker page in a container it builds itself and sets the picker up from the
 * host activity's intent and this fragment's arguments. On first creation it reads the action type
 * and any earlier selection, builds the picker's arguments and installs a MediaPickCommonFragment
 * at once. After recreation it reuses the child that the fragment manager restored. In both cases
 * the child's close action hides the fold panel through the activity-scoped FoldViewModel.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.fold.FoldViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

/**
 * The media picker in the fold panel of the editor (on a large unfolded screen): the picker pages
 * with the action the editor put in its intent, 1021 (add media) or 1016 (picture-in-picture). The
 * media picked go to the editor through FoldViewModel; closing the picker closes the panel.
 */
public class MediaPickRootFragment extends Fragment {
    /**
     * Only this action gets single choice; 1021, the default 0 and any other action allow several
     * picks.
     */
    private static final int ACTION_ADD_PIP = 1016;

    private FoldViewModel mFoldViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Both the first install and the restore branch look up the child by this id.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.fragment_container_media_pick);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is scoped to the activity, so the close action reaches the FoldViewModel the editor
        // shares. It is fetched before either branch because both close actions use it.
        mFoldViewModel = new ViewModelProvider(requireActivity(),
            new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(FoldViewModel.class);
        // After recreation the child is already restored, but its flag and close action are plain
        // fields, so they are set again. Returning keeps a second picker from being added.
        if (savedInstanceState != null) {
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.fragment_container_media_pick);
            if (restored instanceof MediaPickCommonFragment) {
                MediaPickCommonFragment restoredPick = (MediaPickCommonFragment) restored;
                restoredPick.isReplaceFlag = true;
                restoredPick.setCloseAction(() -> mFoldViewModel.setIsShowPipFold(false));
            }
            return;
        }
        SafeIntent intent = new SafeIntent(requireActivity().getIntent());
        int actionType = intent.getIntExtra(MediaPickCommonFragment.ACTION_TYPE, 0);
        // A selection in the arguments wins over one in the activity intent. With neither, the
        // picker starts empty.
        ArrayList<MediaData> selected = getArguments() == null ? null
            : getArguments().getParcelableArrayList("select_result");
        if (selected == null) {
            selected = intent.getParcelableArrayListExtra("select_result");
        }
        Bundle bundle = new Bundle();
        bundle.putInt(MediaPickCommonFragment.ACTION_TYPE, actionType);
        bundle.putInt(MediaPickCommonFragment.SHOW_MEDIA_TYPE, 2);
        bundle.putBoolean(MediaPickCommonFragment.MULTIPLE_CHOICE, actionType != ACTION_ADD_PIP);
        bundle.putBoolean(MediaPickCommonFragment.SHOW_MATERIAL, false);
        if (selected != null) {
            bundle.putParcelableArrayList("select_result", selected);
        }
        MediaPickCommonFragment pickFragment = MediaPickCommonFragment.newInstance(new SafeBundle(bundle));
        pickFragment.isReplaceFlag = true;
        pickFragment.setCloseAction(() -> mFoldViewModel.setIsShowPipFold(false));
        // Committing now puts the picker in place before this method returns. Allowing state loss
        // keeps the commit from throwing after the activity has saved its state.
        getChildFragmentManager().beginTransaction()
            .replace(R.id.fragment_container_media_pick, pickFragment)
            .commitNowAllowingStateLoss();
    }

    /**
     * The media were handed to the editor: the picker starts again with nothing picked.
     */
    public void clearMediaData() {
        MediaPickManager.getInstance().clear();
    }
}
