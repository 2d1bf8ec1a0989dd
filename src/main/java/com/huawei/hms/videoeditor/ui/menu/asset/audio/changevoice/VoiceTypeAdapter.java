/*
 * Binds the voice-type list to rows and turns row clicks into voice-change callbacks. The adapter
 * remembers the type of the selected entry in lastVoiceType, so clicking the entry that is already
 * chosen does nothing. While disabled, every row is drawn with its disabled icon and a click shows
 * a toast instead of changing the selection. setEnable re-reads the selected entry from the list
 * and redraws all rows, so flags changed outside the adapter are picked up.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.huawei.hms.videoeditor.apk.support.ItemClickAction;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class VoiceTypeAdapter extends RCommandAdapter<VoiceType> {
    private final Context context;
    /**
     * When false, rows are drawn greyed out and clicks only show a toast.
     */
    private boolean enable = true;
    private OnVoiceTypeChangedListener listener;
    /**
     * Type code of the last selected entry, used to ignore repeat clicks on it; it stays 0 until
     * resetVoiceType finds a selected entry.
     */
    private int lastVoiceType;

    public VoiceTypeAdapter(Context context, List<VoiceType> voiceTypes, int layoutId,
        OnVoiceTypeChangedListener listener) {
        super(context, voiceTypes, layoutId);
        this.context = context;
        resetVoiceType(voiceTypes);
        this.listener = listener;
    }

    /**
     * Selects by position, not by type, so exactly the row at position ends up selected before the
     * list is redrawn.
     */
    private void changeSelect(int position) {
        for (int i = 0; i < mList.size(); i++) {
            VoiceType voiceType = mList.get(i);
            voiceType.setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    private void handleVoiceTypeClick(VoiceType voiceType, int position, View view) {
        int clickedVoiceType = voiceType.getVoiceType();
        if (enable) {
            if (lastVoiceType == clickedVoiceType) {
                return;
            }
            // The listener runs before changeSelect, so during the callback the list's flags still
            // show the previous choice.
            if (listener != null) {
                listener.onVoiceTypeChanged(position);
            }
            changeSelect(position);
            lastVoiceType = clickedVoiceType;
        } else {
            ToastWrapper.makeText(context, context.getString(R.string.asset_not_support_change_voice),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the type of the first selected entry. A null list, or a list with nothing selected,
     * leaves lastVoiceType as it was.
     */
    private void resetVoiceType(List<VoiceType> voiceTypes) {
        if (voiceTypes == null) {
            return;
        }
        for (int i = 0; i < voiceTypes.size(); i++) {
            VoiceType voiceType = voiceTypes.get(i);
            if (voiceType.isSelected()) {
                lastVoiceType = voiceType.getVoiceType();
                return;
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        resetVoiceType(mList);
        notifyDataSetChanged();
    }

    @Override
    public void convert(RViewHolder holder, VoiceType item, int position, int viewType) {
        ImageView icon = (ImageView) holder.getView(R.id.icon);
        TextView name = (EditorTextView) holder.getView(R.id.name);
        String voiceName = context.getString(item.getVoiceTypeNameId());
        name.setText(voiceName);

        holder.itemView.setContentDescription(voiceName);
        if (!enable) {
            icon.setImageResource(item.getDisDrawableId());

            icon.setBackgroundResource(R.drawable.edit_text_style_shape_not);
            name.setTextColor(ContextCompat.getColor(context, R.color.white_60));
        } else {
            icon.setImageResource(item.getEnDrawableId());
            name.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (item.isSelected()) {
                icon.setBackgroundResource(R.drawable.edit_text_style_shape);
            } else {
                icon.setBackgroundResource(R.drawable.edit_text_style_shape_not);
            }
        }
        // The click is routed through ItemClickAction back to onItemClick with this row's item and
        // position.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(new ItemClickAction(this, item, position, 1)));
    }

    public static void onItemClick(VoiceTypeAdapter adapter, VoiceType voiceType, int position, View view) {
        adapter.handleVoiceTypeClick(voiceType, position, view);
    }

    public boolean isEnable() {
        return enable;
    }

    public interface OnVoiceTypeChangedListener {
        void onVoiceTypeChanged(int position);
    }

}
