/*
 * Binds top-level comment rows (type 1): avatar, nickname, author tag, text, time, IP region, like
 * count and like state, plus the reply and like controls. Taps on the row or the reply area, long
 * presses and like taps go to OnActionClickListener, together with the screen and item widths
 * given to convert. A like tap first shows the toggled count, color and icon, then hands the item
 * to onLikeAction. The LIKE_ACTION payload bind redraws the like views from the item's stored
 * count and status.
 */
package com.huawei.hms.videoeditor.ui.template.comment.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewPayloadDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentItemData;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.List;
import java.util.Locale;

/**
 * 一级评论 UI
 */
public class CommentItemView implements ItemViewPayloadDelegate<DelegateType> {
    private static final String TAG = "CommentItemView";
    /**
     * Payload token checked through toString() in the partial bind. Only this value triggers a
     * redraw of the like views.
     */
    public static final String LIKE_ACTION = "like_action";
    private final Context mContext;

    private final OnActionClickListener mActionClickListener;

    /**
     * Rows whose userId equals this value show the author tag. A null value matches no row.
     */
    private final String mAuthorId;

    public CommentItemView(Context context, OnActionClickListener listener, String authorId) {
        this.mContext = context;
        this.mActionClickListener = listener;
        this.mAuthorId = authorId;
    }

    @Override
    public boolean isForViewType(DelegateType data, int position) {
        return data.getItemType() == 1;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.comment_item_layout;
    }

    @Override
    public void refreshWidthAndHeight() {
    }

