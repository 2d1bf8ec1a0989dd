/*
 * Lists question types as text items and marks at most one as selected. selectedPosition decides
 * which item's TextView gets setSelected(true) on bind, and setSelectedPosition redraws every item
 * so the previous choice is cleared. Each bind attaches a QuestionTypeClickListener carrying that
 * item's position.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.QuestionTypeItem;
import com.huawei.phoneservice.feedback.R;

import java.util.List;

public final class QuestionTypeAdapter extends RecyclerView.Adapter {

    public List<QuestionTypeItem> types;
    public LayoutInflater inflater;
    public OnTypeSelectListener listener;
    /**
     * -1 matches no position, so no item is selected at first.
     */
    public int selectedPosition = -1;

    public QuestionTypeAdapter(List<QuestionTypeItem> types, Context context) {
        this.types = types;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is used because both the old and the new selected items must redraw.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // types must not be null; the list passed to the constructor is used as given.
        return types.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionTypeViewHolder viewHolder = (QuestionTypeViewHolder) holder;
        QuestionTypeViewHolder.getTextView(viewHolder).setSelected(position == selectedPosition);
        QuestionTypeViewHolder.getTextView(viewHolder).setText(types.get(position).name);
        // A new listener is created on each bind and captures that bind's position.
        QuestionTypeViewHolder.getTextView(viewHolder).setOnClickListener(new QuestionTypeClickListener(this, position));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.feedback_sdk_question_item_type, parent, false);
        return new QuestionTypeViewHolder(itemView);
    }

    public interface OnTypeSelectListener {}

    /**
     * Static holder whose single TextView is reached through the static getTextView accessor.
     */
    public static class QuestionTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public QuestionTypeViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_question_type_item);
        }

        public static TextView getTextView(QuestionTypeViewHolder holder) {
            return holder.textView;
        }
    }
}
