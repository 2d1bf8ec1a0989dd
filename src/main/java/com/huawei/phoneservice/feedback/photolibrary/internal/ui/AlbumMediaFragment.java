/*
 * Builds a four-column RecyclerView in code and reads its album from the "extra_album" argument.
 * It loads the album's items in onCreateView, on the calling thread, each time the view is made.
 * The host activity must implement PageCallback, or the cast throws ClassCastException.
 * CheckStateListener and OnMediaClickListener are optional and are wired only when the host
 * implements them.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.feedback.photolibrary.internal.SelectedItemCollection;
import com.huawei.phoneservice.feedback.photolibrary.internal.adapter.AlbumMediaAdapter;
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;

/**
 * One album's pictures and videos in a grid; the selection is the hosting picker's.
 */
public class AlbumMediaFragment extends Fragment {
    public AlbumMediaAdapter mediaAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        Album album = requireArguments().getParcelable("extra_album");
        // Every album's fragment gets the host's one collection, so a selection stays the same
        // across albums.
        mediaAdapter = new AlbumMediaAdapter(album, ((PageCallback) requireActivity()).getSelectedItemCollection());
        if (requireActivity() instanceof AlbumMediaAdapter.CheckStateListener) {
            mediaAdapter.checkStateListener = (AlbumMediaAdapter.CheckStateListener) requireActivity();
        }
        if (requireActivity() instanceof AlbumMediaAdapter.OnMediaClickListener) {
            mediaAdapter.onMediaClickListener = (AlbumMediaAdapter.OnMediaClickListener) requireActivity();
        }
        // Filled before setAdapter, so the first layout already shows the items.
        mediaAdapter.items.addAll(album.loadItems(inflater.getContext()));
        recyclerView.setAdapter(mediaAdapter);
        return recyclerView;
    }

    public interface PageCallback {
        SelectedItemCollection getSelectedItemCollection();
    }
}
