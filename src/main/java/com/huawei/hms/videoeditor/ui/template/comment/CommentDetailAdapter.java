/*
 * Binds reply items into rows showing the avatar, nickname, creator tag, an optional reply-to
 * prefix, time, region and like state, and routes taps to an OnActionClickListener. A like updates
 * the row at once: onLikeClicked shows the toggled count, colour and icon before telling the
 * listener. The payload form of convert later redraws only those like views when the change
 * carries LIKE_ACTION. A tap on the row or on its reply button starts a reply, and a long press
 * goes to onLongClick. The like action is gated by network, login, child mode and an in-progress
 * flag kept on the item.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RPayloadCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.List;
import java.util.Locale;

/**
 * 二级评论Adapter
 */
public class CommentDetailAdapter extends RPayloadCommandAdapter<CommentReplyData> {

    private static final String TAG = "CommentDetailAdapter";

    /**
     * Payload a caller passes with an item change so that only the like count, colour and icon are
     * redrawn, instead of rebinding the whole row.
     */
    public static final String LIKE_ACTION = "like_action";

    /**
     * User id of the resource owner. Replies whose user id equals it show the creator tag.
     */
    private final String mResourceUserId;

    private final OnActionClickListener mActionClickListener;

    public CommentDetailAdapter(Context context, List<CommentReplyData> data, int layoutId,
                                String resourceUserId, OnActionClickListener onActionClickListener) {
        super(context, data, layoutId);
        mResourceUserId = resourceUserId;
        mActionClickListener = onActionClickListener;
    }

    @Override
    public void convert(RViewHolder holder, CommentReplyData item, int position, int dataPosition) {
        ImageFilterView headPicView = (ImageFilterView)holder.getView(R.id.user_profile_image);
        HwTextView roleNameTv = (HwTextView)holder.getView(R.id.comment_author_tag_tv);
        HwTextView contentTv = (HwTextView)holder.getView(R.id.comment_content_tv);
        ImageFilterView likeIv = (ImageFilterView)holder.getView(R.id.comment_like_image);
        HwTextView likeNumTv = (HwTextView)holder.getView(R.id.comment_like_num_tv);
        LinearLayout replyLayout = (LinearLayout)holder.getView(R.id.comment_reply_layout);
        LinearLayout likeLayout = (LinearLayout)holder.getView(R.id.comment_like_layout);
        HwTextView ipRegionTv = (HwTextView)holder.getView(R.id.comment_ip_region);

        String ipRegion = item.getIpRegion();
        // An empty or null region hides the label; otherwise the region is formatted into
        // R.string.comment_region_from with the default locale.
        if (TextUtils.isEmpty(ipRegion)) {
            ipRegionTv.setVisibility(View.GONE);
        } else {
            ipRegionTv.setVisibility(View.VISIBLE);
            ipRegionTv.setText(String.format(Locale.getDefault(), mContext.getString(R.string.comment_region_from), ipRegion));
        }

        // 头像
        RequestBuilder glideRequestBuilder = (RequestBuilder) Glide.with(mContext).load(item.getHeadPicture()).error(R.drawable.img_login_head);
        glideRequestBuilder.into(headPicView);

        // 昵称
        holder.setText(R.id.user_name_tv, item.getNickName());

        //创作者标记
        roleNameTv.setVisibility(item.getUserId().equals(mResourceUserId) ? View.VISIBLE : View.GONE);

        if (!StringUtil.isEmpty(item.getAtNickName())) {
            SpannableString atReplySpan = new SpannableString(
                    mContext.getString(R.string.comment_reply) + " " + item.getAtNickName() + ": " + item.getReply());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_text_second_level));
            // The offset skips the prompt and the space after it, and the span then covers the
            // nickname plus the colon. For example, a five-character prompt and the nickname "Ann"
            // give "Reply Ann: hi", and the colour spans indices 6 to 10 (exclusive), which is
            // "Ann:".
            int promptLength = mContext.getString(R.string.comment_reply).length() + 1;
            atReplySpan.setSpan(colorSpan, promptLength, promptLength + item.getAtNickName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentTv.setText(atReplySpan);
        } else {
            contentTv.setText(item.getReply());
        }

        // 回复时间
        holder.setText(R.id.time_tv, TimeUtils.parseTime(mContext, item.getTime()));

        // Zero likes shows the like label text instead of "0"; any other count is formatted by
        // NumUtils.parseNumToCN.
        if (item.getLikesCount() == 0) {
            likeNumTv.setText(mContext.getString(R.string.comment_like));
        } else {
            likeNumTv.setText(NumUtils.parseNumToCN(item.getLikesCount()));
        }

        // A like status of 1 means the current user liked the reply, shown by the liked colour and
        // the selected icon.
        likeNumTv.setTextColor(ContextCompat.getColor(mContext, item.getLikeStatus() == 1
                ? R.color.color_text_comment_liked : R.color.color_text_second_level));
        likeIv.setSelected(item.getLikeStatus() == 1);

