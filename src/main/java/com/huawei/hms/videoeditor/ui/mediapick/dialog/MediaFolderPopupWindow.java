/*
 * Shows a popup list of gallery folders whose rows are built in code. A click reports the chosen
 * folder and then closes the popup. The caller fills the list with setCommonCurrentFolders and
 * receives both the click and the dismissal through one listener. The action type is only stored
 * for the caller to read back.
 */
package com.huawei.hms.videoeditor.ui.mediapick.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.mediapick.bean.MediaFolder;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The list of gallery folders under the picker's title: a cover, the name and the number of files
 * of each; "all" comes first. A click reports the folder and closes the list.
 */
public class MediaFolderPopupWindow extends PopupWindow {
    private static final int COVER_SIZE_DP = 56;

    /**
     * Used as the context for building every row and for loading covers with Glide.
     */
    private final Activity mActivity;

    /**
     * Nothing in this class reads it except getActionType.
     */
    private final int mActionType;

    private final List<MediaFolder> mCommonCurrentFolders = new ArrayList<>();

    private final FolderAdapter mAdapter = new FolderAdapter();

    private OnMediaFolderAdapterClickListener mListener;

    public interface OnMediaFolderAdapterClickListener {
        void onMediaFolderAdapterClick(String mediaFolderName, MediaFolder mediaFolder, int position);

        void onMediaFolderDismiss();
    }

    public MediaFolderPopupWindow(Activity activity, int actionType) {
        super(activity);
        mActivity = activity;
        mActionType = actionType;
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAdapter);
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable, so back or a touch outside closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // Runs on every dismissal, including the one after a row click, so the listener gets
        // onMediaFolderDismiss after onMediaFolderAdapterClick.
        setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onMediaFolderDismiss();
            }
        });
    }

    public int getActionType() {
        return mActionType;
    }

    public void setOnMediaFolderAdapterClickListener(OnMediaFolderAdapterClickListener listener) {
        mListener = listener;
    }

    public void setCommonCurrentFolders(List<MediaFolder> folders) {
        // Copies the entries into a list the popup owns, so the rows change only on the next call;
        // null empties the list.
        mCommonCurrentFolders.clear();
        if (folders != null) {
            mCommonCurrentFolders.addAll(folders);
        }
        mAdapter.notifyDataSetChanged();
    }

    private final class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {
        @NonNull
        @Override
        public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = SizeUtils.dp2Px(mActivity, 12);
            // Horizontal padding is 12dp and vertical padding is half of that, 6dp.
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            int coverSize = SizeUtils.dp2Px(mActivity, COVER_SIZE_DP);
            ImageView cover = new ImageView(mActivity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackgroundColor(Color.DKGRAY);
            row.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));
            TextView name = new TextView(mActivity);
            name.setTextColor(Color.WHITE);
            name.setPadding(padding, 0, padding, 0);
            // A weight of 1 with width 0 gives the name all the width left over by the cover and
            // the count.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView count = new TextView(mActivity);
            count.setTextColor(Color.LTGRAY);
            row.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FolderHolder(row, cover, name, count);
        }

        @Override
        public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
            MediaFolder folder = mCommonCurrentFolders.get(position);
            holder.name.setText(folder.getDirName());
            // Formats the count with the device locale, so its digits follow that locale.
            holder.count.setText(String.format(Locale.getDefault(), "%d", folder.getMediaCount()));
            if (folder.getFirstMediaPath() != null) {
                Glide.with(mActivity).load(new File(folder.getFirstMediaPath())).into(holder.cover);
            } else {
                // Clears the image so a recycled row does not keep the previous folder's cover.
                holder.cover.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
                int adapterPosition = holder.getBindingAdapterPosition();
                // Rechecks the position at click time, since the list may have been replaced after
                // the row was bound.
                if (adapterPosition < 0 || adapterPosition >= mCommonCurrentFolders.size()) {
                    return;
                }
                MediaFolder clicked = mCommonCurrentFolders.get(adapterPosition);
                if (mListener != null) {
                    mListener.onMediaFolderAdapterClick(clicked.getDirName(), clicked, adapterPosition);
                }
                // Closes the popup after reporting the click, which in turn triggers the dismiss
                // listener.
                dismiss();
            }));
        }

        @Override
        public int getItemCount() {
            return mCommonCurrentFolders.size();
        }
    }

    private static final class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;

        final TextView name;

        final TextView count;

        FolderHolder(View itemView, ImageView cover, TextView name, TextView count) {
            super(itemView);
            this.cover = cover;
            this.name = name;
            this.count = count;
        }
    }
}
