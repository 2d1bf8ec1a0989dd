/*
 * Binds each template item in a paged detail list. Each item gets a preview player, its title,
 * description and tags, duration, use and segment counts, author name and avatar, a pay-unlock
 * tip, like and comment counts, and a use/download progress button. The full convert sets
 * mListPlayerView and then runs the helpers in a fixed order. The payload convert reruns only the
 * helper named by the first String payload. Player views are kept per position so release() can
 * free them. Attached and detached views are added to or removed from an optional
 * Page2ListPlayDetector, and user actions go to the OnClickListener.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RPayloadCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateProgressButton;
import com.huawei.hms.videoeditor.ui.template.view.FoldTextView;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.IPlay2Target;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayDetector;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayerView;
import com.huawei.hms.videoeditor.ui.template.view.likeview.LikeView;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 模板详情适配器
 *
 */
public class TemplateDetailItemAdapter extends RPayloadCommandAdapter<TemplateDetailItemData> {

    /**
     * Payload strings for partial refresh; the payload convert matches only the first payload in
     * the list against these tags to choose which part of the item to redraw.
     */
    public static final String PAYLOAD_COLLECT_STATUS_TAG = "PAYLOAD_COLLECT_STATUS_TAG";

    public static final String PAYLOAD_COLLECT_COUNT_TAG = "PAYLOAD_COLLECT_COUNT_TAG";

    /**
     * Redraws the like state with setHasLike (isAnim true) and then the like count; the
     * status-only tag uses isAnim false.
     */
    public static final String PAYLOAD_COLLECT_COUNT_AND_STATUS_TAG = "PAYLOAD_COLLECT_COUNT_AND_STATUS_TAG";

    public static final String PAYLOAD_COMMENT_COUNT_TAG = "PAYLOAD_COMMENT_COUNT_TAG";

    public static final String PAYLOAD_START_USE_TAG = "PAYLOAD_START_USE_TAG";

    public static final String PAYLOAD_USER_INFO_TAG = "PAYLOAD_USER_INFO_TAG";

    public static final String PAYLOAD_TEMPLATE_LIMIT_TAG = "PAYLOAD_TEMPLATE_LIMIT_TAG";

    /**
     * Reruns updateChildView so the bottom action bar follows a child-mode change without a full
     * rebind.
     */
    public static final String PAYLOAD_CHILD_MODE_TAG = "PAYLOAD_CHILD_MODE_TAG";
    /**
     * Prefix added by setTitle to every displayed name that does not already start with it.
     */
    public static final String NAME_TAG = "@";
    private static final String TAG = "TemplateDetailItemAdapter";
    // 按位置记录播放器 view，用于统一释放
    private final Map<Integer, Page2ListPlayerView> mListPlayerViewHashMap = new HashMap<>();
    private final String mColumnName;
    private final String mTemplateFrom;
    private OnClickListener mOnClickListener;
    /**
     * Player view of the item most recently bound by the full convert; initPlayerView and
     * initShelfView act on this field, so it must be set before they run.
     */
    private Page2ListPlayerView mListPlayerView;
    /**
     * Applied to the horizontal guideline on every full bind, so a new value from
     * setGuidelinePercent shows only on items bound afterwards.
     */
    private float mGuidelinePercent = 0.5f;
    /**
     * Container size handed to the player, and the fallback video size when the aspect ratio
     * string fails to parse; both start as the screen size.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Passed to the player's bindData on each bind; setCategoryId changes it for later binds only.
     */
    private String mCategoryId;
    private Page2ListPlayDetector mPage2ListPlayDetector;
    /**
     * Cached child-mode flag from the last updateChildView call; false until the first bind or
     * child-mode payload.
     */
    private boolean isChild;

    public TemplateDetailItemAdapter(Context mContext, List<TemplateDetailItemData> mList, String categoryId,
        String columnName, String from) {
        super(mContext, mList, R.layout.adapter_template_detail_item);
        this.mCategoryId = categoryId;
        this.mColumnName = columnName;
        this.mTemplateFrom = from;
        // Screen size is read once here; setMaxWidth and setMaxHeight can override it before later
        // binds.
        mMaxWidth = ScreenBuilderUtil.getScreenWidth(this.mContext);
        mMaxHeight = ScreenBuilderUtil.getScreenHeight(this.mContext);
    }

