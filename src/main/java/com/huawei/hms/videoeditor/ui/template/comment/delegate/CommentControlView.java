/*
 * Binds the rows of item type 3 that show a reply count and let the user expand or collapse the
 * replies under a comment. A full bind fills the count text and sends a tap on the control area to
 * the listener. A payload bind carrying REFRESH_COUNT_ACTION rewrites only the count text on views
 * that are already bound.
 */
package com.huawei.hms.videoeditor.ui.template.comment.delegate;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewPayloadDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.template.comment.bean.ReplyControlData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 二级、三级评论 展开/收起 UI
 */
public class CommentControlView implements ItemViewPayloadDelegate<DelegateType> {
    /**
     * Payload token that the partial bind compares with each payload's toString(). Callers notify
     * the item with this string to refresh only the count text.
     */
    public static final String REFRESH_COUNT_ACTION = "refresh_count_action";
    private final Context mContext;

    private final OnActionClickListener mActionClickListener;

    public CommentControlView(Context context, OnActionClickListener listener) {
        this.mContext = context;
        this.mActionClickListener = listener;
    }

    @Override
    public boolean isForViewType(DelegateType data, int position) {
        // Type 3 selects this delegate. Types 1 and 2 are matched by CommentItemView and
        // CommentReplyView.
        return data.getItemType() == 3;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.comment_reply_control_layout;
    }

    @Override
    public void refreshWidthAndHeight() {
        // do nothing
    }

    @Override
    public void convert(RViewHolder holder, DelegateType itemData, int screenWidth, int itemWidth) {
        // A type-3 item that is not a ReplyControlData is left unbound, so the recycled view keeps
        // what it showed before.
        if (!(itemData instanceof ReplyControlData)) {
            return;
        }
        ReplyControlData data = (ReplyControlData) itemData;
        LinearLayout controlLayout = holder.getView(R.id.control_layout);
        HwTextView controlText = holder.getView(R.id.control_tv);
        // The total reply count is passed twice: once as the quantity that picks the plural form
        // and once as the format argument.
        String text = mContext.getResources().getQuantityString(R.plurals.comment_reply_query_records,
            data.getTotalReplyCount(), data.getTotalReplyCount());
        controlText.setText(text);
        // The click handler captures this bind's data object, so it is set again on every full
        // bind to follow the recycled row's current item. A null listener makes taps do nothing.
        controlLayout.setOnClickListener(new OnClickRepeatedListener(o -> {
            if (mActionClickListener != null) {
                mActionClickListener.onControlAction(data);
            }
        }));
    }

    @Override
    public void convert(RViewHolder holder, DelegateType data, int screenWidth, int itemWidth, @NonNull List<Object> payloads) {
        if (!(data instanceof ReplyControlData)) {
            return;
        }
        ReplyControlData itemData = (ReplyControlData) data;
        HwTextView controlText = holder.getView(R.id.control_tv);
        for (Object payload : payloads) {
            // Payloads that differ from the token are ignored, so an empty list leaves the row
            // unchanged.
            if (payload.toString().equals(REFRESH_COUNT_ACTION)) {
                String text = mContext.getResources().getQuantityString(R.plurals.comment_reply_query_records,
                    itemData.getTotalReplyCount(), itemData.getTotalReplyCount());
                controlText.setText(text);
            }
        }
    }

    public interface OnActionClickListener {
        void onControlAction(ReplyControlData data);
    }
}
