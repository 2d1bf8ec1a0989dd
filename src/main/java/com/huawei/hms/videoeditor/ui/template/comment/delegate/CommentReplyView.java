/*
 * Binds reply rows (type 2) under a comment: avatar, nickname, author tag and reply text. When the
 * reply targets another user, the text is built from a localized prefix, the target nickname and
 * the reply, with the nickname colored. A tap or a long press on the row passes the reply to
 * onAddReply. The payload bind changes nothing.
 */
package com.huawei.hms.videoeditor.ui.template.comment.delegate;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewPayloadDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 二级、三级评论 UI
 */
public class CommentReplyView implements ItemViewPayloadDelegate<DelegateType> {
    public static final String LIKE_ACTION = "like_action";
    public static final String UN_LIKE_ACTION = "un_like_action";
    private final Context mContext;

    private final OnActionClickListener mActionClickListener;

    /**
     * Rows whose userId equals this value show the author tag. A null value matches no row.
     */
    private final String mAuthorId;

    public CommentReplyView(Context context, OnActionClickListener listener, String authorId) {
        this.mContext = context;
        this.mActionClickListener = listener;
        this.mAuthorId = authorId;
    }

    @Override
    public boolean isForViewType(DelegateType data, int position) {
        return data.getItemType() == 2;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.comment_reply_item_layout;
    }

    @Override
    public void refreshWidthAndHeight() {
    }

    @Override
    public void convert(RViewHolder holder, DelegateType itemData, int screenWidth, int itemWidth) {
        if (!(itemData instanceof CommentReplyData)) {
            return;
        }
        CommentReplyData data = (CommentReplyData) itemData;

        ImageFilterView headView = holder.getView(R.id.user_profile_image);
        HwTextView authorTv = holder.getView(R.id.comment_author_tag_tv);
        TextView comment = holder.getView(R.id.comment_content_tv);

        // 头像
        Glide.with(mContext).load(data.getHeadPicture()).error(R.drawable.img_login_head).into(headView);

        // 昵称
        holder.setText(R.id.user_name_tv, data.getNickName());

        // 作者标签
        boolean isAuthor = data.getUserId().equals(mAuthorId);
        authorTv.setVisibility(isAuthor ? View.VISIBLE : View.GONE);

        //评论内容
        if (!StringUtil.isEmpty(data.getAtNickName())) {
            String replyPrefix = mContext.getString(R.string.comment_reply);
            SpannableString replyAtSpan = new SpannableString(replyPrefix + " "
                + data.getAtNickName() + ": " + data.getReply());

            //将被回复的昵称变色
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_text_second_level));
            // The span offsets follow the built string. With a 5-character prefix, nickname "Bob"
            // and reply "hi", start is 6 and end is 10. So "Bob:", including the colon, gets the
            // color, and the space after it does not.
            int start = mContext.getString(R.string.comment_reply).length() + 1;
            int end = start + data.getAtNickName().length() + 1;
            // INCLUSIVE_EXCLUSIVE would stretch the color over text inserted at its start but not
            // at its end. The string is set once and not edited afterwards.
            replyAtSpan.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            comment.setText(replyAtSpan);
        } else {
            comment.setText(data.getReply());
        }

        // item点击
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> onReplyClick(data, v)));

        // item长按
        holder.itemView.setOnLongClickListener(v -> {
            if (mActionClickListener != null) {
                mActionClickListener.onAddReply(data);
            }
            // Returning true consumes the long press, so the tap handler does not also fire.
            return true;
        });
    }

    /**
     * No payload is handled here; this method leaves the row's views unchanged.
     */
    @Override
    public void convert(RViewHolder holder, DelegateType itemData, int screenWidth, int itemWidth, @NonNull List<Object> payloads) {
    }

    private void onReplyClick(CommentReplyData data, View v) {
        if (mActionClickListener != null) {
            mActionClickListener.onAddReply(data);
        }
    }

    public interface OnActionClickListener {
        void onAddReply(CommentReplyData data);
    }
}
