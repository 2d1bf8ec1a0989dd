/*
 * Binds chroma matting items into the mask-effect layout through SelectAdapter, where
 * MaskViewHolder shows each item's icon and name and reflects selection through the view's
 * selected state. The row at adapter position 1 is special: its clickability and icon follow
 * isClickable, which the owner sets through setStrengthClickable, and the change only shows once
 * that row is bound again.
 */
package com.huawei.hms.videoeditor.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;

import java.util.List;

/**
 * Adapter for the chroma matting items
 */
public class ChromaMattingAdapter extends SelectAdapter {

    public ChromaMattingAdapter(Context context, List items) {
        super(context, items, R.layout.adapter_mask_effect, MaskViewHolder.class);
    }

    @Override
    public int getPosition() {
        return super.getPosition();
    }

    public class MaskViewHolder extends ThisViewHolder {

        private ImageView iv;
        private TextView tv;

        public MaskViewHolder(@NonNull View itemView) {
            super(itemView);
            findView();
        }

        private void findView() {
            iv = itemView.findViewById(R.id.iv);
            tv = itemView.findViewById(R.id.tv);
        }

        @Override
        public void bindView(Object item) {
            // Each item is cast to ChromaMattingFragment.Item, so a list holding any other type
            // throws ClassCastException here.
            iv.setImageResource(((ChromaMattingFragment.Item) item).icoId);
            tv.setText(((ChromaMattingFragment.Item) item).name);
            // For position 1 this replaces the icon set above, so set the flag before the row is
            // bound.
            if (getAdapterPosition() == 1) {
                if (isStrengthClickable()) {
                    itemView.setClickable(true);
                    iv.setImageResource(R.drawable.ico_qiangdu_select);
                } else {
                    itemView.setClickable(false);
                    iv.setImageResource(R.drawable.ico_qiangdu);
                }
            }
        }

        @Override
        public void onSelect(View itemView) {
            itemView.setSelected(true);
        }

        @Override
        public void onUnSelect(View itemView) {
            itemView.setSelected(false);
        }
    }

    /**
     * Read only when the row at position 1 is bound.
     */
    public boolean isClickable;

    public boolean isStrengthClickable() {
        return isClickable;
    }

    public void setStrengthClickable(boolean clickable) {
        isClickable = clickable;
    }
}
