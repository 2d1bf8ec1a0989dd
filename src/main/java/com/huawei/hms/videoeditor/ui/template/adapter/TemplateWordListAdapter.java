/*
 * Lists word entries with their start time and text and highlights one "edit" position. Clicking a
 * row or its edit icon records that position and rebinds every row so only that row shows as
 * selected. It then calls onItemClick or onItemEditClick on the listener, if one is set. The text
 * comes from the template word list for NORMAL_TEMPLATE entries with a usable template position.
 * All other entries use the word content.
 */
package com.huawei.hms.videoeditor.ui.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateWordData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Collection;
import java.util.List;

public class TemplateWordListAdapter extends RecyclerView.Adapter<TemplateWordListAdapter.ViewHolder> {
    private List<TemplateWordData> mWordAssetList;
    /**
     * -1 means no row is being edited; the field is volatile so a write from another thread is
     * seen by the next bind.
     */
    private volatile int mEditPosition = -1;

    public interface OnItemEditClickListener {
        /**
         * item click
         */
        void onItemClick(TemplateWordData hveWordAsset, int position);

        /**
         * item edit click
         */
        void onItemEditClick(TemplateWordData hveWordAsset, int position);
    }

    public TemplateWordListAdapter(List<TemplateWordData> hveWordAssets) {
        mWordAssetList = hveWordAssets;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        TemplateWordData hveWordAsset = mWordAssetList.get(position);
        // A null entry is shown with empty time and text but still gets selection, divider and
        // click handling.
        if (hveWordAsset != null) {
            String linesTime = hveWordAsset.getStartTime();
            holder.tvTime.setText(linesTime);

            String text;
            if (hveWordAsset.getWordAssetType() == null) {
                text = hveWordAsset.getWordContent();
            } else if (hveWordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE) {
                int templatePosition = hveWordAsset.getTemplatePosition();
                List<String> templateWordList = hveWordAsset.getTemplateWordList();
                // The position must be below the list size. For example, a three-word list with
                // position 3 falls back to the word content.
                if (!ArrayUtil.isEmpty((Collection<String>) templateWordList)
                    && templatePosition < hveWordAsset.getTemplateWordList().size()) {
                    text = templateWordList.get(templatePosition);
                } else {
                    text = hveWordAsset.getWordContent();
                }
            } else {
                text = hveWordAsset.getWordContent();
            }
            holder.tvWordText.setText(text);
        } else {
            holder.tvWordText.setText("");
            holder.tvTime.setText("");
        }

        // Only the edit row shows the icon and selected text. INVISIBLE keeps the icon's space so
        // other rows stay aligned.
        if (mEditPosition == position) {
            holder.ivEditWord.setVisibility(View.VISIBLE);
            holder.tvWordText.setSelected(true);
        } else {
            holder.ivEditWord.setVisibility(View.INVISIBLE);
            holder.tvWordText.setSelected(false);
        }

        // The divider is removed from the last row; GONE also frees its space.
        if (mWordAssetList.size() - 1 == position) {
            holder.middleLine.setVisibility(View.GONE);
        } else {
            holder.middleLine.setVisibility(View.VISIBLE);
        }

        // notifyDataSetChanged rebinds every row so the previously selected row loses its
        // highlight; the listener is called after that.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
            // edit current position
            setEditPosition(position);
            notifyDataSetChanged();

            if (onItemEditClickListener != null) {
                onItemEditClickListener.onItemClick(hveWordAsset, position);
            }
        }));

        // Same steps as a row click, but reports onItemEditClick.
        holder.ivEditWord.setOnClickListener(new OnClickRepeatedListener(view -> {
            setEditPosition(position);
            notifyDataSetChanged();

            if (onItemEditClickListener != null) {
                onItemEditClickListener.onItemEditClick(hveWordAsset, position);
            }
        }));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_item_word_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return mWordAssetList == null ? 0 : mWordAssetList.size();
    }

    public int getEditPosition() {
        return mEditPosition;
    }

    /**
     * Does not refresh rows itself; callers outside the click handlers need to notify the adapter
     * to show the change.
     */
    public void setEditPosition(int editPosition) {
        mEditPosition = editPosition;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public HwTextView tvTime;
        public HwTextView tvWordText;
        public ImageView ivEditWord;
        public View middleLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvWordText = itemView.findViewById(R.id.tv_word_text);
            ivEditWord = itemView.findViewById(R.id.iv_edit_word);
            middleLine = itemView.findViewById(R.id.middle_line);
        }
    }

    /**
     * May be null, and both click handlers check it before calling it.
     */
    public OnItemEditClickListener onItemEditClickListener;

    public void setOnItemEditClickListener(OnItemEditClickListener onItemEditClickListener) {
        this.onItemEditClickListener = onItemEditClickListener;
    }
}