    @Override
    public void convert(RViewHolder holder, DelegateType itemData, int screenWidth, int itemWidth) {
        if (!(itemData instanceof CommentItemData)) {
            return;
        }
        CommentItemData data = (CommentItemData) itemData;

        ImageFilterView headView = holder.getView(R.id.user_profile_image);
        HwTextView authorTv = holder.getView(R.id.comment_author_tag_tv);
        HwTextView likesNum = holder.getView(R.id.comment_like_num_tv);
        ImageFilterView likeImage = holder.getView(R.id.comment_like_image);
        LinearLayout controlLayout = holder.getView(R.id.comment_reply_layout);
        LinearLayout likeLayout = holder.getView(R.id.comment_like_layout);
        HwTextView ipRegionTv = holder.getView(R.id.comment_ip_region);

        // 头像
        Glide.with(mContext).load(data.getHeadPicture()).error(R.drawable.img_login_head).into(headView);

        // 昵称
        holder.setText(R.id.user_name_tv, data.getNickName());

        // 作者标签
        boolean isAuthor = data.getUserId().equals(mAuthorId);
        authorTv.setVisibility(isAuthor ? View.VISIBLE : View.GONE);

        // 评论内容
        holder.setText(R.id.comment_content_tv, data.getComment());

        // 时间
        holder.setText(R.id.time_tv, TimeUtils.parseTimeMsg(mContext, data.getTime(), false));

        // ip属地
        String ipRegion = data.getIpRegion();
        // An empty or null region hides the label completely rather than showing an empty format.
        if (TextUtils.isEmpty(ipRegion)) {
            ipRegionTv.setVisibility(View.GONE);
        } else {
            ipRegionTv.setVisibility(View.VISIBLE);
            // The region is inserted into the localized format string using the device's default
            // locale.
            ipRegionTv.setText(String.format(Locale.getDefault(), mContext.getString(R.string.comment_region_from), ipRegion));
        }

        int likeCount = data.getLikesCount();
        // Zero likes shows the plain like label instead of "0". Any other count is formatted by
        // NumUtils.parseNumToCN.
        if (likeCount == 0) {
            likesNum.setText(mContext.getString(R.string.comment_like));
        } else {
            likesNum.setText(NumUtils.parseNumToCN(likeCount));
        }
        // A status of 1 means liked. It decides both this text color and the selected state of the
        // like icon below.
        likesNum.setTextColor(ContextCompat.getColor(mContext,
            data.getLikeStatus() == 1 ? R.color.color_text_comment_liked : R.color.color_text_second_level));

        likeImage.setSelected(data.getLikeStatus() == 1);

        // 评论 ID 为空时隐藏点赞和回复
        if (StringUtil.isEmpty(data.getCommentId())) {
            likeLayout.setVisibility(View.INVISIBLE);
            controlLayout.setVisibility(View.INVISIBLE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        }

        // 回复
        controlLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mActionClickListener != null) {
                mActionClickListener.onAddReply(data, screenWidth, itemWidth);
            }
        }));

        // 点赞
        likeLayout.setOnClickListener(new OnClickRepeatedListener(v -> onLikeClick(data, likesNum, likeImage, screenWidth, itemWidth, v)));

        // 整个 item 点击事件
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mActionClickListener != null) {
                mActionClickListener.onAddReply(data, screenWidth, itemWidth);
            }
        }));

        // 整个 item 长按事件
        holder.itemView.setOnLongClickListener(v -> {
            if (mActionClickListener != null) {
                mActionClickListener.onLongClick(data, screenWidth, itemWidth);
            }
            return true;
        });
    }

    @Override
    public void convert(RViewHolder holder, DelegateType itemData, int screenWidth, int itemWidth, @NonNull List<Object> payloads) {

        if (!(itemData instanceof CommentItemData)) {
            return;
        }
        CommentItemData data = (CommentItemData) itemData;

        HwTextView likesNum = holder.getView(R.id.comment_like_num_tv);
        ImageFilterView likeImage = holder.getView(R.id.comment_like_image);
        // Rewrites only the like text, color and icon from the stored count and status. Other
        // views and listeners keep their full-bind values.
        for (Object payload : payloads) {
            if (payload.toString().equals(LIKE_ACTION)) {
                int likeCount = data.getLikesCount();
                if (likeCount == 0) {
                    likesNum.setText(mContext.getString(R.string.comment_like));
                } else {
                    likesNum.setText(NumUtils.parseNumToCN(likeCount));
                }
                likesNum.setTextColor(data.getLikeStatus() == 1 ? ContextCompat.getColor(mContext, R.color.color_text_comment_liked) :
                    ContextCompat.getColor(mContext, R.color.color_text_second_level));
                likeImage.setSelected(data.getLikeStatus() == 1);
            }
        }

    }

    /**
     * Checks run in order: network, login, child age range, then in-progress. The in-progress flag
     * is set only after all of them pass, so a rejected tap never marks the item busy.
     */
    private void onLikeClick(CommentItemData data, HwTextView textView, ImageFilterView imageView, int screenWidth, int itemWidth, View v) {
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

        // While the flag is set, further taps return early. Nothing in this class clears it.
        if (data.isLikeActioning()) {
            SmartLog.d(TAG, "isLikeActioning");
            return;
        }
        data.setLikeActioning(true);

        //刷新UI
        if (data.getLikeStatus() == 1) {
            if (data.getLikesCount() == 1) {
                textView.setText(mContext.getString(R.string.comment_like));
            } else {
                textView.setText(NumUtils.parseNumToCN(data.getLikesCount() - 1));
            }
        } else {
            textView.setText(NumUtils.parseNumToCN(data.getLikesCount() + 1));
        }

        // Color and icon are the inverse of the current status, matching the toggled count set
        // above.
        textView.setTextColor(ContextCompat.getColor(mContext,
            data.getLikeStatus() == 1 ? R.color.color_text_second_level : R.color.color_text_comment_liked));

        imageView.setSelected(data.getLikeStatus() != 1);

        if (mActionClickListener != null) {
            mActionClickListener.onLikeAction(data, screenWidth, itemWidth);
        }
    }

    private boolean isLogin() {
        // The user counts as logged in when the stored login user info value is non-empty.
        return !StringUtil.isEmpty(MemberSPUtils.getInstance().getLoginUserInfoValue());
    }

    /**
     * Callbacks for comment row actions. onLogin is called when a user who is not logged in taps
     * like with the network available.
     */
    public interface OnActionClickListener {
        void onAddReply(CommentItemData data, int screenWidth, int itemWidth);

        void onLongClick(CommentItemData data, int screenWidth, int itemWidth);

        void onLikeAction(CommentItemData data, int screenWidth, int itemWidth);

        void onLogin();
    }
}
