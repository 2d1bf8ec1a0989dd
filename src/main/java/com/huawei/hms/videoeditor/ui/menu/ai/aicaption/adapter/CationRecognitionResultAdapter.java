/*
 * Shows caption recognition results in a RecyclerView: each row binds a word asset's start time
 * and text, and the last row uses a footer layout sized from screen height. setShowCheckbox
 * switches to a selection mode in which content clicks are disabled and checkboxes mirror the
 * shared chosen-word list. Clicks go through static dispatch methods into private handlers, which
 * update highlight flags and report positions to the registered listener. The adapter never edits
 * the chosen list itself.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aicaption.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.CommentClickAction;
import com.huawei.hms.videoeditor.apk.support.ClickHandler;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.CaptionRecognitionResult;

import java.util.List;

public class CationRecognitionResultAdapter extends RecyclerView.Adapter<CationRecognitionResultAdapter.ViewHolder> {
    /**
     * View type for the last position; RecyclerView's default type is 0, so -1 cannot collide with
     * it.
     */
    private static final int ITEM_BOTTOM_TYPE = -1;
    private final Activity mActivity;
    /**
     * Both lists are kept by reference, not copied. choseWordList sets checkbox state on every
     * bind, so the listener must update it for a check to survive a rebind.
     */
    private final List<CaptionRecognitionResult> mResultList;
    private final List<HVEWordAsset> choseWordList;
    private CationRecognitionListener mListener;
    private boolean isShowCheckbox;
    /**
     * Footer container from the most recently created footer holder, resized by setFooterHigh.
     */
    private LinearLayout mFooter;

    public CationRecognitionResultAdapter(Activity activity, List<CaptionRecognitionResult> wordList, List<HVEWordAsset> wordList2) {
        mActivity = activity;
        mResultList = wordList;
        choseWordList = wordList2;
    }

    /**
     * Both branches set color and size because holders are reused: the selected row gets 14sp
     * text, others 12sp with the dimmer color.
     */
    private void toHighlight(TextView textView, boolean isHighlight) {
        if (isHighlight) {
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_fff_90));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        } else {
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_fff_60));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        }
    }

    /**
     * Resizes only for the last row. Height is 42.5% of screen height minus offset dp: on a 2000
     * px screen, (int)(2000 * 0.425F) = 850 px before the offset is subtracted. Selection mode
     * passes 170 dp and normal mode 114 dp, so the footer is shorter while checkboxes show.
     */
    private void setFooterHigh(int position, int offset) {
        if (ITEM_BOTTOM_TYPE == getItemViewType(position)) {
            ViewGroup.LayoutParams layoutParams = mFooter.getLayoutParams();
            layoutParams.height = (int) (ScreenBuilderUtil.getScreenHeight(mActivity) * 0.425F) - SizeUtils.dp2Px(mActivity, offset);
            mFooter.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return mResultList != null ? mResultList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last result is itself the footer row, bound into the bottom layout, not an extra
        // item.
        if (position == mResultList.size() - 1) {
            return ITEM_BOTTOM_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Rebinds every row so checkbox visibility, content enabling and footer height follow the new
     * mode.
     */
    public void setShowCheckbox(boolean showCheckbox) {
        isShowCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (position >= 0 && position < mResultList.size()) {
            final CaptionRecognitionResult result = mResultList.get(position);
            HVEWordAsset wordAsset = result.getWordAsset();
            // A result without a word asset hides its views and returns; the visible branch below
            // restores them when the holder is reused.
            if (wordAsset == null) {
                holder.content.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.startTime.setVisibility(View.GONE);
                return;
            }
            // findViewById yields null for an id missing from the inflated layout, and binding
            // stops instead of throwing.
            if (holder.startTime == null || holder.content == null || holder.checkBox == null) {
                return;
            }
            holder.startTime.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            holder.startTime.setText(TimeUtils.makeTimeString(mActivity, wordAsset.getStartTime()));
            holder.content.setText(wordAsset.getText());
            toHighlight(holder.content, result.isHighlight());
            // A new listener is set on every bind so it carries this row's current result and
            // position.
            holder.content.setOnClickListener(new ClickHandler(this, result, position, 0));
            if (isShowCheckbox) {
                setFooterHigh(position, 170);
                // A disabled view ignores clicks, so the highlight cannot move in selection mode.
                holder.content.setEnabled(false);
                // Matching uses the word assets' equals; a null chosen list leaves every box
                // unchecked.
                holder.checkBox.setChecked(choseWordList != null && choseWordList.contains(wordAsset));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setOnClickListener(new CommentClickAction(this, holder, position, 0));
            } else {
                setFooterHigh(position, 114);
                holder.checkBox.setVisibility(View.GONE);
                holder.content.setEnabled(true);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_caption_result_item, parent, false);
        if (ITEM_BOTTOM_TYPE == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_caption_result_bottom_item, parent, false);
            mFooter = view.findViewById(R.id.ll_footer);
            ViewGroup.LayoutParams layoutParams = mFooter.getLayoutParams();
            // The normal item layout is inflated first and replaced for the footer type, whose
            // first height uses the normal-mode 114 dp offset until setFooterHigh adjusts it on
            // bind.
            layoutParams.height = (int) (ScreenBuilderUtil.getScreenHeight(mActivity) * 0.425F) - SizeUtils.dp2Px(mActivity, 114f);
            mFooter.setLayoutParams(layoutParams);
        }
        return new ViewHolder(view);
    }

    /**
     * Clears every highlight, then sets the clicked one. No notify happens here, so rows repaint
     * only when the listener or a later bind refreshes them.
     */
    private void onContentClicked(CaptionRecognitionResult result, int position, View view) {
        for (CaptionRecognitionResult recognitionResult : mResultList) {
            recognitionResult.setHighlight(false);
        }
        result.setHighlight(true);
        if (mListener != null) {
            mListener.onContentClick(position);
        }
    }

    public static void handleContentClick(CationRecognitionResultAdapter adapter, CaptionRecognitionResult result,
        int position, View view) {
        adapter.onContentClicked(result, position, view);
    }

    /**
     * A CheckBox toggles before its click listener runs, so isChecked is already the new state.
     */
    private void onCheckboxClicked(ViewHolder holder, int position, View view) {
        if (mListener != null) {
            mListener.onCheckedChange(holder.checkBox.isChecked(), position);
        }
    }

    // Entry points used by the click listener classes.
    public static void dispatchCheckboxClick(CationRecognitionResultAdapter adapter, ViewHolder holder, int position, View view) {
        adapter.onCheckboxClicked(holder, position, view);
    }

    public static void dispatchContentClick(CationRecognitionResultAdapter adapter, CaptionRecognitionResult result, int position, View view) {
        adapter.onContentClicked(result, position, view);
    }

    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    public void setListener(CationRecognitionListener listener) {
        this.mListener = listener;
    }

    public interface CationRecognitionListener {
        void onContentClick(int position);

        void onCheckedChange(boolean selected, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView startTime;

        public TextView content;

        public CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            startTime = itemView.findViewById(R.id.tv_start_time);
            content = itemView.findViewById(R.id.tv_caption_recognition_result);
            checkBox = itemView.findViewById(R.id.checkBox_select_item);
        }
    }

}
