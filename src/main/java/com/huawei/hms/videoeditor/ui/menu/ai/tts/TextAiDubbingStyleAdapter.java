/*
 * Shows a list of dubbing speaker styles in a RecyclerView, one row per TextToSpeechStyleBean.
 * Each row is labelled with the speaker description, and the row's image container is marked
 * selected when the bean is checked. The adapter holds the caller's list directly, so changes made
 * through setUnSelect or by the click listener on that list are what the next bind shows. Row
 * clicks reach the registered OnItemClickListener through handleItemClick, which hands over the
 * position and the whole list.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.ItemClickHandler;
import com.huawei.hms.videoeditor.ui.R;

import java.util.List;

public class TextAiDubbingStyleAdapter extends RecyclerView.Adapter<TextAiDubbingStyleAdapter.LanguageViewHolder> {
    private List<TextToSpeechStyleBean> list;

    private Context context;

    private OnItemClickListener onItemClickListener;

    public TextAiDubbingStyleAdapter(FragmentActivity fragmentActivity, List<TextToSpeechStyleBean> list) {
        this.context = fragmentActivity;
        this.list = list;
    }

    public void setList(List<TextToSpeechStyleBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the checked flag on every bean and rebinds all rows. This expects a non-null list,
     * unlike getItemCount.
     */
    public void setUnSelect(){
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull final TextAiDubbingStyleAdapter.LanguageViewHolder holder, final int position) {
        holder.aiDubbingStyle.setText(list.get(position).getSpeaker().getSpeakerDesc());
        holder.itemView.setContentDescription(list.get(position).getSpeaker().getSpeakerDesc());
        // Both branches are needed because holders are recycled, so a row reused from a checked
        // item must be reset.
        if (list.get(position).isChecked()) {
            holder.mRlImage.setSelected(true);
        } else {
            holder.mRlImage.setSelected(false);
        }
        // The click handler is attached only when a listener is already set at bind time. Rows
        // bound earlier get one only after they are rebound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new ItemClickHandler(this,position,2));
        }
    }




    @Override
    @NonNull
    public TextAiDubbingStyleAdapter.LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.ai_dubbing_style_item, parent, false);
        return new TextAiDubbingStyleAdapter.LanguageViewHolder(inflate);
    }

    // Entry point used by the click handler to reach the private item click logic
    public static void performItemClick(TextAiDubbingStyleAdapter adapter, int position, View view) {
        adapter.handleItemClick(position, view);
    }

    /**
     * Passes the whole list so the listener can change checked flags across rows, not just the
     * tapped one.
     */
    private void handleItemClick(final int position, View view) {
        onItemClickListener.setOnStyleItemClick(view, position, list);
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor and setList both accept, counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public List<TextToSpeechStyleBean> getList() {
        return list;
    }

    public interface OnItemClickListener {
        void setOnStyleItemClick(View view, int position, List<TextToSpeechStyleBean> list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private final TextView aiDubbingStyle;
        private final RelativeLayout mRlImage;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            aiDubbingStyle = itemView.findViewById(R.id.tv_style_name);
            mRlImage = itemView.findViewById(R.id.rl_image);
        }
    }
}
