/*
 * Shows one official message that arrives as a JSON string in the launch intent. onCreate binds
 * the views, decodes the message, and fills the header with an avatar, a title and a time. It then
 * picks one of three body layouts: link text, picture, or a single block of text. The decoded
 * message is kept in mMessageDetail, and the click handlers read it later. A tap on the picture
 * opens a deep link, a tap on the link text opens a web page, and the back icon closes the screen.
 */
package com.huawei.hms.ml.mediacreative.model.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.MessageLinkUrl;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.OfficeMessage;
import com.huawei.hms.ml.mediacreative.utils.DeepLinkUtil;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;

public class MineNewsDetailActivity extends BaseUiActivity {
    private static final String TAG = "MineNewsDetailActivity";

    /**
     * Intent extra key. Its value must be an OfficeMessage serialized as a JSON string, which
     * initData decodes.
     */
    public static final String MESSAGE_DETAIL = "messageDetail";

    private ImageView mImageViewBack;

    private ImageView mImageViewHeadPicture;

    private ImageView mImageViewPictureDetail;

    private ImageView mBlackBackground;

    private TextView mTextViewTitle;

    private TextView mTextViewTime;

    private TextView mTextViewDetail;

    /**
     * Set only by initData. It stays null when the extra is missing or fails to decode, and the
     * click handlers read it at click time.
     */
    private OfficeMessage mMessageDetail;

    private TextView mLinkText;

    private TextView mOneDetail;

    /**
     * Has no body. onCreate still calls it between initView and initData.
     */
    private void initObject() {}

    private void initData() {
        Intent mIntent = new SafeIntent(getIntent());
        String mMessageDetailString = mIntent.getStringExtra(MESSAGE_DETAIL);
        // A missing or empty extra logs and returns, so every view keeps its layout state and
        // mMessageDetail stays null.
        if (TextUtils.isEmpty(mMessageDetailString)) {
            SmartLog.e(TAG, "message is null.");
            return;
        }
        mMessageDetail = GsonUtils.fromJson(mMessageDetailString, OfficeMessage.class);
        // A null result from decoding is handled the same way as a missing extra.
        if (mMessageDetail == null) {
            SmartLog.e(TAG, "messageDetail is null.");
            return;
        }
        // The header is filled first, then showMessageDetail chooses which body views are visible.
        showOther(mMessageDetail);
        showMessageDetail(mMessageDetail);
    }

    private void initView() {
        mImageViewBack = findViewById(R.id.back_preview);
        mImageViewHeadPicture = findViewById(R.id.iv_head_picture);
        mImageViewPictureDetail = findViewById(R.id.iv_news_pic_detail);
        mTextViewTitle = findViewById(R.id.news_title);
        mTextViewTime = findViewById(R.id.news_time);
        mTextViewDetail = findViewById(R.id.tv_news_detail);
        mLinkText = findViewById(R.id.iv_news_pic_linkText);
        mBlackBackground = findViewById(R.id.black_background);
        mOneDetail = findViewById(R.id.tv_news_one_detail);
        AccessibilityUtil.createDisableClickDelegate(mImageViewPictureDetail, this);
    }