    /**
     * Wires the item's click handlers. Each lambda captures the position and content from this
     * bind, and each reads mOnClickListener only at click time, so a listener set after binding
     * still receives clicks.
     */
    private void initActionEvent(final MaterialsCutContent materialsCutContent, final int position,
        final FrameLayout collectLayout, final LikeView ivCollect, final LinearLayout commentLayout,
        final LinearLayout moreLayout, final TemplateProgressButton mProgressButton, final TextView h5EmptyJump) {
        collectLayout.setOnClickListener(new OnClickRepeatedListener(view -> {
            SmartLog.d(TAG, "mCollectLayout click");
            if (mOnClickListener != null) {
                mOnClickListener.onCollectClick(position, materialsCutContent);
            }
        }));

        // A like toggle on the LikeView also ends in onCollectClick; the isLike value is dropped
        // in collectChecked, so the listener must work out the new state itself.
        ivCollect.setOnLikeListeners(isLike -> collectChecked(position, materialsCutContent, isLike));

        commentLayout.setOnClickListener(new OnClickRepeatedListener(view -> {
            SmartLog.d(TAG, "commentLayout click");
            if (mOnClickListener != null) {
                mOnClickListener.onCommentClick(position, materialsCutContent);
            }
        }));

        moreLayout.setOnClickListener(new OnClickRepeatedListener(view -> {
            SmartLog.d(TAG, "moreLayout click");
            if (mOnClickListener != null) {
                mOnClickListener.onMoreClick(position);
            }
        }));

        mProgressButton.setOnClickListener(new OnClickRepeatedListener(view -> {
            SmartLog.d(TAG, "progressButton click");
            if (mOnClickListener != null) {
                mOnClickListener.onUesClick(mProgressButton, position);
            }
        }));

        // When the button reports finish, its label is reset to the use-template string; continue
        // and stop only log.
        mProgressButton.setOnStateListener(new TemplateProgressButton.OnStateListener() {
            @Override
            public void onFinish() {
                SmartLog.d(TAG, "[mProgressButton] onFinish");
                mProgressButton.setText(mContext.getString(R.string.use_module));
            }

            @Override
            public void onContinue() {
                SmartLog.d(TAG, "[mProgressButton] continue");
            }

            @Override
            public void onStop() {
                SmartLog.d(TAG, "[mProgressButton] stop");
            }
        });
        // This view only logs on click and forwards nothing to the listener.
        h5EmptyJump.setOnClickListener(new OnClickRepeatedListener(view -> SmartLog.d(TAG, "h5EmptyJump click")));
    }

    /**
     * Stores the current player under pos for release(), hands it the content, locks it, derives
     * the video size and binds the preview when a thumb URL exists.
     */
    private void initPlayerView(final int pos, final MaterialsCutContent materialsCutContent) {
        mListPlayerViewHashMap.put(pos, mListPlayerView);
        mListPlayerView.setTemplateData(materialsCutContent);
        mListPlayerView.setLock(true);
        int videoWidth = 0;
        int videoHeight = 0;
        try {
            // The aspect ratio is expected as "W*H"; for example "720*1280" splits to 720 and
            // 1280. A string without exactly one '*' logs an error and leaves both sizes at 0.
            if (!TextUtils.isEmpty(materialsCutContent.getAspectRatio())) {
                String[] videoWidthHeight = materialsCutContent.getAspectRatio().split("\\*");
                if (videoWidthHeight.length == 2) {
                    String left = videoWidthHeight[0];
                    String right = videoWidthHeight[1];
                    videoWidth = Integer.parseInt(left.trim());
                    videoHeight = Integer.parseInt(right.trim());
                } else {
                    SmartLog.e(TAG, "aspectRatio value Illegal");
                }
            }

        } catch (RuntimeException e) {
            videoHeight = mMaxHeight;
            videoWidth = mMaxWidth;
        }

        // Null content or an empty thumb URL skips bindData, so the player keeps only what
        // setTemplateData gave it.
        if (materialsCutContent != null && !TextUtils.isEmpty(materialsCutContent.getThumbImageUrl())) {
            // The isQiNiu flag handed to bindData is true whenever the thumb URL contains "http".
            boolean isQiNiu = materialsCutContent.getThumbImageUrl().contains("http");
            mListPlayerView.bindData(pos, mMaxWidth, mMaxHeight, videoWidth, videoHeight, mCategoryId,
                materialsCutContent.getPreviewImageUrl(), materialsCutContent.getThumbImageUrl(), mColumnName,
                isQiNiu, mTemplateFrom);
        }
    }