        // Rows without a reply id hide their like and reply actions. INVISIBLE keeps their space,
        // so the row layout does not shift.
        if (StringUtil.isEmpty(item.getReplyId())) {
            likeLayout.setVisibility(View.INVISIBLE);
            replyLayout.setVisibility(View.INVISIBLE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind because holders are reused; each lambda captures
        // this bind's item and positions.
        replyLayout.setOnClickListener(new OnClickRepeatedListener(v -> onReplyClicked(item, position, dataPosition, v)));

        likeLayout.setOnClickListener(new OnClickRepeatedListener(v -> onLikeClicked(item, likeNumTv, likeIv, position, dataPosition, v)));

        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mActionClickListener != null) {
                mActionClickListener.onAddReply(item, position, dataPosition);
            }
        }));
        // Returning true consumes the long press, so the row's click listener does not also fire.
        holder.itemView.setOnLongClickListener(v -> {
            if (mActionClickListener != null) {
                mActionClickListener.onLongClick(item, position, dataPosition);
            }
            return true;
        });
    }

    @Override
    public void convert(RViewHolder holder, CommentReplyData data, int position, int dataPosition, List<Object> payloads) {
        ImageFilterView likeIv = (ImageFilterView)holder.getView(R.id.comment_like_image);
        HwTextView likeNumTv = (HwTextView)holder.getView(R.id.comment_like_num_tv);
        // Only payloads whose toString equals LIKE_ACTION redraw anything, and other payloads are
        // ignored. The like views are refreshed from the item's current count and status.
        for (Object payload : payloads) {
            if (payload.toString().equals(LIKE_ACTION)) {
                if (data.getLikesCount() == 0) {
                    likeNumTv.setText(mContext.getString(R.string.comment_like));
                } else {
                    likeNumTv.setText(NumUtils.parseNumToCN(data.getLikesCount()));
                }
                likeNumTv.setTextColor(ContextCompat.getColor(mContext, data.getLikeStatus() == 1
                    ? R.color.color_text_comment_liked : R.color.color_text_second_level));
                likeIv.setSelected(data.getLikeStatus() == 1);
            }
        }
    }

    private void onLikeClicked(CommentReplyData item, HwTextView likeNumTv, ImageFilterView likeIv, int position, int dataPosition, View v) {
        // The checks run in order: network, login, child age range, then in progress. The first
        // one that fails returns without changing the row, and a missing network also shows a
        // toast.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtils.getInstance().showToast(mContext, mContext.getResources().getString(R.string.result_illegal));
            return;
        }
        if (!isLogin()) {
            SmartLog.i(TAG, "is not login");
            mActionClickListener.onLogin();
            return;
        }
        if (ChildModelUtils.getInstance().isChildAgeRange()) {
            SmartLog.i(TAG, "isChild");
            return;
        }
        if (item.isLikeActioning()) {
            SmartLog.d(TAG, "isLikeActioning");
            return;
        }
        // Set before the listener is called and never cleared in this class, so further taps on
        // the same item return early until the flag is reset.
        item.setLikeActioning(true);
        // Shows the toggled result from the item's current status without changing the item. A
        // liked reply with 5 likes shows the formatted 4, a liked reply with 1 like shows the like
        // label, and an unliked reply with 0 likes shows the formatted 1. The colour and icon are
        // the opposite of the current status.
        if (item.getLikeStatus() == 1) {
            if (item.getLikesCount() == 1) {
                likeNumTv.setText(mContext.getString(R.string.comment_like));
            } else {
                likeNumTv.setText(NumUtils.parseNumToCN(item.getLikesCount() - 1));
            }
        } else {
            likeNumTv.setText(NumUtils.parseNumToCN(item.getLikesCount() + 1));
        }
        likeNumTv.setTextColor(ContextCompat.getColor(mContext, item.getLikeStatus() == 1
            ? R.color.color_text_second_level : R.color.color_text_comment_liked));
        likeIv.setSelected(item.getLikeStatus() != 1);
        // The listener receives the item with its like status and count unchanged.
        if (mActionClickListener != null) {
            mActionClickListener.onLikeAction(item, position, dataPosition);
        }
    }

    private void onReplyClicked(CommentReplyData item, int position, int dataPosition, View v) {
        if (mActionClickListener != null) {
            mActionClickListener.onAddReply(item, position, dataPosition);
        }
    }

    /**
     * Logged in means the stored login user info value is non-empty.
     */
    private boolean isLogin() {
        return !StringUtil.isEmpty(MemberSPUtils.getInstance().getLoginUserInfoValue());
    }

    public interface OnActionClickListener {

        /**
         * 点击了点赞action
         *
         * @param commentData 评论
         * @param groupPos 组的下标
         * @param childPos 子评论的下标
         */
        void onLikeAction(CommentReplyData commentData, int groupPos, int childPos);

        /**
         * 点击了回复action
         *
         * @param commentData 评论
         * @param groupPos 组的下标
         * @param childPos 子评论的下标
         */
        void onAddReply(CommentReplyData commentData, int groupPos, int childPos);

        /**
         * 长按事件
         * @param commentData 评论
         * @param groupPos 组的下标
         * @param childPos 子评论的下标
         */
        void onLongClick(CommentReplyData commentData, int groupPos, int childPos);

        /**
         * 未登录
         */
        void onLogin();
    }
}