    /**
     * Chooses the body layout from the link type. For example, type "2" shows the content and the
     * link text and hides the picture, and type "1" shows the content and loads the picture. A
     * null link, or any other type such as "3", falls back to picUrl.
     */
    private void showMessageDetail(OfficeMessage message) {
        MessageLinkUrl linkUrl = message.getLinkUrl();
        if (linkUrl == null) {
            picUrl(message);
            return;
        }
        String type = linkUrl.getType();
        // A literal-first equals also handles a null type, which reaches the final else and falls
        // back to picUrl.
        if ("2".equals(type)) {
            mTextViewDetail.setText(message.getContent());
            mBlackBackground.setVisibility(View.VISIBLE);
            mOneDetail.setVisibility(View.GONE);
            mLinkText.setVisibility(View.VISIBLE);
            mLinkText.setText(linkUrl.getLinkText());
            mImageViewPictureDetail.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            mTextViewDetail.setText(message.getContent());
            mBlackBackground.setVisibility(View.VISIBLE);
            mOneDetail.setVisibility(View.GONE);
            mLinkText.setVisibility(View.GONE);
            mImageViewPictureDetail.setVisibility(View.VISIBLE);
            // Center-crops the image and then rounds its corners by 8 dp, converted to pixels. The
            // same drawable shows while the image loads and if loading fails.
            Glide.with(this)
                .load(message.getPicUrl())
                .apply(new RequestOptions().transform(new MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(this, 8.0f)))))
                .placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .into(mImageViewPictureDetail);
        } else {
            picUrl(message);
        }
    }

    /**
     * Without a picture URL, only mOneDetail stays visible and it carries the content. With one,
     * the layout matches the type "1" branch, including the same Glide transform and placeholders.
     */
    private void picUrl(OfficeMessage message) {
        String picUrl = message.getPicUrl();
        if (TextUtils.isEmpty(picUrl)) {
            mTextViewDetail.setVisibility(View.GONE);
            mBlackBackground.setVisibility(View.GONE);
            mImageViewPictureDetail.setVisibility(View.GONE);
            mLinkText.setVisibility(View.GONE);
            mOneDetail.setVisibility(View.VISIBLE);
            mOneDetail.setText(message.getContent());
        } else {
            mTextViewDetail.setText(message.getContent());
            mBlackBackground.setVisibility(View.VISIBLE);
            mOneDetail.setVisibility(View.GONE);
            mLinkText.setVisibility(View.GONE);
            mImageViewPictureDetail.setVisibility(View.VISIBLE);
            Glide.with(this)
                .load(message.getPicUrl())
                .apply(new RequestOptions().transform(new MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(this, 8.0f)))))
                .placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .into(mImageViewPictureDetail);
        }
    }

    /**
     * Each handler is wrapped in OnClickRepeatedListener. The handlers use mMessageDetail as it
     * stands when the click happens.
     */
    private void initEvent() {
        mImageViewBack.setOnClickListener(new OnClickRepeatedListener(this::closePage));
        mImageViewPictureDetail.setOnClickListener(new OnClickRepeatedListener(this::openDeepLink));
        mLinkText.setOnClickListener(new OnClickRepeatedListener(this::openWebPage));
    }

    /**
     * Type 3001 gets the system avatar and title, and 3002 gets the customer-service ones. Any
     * other type keeps iconId at 0 and leaves the title as laid out. The time is written only for
     * a non-zero createTime.
     */
    private void showOther(OfficeMessage message) {
        int iconId = 0;
        switch (message.getMsgType()) {
            case 3001:
                iconId = R.drawable.ic_avatar_system_msg;
                mTextViewTitle.setText(getString(R.string.message_system_msg));
                break;
            case 3002:
                iconId = R.drawable.ic_avatar_customer_msg;
                mTextViewTitle.setText(getString(R.string.message_customer_service_msg));
                break;
            default:
                break;
        }

        // DiskCacheStrategy.ALL stores both the source and the transformed result in the disk
        // cache.
        Glide.with(this)
            .load(iconId)
            .apply(new RequestOptions().transform(
                new MultiTransformation(new CenterCrop(), new RoundedCorners(SizeUtils.dp2Px(this, 8.0f)))))
            .placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(mImageViewHeadPicture);
        long createTime = message.getCreateTime();
        if (createTime != 0) {
            mTextViewTime.setText(TimeUtils.parseDetailTime(this, createTime));
        }
    }

    /**
     * Needs both the message and its link. An empty URL is logged and nothing opens; otherwise
     * DeepLinkUtil handles the jump.
     */
    private void openDeepLink(View view) {
        if (mMessageDetail != null && mMessageDetail.getLinkUrl() != null) {
            String url = mMessageDetail.getLinkUrl().getUrl();
            if (TextUtils.isEmpty(url)) {
                SmartLog.i(TAG, "getUrl is null");
                return;
            }
            DeepLinkUtil.jumpDeepLink(this, url);
        } else {
            SmartLog.i(TAG, "getLinkUrl is null.");
        }
    }

    /**
     * Bound to the link text. URLUtil.isValidUrl returns false for null and for strings without a
     * recognised scheme; those are only logged. A valid URL opens WebActivity with the title
     * hidden.
     */
    private void openWebPage(View view) {
        String url = mMessageDetail.getLinkUrl().getUrl();
        if (!URLUtil.isValidUrl(url)) {
            SmartLog.i(TAG, "TextUrl is null");
            return;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("show_title", false);
        ActivityUtils.safeStartActivity(this, intent);
    }

    private void closePage(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        statusBarColor = R.color.home_color_FF181818;
        navigationBarColor = R.color.home_color_FF181818;
        setContentView(R.layout.activity_mine_news_detail, R.id.record_refresh_layout);

        // initView must run first, because initData and initEvent use the view fields it assigns.
        initView();
        initObject();
        initData();
        initEvent();
    }
}