    /**
     * Chooses the notice text by priority: version limit, then server failure, then the default
     * shelf text. The text is set in every case, but the notice is shown only when isShelf() is
     * true. The player separately gets the shelf-or-limit flag.
     */
    private void initShelfView(View templateShelfLayout, TextView templateShelfTv, TemplateDetailItemData data) {
        if (data.isVersionLimit()) {
            templateShelfTv.setText(R.string.version_limit);
        } else if (data.isServerFailed()) {
            templateShelfTv.setText(R.string.service_illegal);
        } else {
            templateShelfTv.setText(R.string.materials_shelf);
        }
        templateShelfLayout.setVisibility(data.isShelf() ? View.VISIBLE : View.GONE);
        mListPlayerView.setShelfOrLimit(data.isShelfOrLimit());
    }

    /**
     * Switches between the folded one-line title and the expanded description. A touch on the
     * folded title hides it and the top name and shows the full layout, shrink icon and intro. The
     * shrink icon reverses this. In base version the author name view stays hidden in both states.
     */
    private void initUiEvent(final FoldTextView tvFoldTitle, final ImageFilterView tvFoldShrink,
        final HwTextView tvTopName, final HwTextView mTvBottomName, HwTextView tvFoldBriefIntroduce,
        RelativeLayout tvFoldTitleLayout) {
        tvFoldTitle.setOnTouchSetListent(() -> {
            tvFoldTitle.setVisibility(View.GONE);
            tvTopName.setVisibility(View.GONE);
            tvFoldShrink.setVisibility(View.VISIBLE);
            tvFoldTitleLayout.setVisibility(View.VISIBLE);
            tvFoldBriefIntroduce.setVisibility(View.VISIBLE);
            // In the full convert, tvTopName is the nick_name view and mTvBottomName is the
            // all_nick_name view.
            mTvBottomName.setVisibility(MediaApplication.isBaseVersion() ? View.GONE : View.VISIBLE);
        });

        tvFoldShrink.setOnClickListener(view -> {
            tvFoldTitleLayout.setVisibility(View.GONE);
            tvFoldShrink.setVisibility(View.GONE);
            mTvBottomName.setVisibility(View.GONE);
            tvFoldShrink.setVisibility(View.GONE);
            tvFoldTitle.setVisibility(View.VISIBLE);
            tvTopName.setVisibility(MediaApplication.isBaseVersion() ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * isStart is not used; the result is the same as a click on the collect layout.
     */
    private void collectChecked(int position, MaterialsCutContent content, boolean isStart) {
        if (mOnClickListener != null) {
            mOnClickListener.onCollectClick(position, content);
        }
    }

    /**
     * Callbacks for item actions; position is the adapter position captured when the item was last
     * fully bound, not read again at click time.
     */
    public interface OnClickListener {
        void onMoreClick(int position);

        void onCommentClick(int position, MaterialsCutContent materialsCutContent);

        void onUesClick(View view, int position);

        void onCollectClick(int position, MaterialsCutContent materialsCutContent);
    }

    private static void setTitle(Context ctx, HwTextView topTv, HwTextView innerTv, CharSequence topStr,
        CharSequence innerStr) {
        if (topStr == null || TextUtils.isEmpty(topStr)) {
            topStr = ctx.getResources().getText(R.string.defaule_creator_name);
        }

        if (innerStr == null || TextUtils.isEmpty(innerStr)) {
            innerStr = ctx.getResources().getText(R.string.defaule_creator_name);
        }

        String topNgcTvText;
        String innerNgcTvText;
        topNgcTvText = topStr.toString();
        innerNgcTvText = innerStr.toString();

        if (!topNgcTvText.startsWith(NAME_TAG)) {
            topNgcTvText = LogMessageBuilder2.concat(NAME_TAG, topNgcTvText);
        }

        if (!innerNgcTvText.startsWith(NAME_TAG)) {
            innerNgcTvText = LogMessageBuilder2.concat(NAME_TAG, innerNgcTvText);
        }
        innerTv.setText(topNgcTvText);
        topTv.setText(innerNgcTvText);
    }

    /**
     * Shows " | " followed by the pay-unlock text, with only the unlock text colored, and shows
     * the lock icon with its unlocked drawable.
     */
    private static void setUnlockSuccessDesc(Context context, HwTextView payTip, ImageFilterView payLock) {
        String payLockDesc = context.getString(R.string.pay_unlock);
        String tempDescriptionMatchSpannable = " | ";
        SpannableString spannableString =
            new SpannableString(LogMessageBuilder2.concat(tempDescriptionMatchSpannable, payLockDesc));
        // The span starts at 3, the length of the " | " prefix. For an unlock text of 6 characters
        // it covers indexes 3 to 9 of the 9-character string.
        spannableString.setSpan(
            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_first_level)), 3,
            payLockDesc.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        payTip.setText(spannableString);
        payTip.setVisibility(View.VISIBLE);
        payLock.setImageResource(R.drawable.template_pay_has_lock);
        payLock.setVisibility(View.VISIBLE);
    }

    /**
     * Drops everything before the first '#' and rewrites each remaining piece as "#piece ". For
     * example "#a#b" splits to ["", "a", "b"] and returns "#a #b ". Text with no '#' returns "",
     * and split's limit of 0 drops trailing empty pieces.
     */
    private String traversalString(String text) {
        StringBuilder briefIntroduceStringBuilder = new StringBuilder();
        String[] parts = text.split("#", 0);
        int partCount = parts.length;
        for (int i = 0; i < partCount; i++) {
            if (i != 0) {
                briefIntroduceStringBuilder.append("#");
                briefIntroduceStringBuilder.append(parts[i]);
                briefIntroduceStringBuilder.append(" ");
            }
        }
        return briefIntroduceStringBuilder.toString();
    }

    /**
     * Used by both the full and payload binds. The pay tip and lock are hidden first, so a
     * recycled view only shows them again when this content qualifies.
     */
    public static void updateAuthorInfo(Context context, TemplateDetailItemData data, ImageFilterView profileImage,
        HwTextView nameInnerTv, HwTextView nickNameTopTv, HwTextView payTip, ImageFilterView payLock) {
        payTip.setVisibility(View.GONE);
        payLock.setVisibility(View.GONE);
        // A missing profile or missing content gives the default name and default logo, and the
        // pay-tip check is skipped.
        if (data.getUserBaseProfile() == null || data.getMaterialsCutContent() == null) {
            // 没有作者信息时，显示默认信息
            setTitle(context, nameInnerTv, nickNameTopTv,
                context.getResources().getText(R.string.defaule_creator_name),
                context.getResources().getText(R.string.defaule_creator_name));
            Glide.with(context).load(R.drawable.detaillogo).into(profileImage);
        } else {
            UserBaseProfile userBaseProfile = data.getUserBaseProfile();
            // A null or empty user id becomes "" so the equals call below always has a non-null
            // receiver.
            String userId = !StringUtil.isEmpty(userBaseProfile.getUserId()) ? userBaseProfile.getUserId() : "";
            String nickName = userBaseProfile.getDisplayName();
            String avatarUrl = userBaseProfile.getHeadPictureURL();
            // With an empty display name the name views are not written, so they keep whatever
            // text they already held.
            if (!StringUtil.isEmpty(nickName)) {
                setTitle(context, nameInnerTv, nickNameTopTv, nickName, nickName);
            }

            if (StringUtil.isEmpty(avatarUrl)) {
                Glide.with(context).load(R.drawable.detaillogo).into(profileImage);
            } else {
                // The image currently in the view is the placeholder while loading, ic_me is shown
                // on failure, and DiskCacheStrategy.ALL caches both the source and the transformed
                // image.
                Glide.with(context)
                    .load(avatarUrl)
                    .placeholder(profileImage.getDrawable())
                    .error(R.drawable.ic_me)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profileImage);
            }
            // The unlock tip appears only when the profile's user id matches the stored account
            // user id and the content has a non-empty strategy tag.
            boolean isCurrentUserTheTemplateAuthor = userId.equals(MemberSPUtils.getInstance().getAccountUserId());
            String strategyTag = data.getMaterialsCutContent().getStrategyTag();
            // 非当前用户创建的，或当前用户创建的未被变现不显示
            if (isCurrentUserTheTemplateAuthor && !StringUtil.isEmpty(strategyTag)) {
                // 模板创作者且付费模板已解锁
                setUnlockSuccessDesc(context, payTip, payLock);
            }
        }
    }

    // 根据是否是儿童模式、基础版本，控制底部操作栏等控件显隐
    private void updateChildView(ImageFilterView ivShare, ImageFilterView solid, FrameLayout collectLayout,
        LinearLayout commentLayout, LinearLayout moreLayout) {
        // Re-reads child mode on every call and caches it in isChild. The ivShare parameter
        // receives the avatar view at both call sites, so the avatar is hidden in base version and
        // in child mode.
        isChild = ChildModelUtils.getInstance().isChildAgeRange();
        // 基础版本隐藏，青少年模式隐藏
        if (MediaApplication.isBaseVersion()) {
            // 基础版隐藏组件
            commentLayout.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            solid.setVisibility(View.GONE);
        } else {
            // 非基础版按儿童模式显隐
            commentLayout.setVisibility(
                !isChild && CommentSwitchManager.getInstance().isTemplateCommentEnable() ? View.VISIBLE : View.GONE);
            // Outside base version, the share (avatar) and solid views are hidden exactly in child
            // mode. The comment layout also needs the template-comment switch to be on.
            ivShare.setVisibility(isChild ? View.GONE : View.VISIBLE);
            solid.setVisibility(isChild ? View.GONE : View.VISIBLE);
        }
        // More and collect layouts depend only on child mode, in base version as well.
        moreLayout.setVisibility(isChild ? View.GONE : View.VISIBLE);
        collectLayout.setVisibility(isChild ? View.GONE : View.VISIBLE);
    }

    /**
     * When likes are enabled, negative counts are clamped to 0 before formatting, so -2 shows as
     * the formatted 0. When likes are disabled, a fixed string replaces the number.
     */
    public static void updateCollectCount(EditorTextView ivCollectCount, int count) {
        SmartLog.d(TAG, "[notifyItemData] adapter updateCollectCount: " + count);
        if (CommentSwitchManager.getInstance().isTemplateLikeEnable()) {
            ivCollectCount.setText(NumUtils.parseNumToCN(Math.max(0, count)));
        } else {
            ivCollectCount.setText(R.string.liking_wza);
        }
    }

    /**
     * isAnim chooses between setHasLike and setNoAnimalLike on the LikeView. The full bind and the
     * status-only payload pass false; the combined count-and-status payload passes true.
     */
    public static void updateCollectStatus(boolean isAnim, LikeView ivCollect, boolean isCollect) {
        LogMessageBuilder2.logBoolean("[notifyItemData] adapter updateCollectStatus: ", isCollect, TAG);
        if (isAnim) {
            ivCollect.setHasLike(isCollect);
        } else {
            ivCollect.setNoAnimalLike(isCollect);
        }
    }

    /**
     * Negative counts are shown as the formatted 0; there is no switch check here, unlike the like
     * count.
     */
    public static void updateCommentCount(EditorTextView ivCommentCount, int count) {
        SmartLog.d(TAG, "[notifyItemData] adapter updateCommentCount: " + count);
        ivCommentCount.setText(NumUtils.parseNumToCN(Math.max(0, count)));
    }

    /**
     * Puts the use button in one of four states. A local creator video resets and disables it. A
     * template that is not downloaded with progress -1 is reset and disabled. Partial progress
     * such as 40 is reset, disabled and drawn at 40. A downloaded template, or progress 100, is
     * finished and enabled.
     */
    private void updateProgressButton(final TemplateDetailItemData data, final TemplateProgressButton progressButton) {
        if (!StringUtil.isEmpty(data.getCreatorLocalVideoPath())) {
            // 手机上本地模板文件
            progressButton.initState();
            progressButton.setEnabled(false);
            return;
        }
        MaterialsCutContent materialsCutContent = data.getMaterialsCutContent();
        // 更新下载进度
        int progress = data.getProgress();
        // Progress 100 counts as finished even if TemplateManager does not yet report the template
        // as downloaded.
        if (!TemplateManager.isDownloadedTemplate(materialsCutContent) && progress != 100) {
            progressButton.initState();
            progressButton.setEnabled(false);
            if (progress == -1) {
                // 未下载
                return;
            }
            // initState runs first, so each progress update redraws from a reset button before the
            // new value is set.
            progressButton.setStop(false);
            progressButton.setProgress(data.getProgress());
        } else {
            progressButton.setFinish();
            progressButton.setEnabled(true);
        }
    }

    /**
     * Fills the title texts and the info row. Tags are joined as "#tag", skipping empty ones, and
     * then run through traversalString; for example ["fun", "", "trip"] becomes "#fun#trip" and
     * then "#fun #trip ".
     */
    private void updateTemplateInfo(final MaterialsCutContent materialsCutContent, final FoldTextView tvFoldTitle,
        final HwTextView topTvName, final TextView tvVideoDuration, final TextView tvUsedCount,
        final TextView tvVideoPart) {
        List<String> videoTagList = materialsCutContent.getTagsList();
        String intactTagStr;
        StringBuilder tagBuilder = new StringBuilder();
        if (videoTagList != null && !videoTagList.isEmpty()) {
            for (int i = 0; i < videoTagList.size(); i++) {
                String temp = videoTagList.get(i);
                if (!StringUtil.isEmpty(temp)) {
                    tagBuilder.append("#");
                    tagBuilder.append(temp);
                }
            }
        }

        // Both title views are written only when the name or the description is non-empty;
        // otherwise they keep their earlier text.
        if (!StringUtil.isEmpty(materialsCutContent.getDescription()) || !StringUtil.isEmpty(
            materialsCutContent.getContentName())) {
            intactTagStr = tagBuilder.toString();
            String tempIntactTagStr = traversalString(intactTagStr);
            String tempDescriptionMatchSpannable = " | ";
            // The folded title adds " | description" only when the description is neither empty
            // nor the literal "null". The second view (the expanded intro at the call site) always
            // joins name and description with " | ", without that filter.
            StringBuilder nickName = new StringBuilder().append(materialsCutContent.getContentName())
                .append(StringUtil.isEmpty(materialsCutContent.getDescription()) || materialsCutContent.getDescription()
                    .equals("null") ? ""
                    : CommonUtils.newBuilder(tempDescriptionMatchSpannable)
                        .append(materialsCutContent.getDescription())
                        .toString())
                .append(" ")
                .append(tempIntactTagStr);
            tvFoldTitle.setText(nickName.toString());
            topTvName.setText(materialsCutContent.getContentName() + " | " + materialsCutContent.getDescription() + " "
                + tempIntactTagStr);
        }

        SmartLog.d(TAG,
            CommonUtils.newBuilder("[setTemplateInfo] duration value is : ")
                .append(materialsCutContent.getDuration() * 1000L)
                .toString());
        // The duration is multiplied by 1000 before formatting, so a value of 15 is passed to
        // makeTimeString as 15000.
        String time = TimeUtils.makeTimeString(mContext, materialsCutContent.getDuration() * 1000L);
        tvVideoDuration.setText(
            String.format(Locale.getDefault(), mContext.getResources().getString(R.string.details_time), time));

        String usedCount = NumUtils.parseNumToCN(String.valueOf(materialsCutContent.getDownloadCount()));
        tvUsedCount.setText(
            String.format(Locale.getDefault(), mContext.getResources().getString(R.string.temp_use), usedCount));

        int segmentSize = materialsCutContent.getSegments();
        // The segment text is written only for a positive count and is otherwise left unchanged.
        // The plural form is chosen by the count, which is formatted for the default locale (1234
        // gives "1,234" in an English locale).
        if (segmentSize > 0) {
            tvVideoPart.setText(mContext.getResources()
                .getQuantityString(R.plurals.part_number, segmentSize, NumberFormat.getInstance().format(segmentSize)));
        }
    }

    /**
     * Out-of-range positions and items without content return "" instead of throwing; otherwise
     * the thumb image URL is returned.
     */
    public String getItemPlayUrl(int position) {
        if (position < 0 || position >= mList.size()) {
            return "";
        }
        TemplateDetailItemData detailItemData = mList.get(position);
        if (detailItemData.getMaterialsCutContent() == null) {
            return "";
        } else {
            // 返回 thumbImg 视频地址
            return detailItemData.getMaterialsCutContent().getThumbImageUrl();
        }
    }

    /**
     * Gives up audio focus and releases every stored player, then empties the map. A player is
     * stored again only when its item is next fully bound.
     */
    public void release() {
        if (mListPlayerViewHashMap == null) {
            return;
        }
        Iterator<Map.Entry<Integer, Page2ListPlayerView>> it = mListPlayerViewHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Page2ListPlayerView listPlayer = it.next().getValue();
            if (listPlayer != null) {
                listPlayer.abandonAudioFocus();
                listPlayer.release();
            }
        }
        mListPlayerViewHashMap.clear();
    }

    /**
     * Adds the holder's player view as a play target when a detector is set. The view is cast to
     * IPlay2Target, so list_player_view must implement it. A detector set later does not see views
     * that are already attached.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mPage2ListPlayDetector != null) {
            mPage2ListPlayDetector.addTarget((IPlay2Target) holder.getView(R.id.list_player_view));
        }
    }

    /**
     * Removes the same view from the detector so it stops tracking items that leave the window.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mPage2ListPlayDetector != null) {
            mPage2ListPlayDetector.removeTarget((IPlay2Target) holder.getView(R.id.list_player_view));
        }
    }

    /**
     * Full bind. mListPlayerView is assigned first because initShelfView and initPlayerView both
     * use it. The like count written just below is replaced by updateCollectCount later in this
     * method.
     */
    @Override
    public void convert(final RViewHolder holder, final TemplateDetailItemData data, final int position,
        final int bindViewPosition) {
        mListPlayerView = holder.getView(R.id.list_player_view);
        View templateShelfLayout = holder.getView(R.id.include_materials_shelf);
        TextView templateShelfTv = templateShelfLayout.findViewById(R.id.tv_materials_shelf);

        // 背景的视频模块
        Guideline guideline = holder.getView(R.id.horizontal_guideline);
        ImageFilterView solid = holder.getView(R.id.solid);

        // 顶部名称 折叠后返回用户信息
        ImageFilterView avatarAllImageView = holder.getView(R.id.round_image_profile);

        // 底部分享 赞 评论等view
        FrameLayout collectLayout = holder.getView(R.id.collect_layout);
        LikeView ivCollect = holder.getView(R.id.iv_collect);
        EditorTextView ivCollectCount = holder.getView(R.id.tv_collect);
        if (CommentSwitchManager.getInstance().isTemplateLikeEnable()) {
            ivCollectCount.setText(data != null ? String.valueOf(data.getCollectedCount()) : "0");
        } else {
            ivCollectCount.setText(R.string.liking_wza);
        }

        LinearLayout commentLayout = holder.getView(R.id.comment_layout);
        EditorTextView ivCommentCount = holder.getView(R.id.tv_comment);
        LinearLayout moreLayout = holder.getView(R.id.more_layout);
        // 模板描述等信息
        FoldTextView tvFoldTitle = holder.getView(R.id.tv_fold_title);
        RelativeLayout tvFoldTitleLayout = holder.getView(R.id.all_content_layout);
        HwTextView tvFoldBriefIntroduce = holder.getView(R.id.all_content);
        ImageFilterView tvFoldShrink = holder.getView(R.id.iv_all_content_layout);
        HwTextView nameInnerTv = holder.getView(R.id.all_nick_name);
        HwTextView nickNameTopTv = holder.getView(R.id.nick_name);
        LinearLayout templateInfoLayout = holder.getView(R.id.ll_use_info);
        TextView tvVideoDuration = holder.getView(R.id.tv_duration_info);
        TextView tvVideoPart = holder.getView(R.id.tv_part_info);
        TextView tvUsedCount = holder.getView(R.id.tv_used_count);
        HwTextView templateUnlock = holder.getView(R.id.tv_buy);
        ImageFilterView payLock = holder.getView(R.id.iv_lock);
        TemplateProgressButton progressButton = holder.getView(R.id.tv_use_module);
        TextView h5EmptyJump = holder.getView(R.id.tv_empty_jump);
        // Re-applied on every bind because recycled holders keep their earlier guideline position.
        guideline.setGuidelinePercent(mGuidelinePercent);

        templateInfoLayout.setVisibility(View.VISIBLE);

        // 无障碍模式下屏蔽头像点击
        if (AccessibilityUtil.isAccessibilityEnabled(mContext)) {
            // The delegate is attached only when accessibility is on at bind time. It marks the
            // avatar as not clickable and removes its click action for accessibility services.
            avatarAllImageView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            });
        }
        initShelfView(templateShelfLayout, templateShelfTv, data);
        // The avatar is passed as updateChildView's share view, so child mode and base version
        // hide it.
        updateChildView(avatarAllImageView, solid, collectLayout, commentLayout, moreLayout);
        initPlayerView(position, data.getMaterialsCutContent());
        // tvFoldBriefIntroduce receives the unfiltered name, description and tag text.
        updateTemplateInfo(data.getMaterialsCutContent(), tvFoldTitle, tvFoldBriefIntroduce, tvVideoDuration,
            tvUsedCount, tvVideoPart);
        updateProgressButton(data, progressButton);
        updateAuthorInfo(mContext, data, avatarAllImageView, nameInnerTv, nickNameTopTv, templateUnlock, payLock);
        updateCommentCount(ivCommentCount, data.getCommentCount());
        // Reformats the like count written earlier with the clamped, formatted value.
        updateCollectCount(ivCollectCount, data.getCollectedCount());
        updateCollectStatus(false, ivCollect, data.isCollected());
        initUiEvent(tvFoldTitle, tvFoldShrink, nickNameTopTv, nameInnerTv, tvFoldBriefIntroduce, tvFoldTitleLayout);
        // Click handlers are set last and capture this bind's position and content.
        initActionEvent(data.getMaterialsCutContent(), position, collectLayout, ivCollect, commentLayout, moreLayout,
            progressButton, h5EmptyJump);
    }

    /**
     * Partial bind. With no payloads, or a first payload that is not a String, nothing is updated.
     * Later payloads in the list are ignored. The like count text is rewritten before the switch
     * for every String payload, whatever the tag.
     */
    @Override
    public void convert(RViewHolder holder, TemplateDetailItemData data, int position, int bindViewPosition,
        List<Object> payloads) {
        // 用于部分刷新item对应控件信息
        if (payloads == null || payloads.isEmpty()) {
            return;
        }
        Object firstPayload = payloads.get(0);
        if (!(firstPayload instanceof String)) {
            return;
        }
        // 模板下架模块
        View templateShelfLayout = holder.getView(R.id.include_materials_shelf);
        TextView templateShelfTv = templateShelfLayout.findViewById(R.id.tv_materials_shelf);
        // 背景的视频模块
        ImageFilterView solid = holder.getView(R.id.solid);
        // 顶部名称折叠后返回用户信息
        ImageFilterView avatarAllImageView = holder.getView(R.id.round_image_profile);
        // 底部分享 赞 评论等view
        FrameLayout collectLayout = holder.getView(R.id.collect_layout);
        LikeView ivCollect = holder.getView(R.id.iv_collect);
        EditorTextView ivCollectCount = holder.getView(R.id.tv_collect);
        if (CommentSwitchManager.getInstance().isTemplateLikeEnable()) {
            // Unlike the full bind, this path clamps and formats the count before any tag is
            // handled.
            ivCollectCount.setText(data != null ? NumUtils.parseNumToCN(Math.max(0, data.getCollectedCount())) : "0");
        } else {
            ivCollectCount.setText(R.string.liking_wza);
        }
        LinearLayout commentLayout = holder.getView(R.id.comment_layout);
        EditorTextView ivCommentCount = holder.getView(R.id.tv_comment);
        LinearLayout moreLayout = holder.getView(R.id.more_layout);
        // 作者名称信息
        HwTextView nameInnerTv = holder.getView(R.id.all_nick_name);
        HwTextView nickNameTopTv = holder.getView(R.id.nick_name);
        HwTextView templateUnlock = holder.getView(R.id.tv_buy);
        ImageFilterView payLock = holder.getView(R.id.iv_lock);
        TemplateProgressButton templateProgressButton = holder.getView(R.id.tv_use_module);

        String payload = (String) firstPayload;
        SmartLog.d(TAG, "[notifyItemData] adapter convert payloadTag : " + payload);
        switch (payload) {
            case PAYLOAD_USER_INFO_TAG:
                updateAuthorInfo(mContext, data, avatarAllImageView, nameInnerTv, nickNameTopTv, templateUnlock,
                    payLock);
                break;
            case PAYLOAD_COLLECT_COUNT_TAG:
                updateCollectCount(ivCollectCount, data.getCollectedCount());
                break;
            case PAYLOAD_COLLECT_STATUS_TAG:
                updateCollectStatus(false, ivCollect, data.isCollected());
                break;
            case PAYLOAD_COMMENT_COUNT_TAG:
                updateCommentCount(ivCommentCount, data.getCommentCount());
                break;
            case PAYLOAD_START_USE_TAG:
                updateProgressButton(data, templateProgressButton);
                break;
            case PAYLOAD_COLLECT_COUNT_AND_STATUS_TAG:
                updateCollectStatus(true, ivCollect, data.isCollected());
                updateCollectCount(ivCollectCount, data.getCollectedCount());
                break;
            case PAYLOAD_TEMPLATE_LIMIT_TAG:
                // initShelfView sets the notice on this holder and passes the shelf flag to
                // mListPlayerView, the player from the most recent full bind.
                initShelfView(templateShelfLayout, templateShelfTv, data);
                break;
            case PAYLOAD_CHILD_MODE_TAG:
                updateChildView(avatarAllImageView, solid, collectLayout, commentLayout, moreLayout);
            default:
                break;
        }
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Affects only items bound after the call, because the size is read in initPlayerView.
     */
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public void setGuidelinePercent(float guidelinePercent) {
        this.mGuidelinePercent = guidelinePercent;
    }

    /**
     * Only views attached after this call are added as targets, through onViewAttachedToWindow.
     */
    public void setPage2ListPlayDetector(Page2ListPlayDetector page2ListPlayDetector) {
        this.mPage2ListPlayDetector = page2ListPlayDetector;
    }

    /**
     * Reflects the child-mode state from the most recent updateChildView call.
     */
    public boolean isChild() {
        return isChild;
    }
}
