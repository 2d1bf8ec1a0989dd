/*
 * Binds one tutorial card in a multi-column grid: thumbnail, title, duration, study count and
 * description. The constructor derives a column width and a max height from the screen size and
 * span count. convert uses the column width and the picture's "w*h" aspect ratio to size the image
 * view and the Glide request. isForViewType picks items whose type is 1, and a click reports the
 * bound position to the listener.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean.TutorialsPageData;
import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class TutorialsItemView implements ItemViewDelegate<TutorialsDelegate> {
    private static final String TAG = "TutorialsItemView";

    /**
     * Width in pixels that every thumbnail is decoded at, and the base for the decoded height.
     */
    private static final int IMG_SHOW_WIDTH = 512;

    private final Context mContextTutorial;

    /**
     * Per-column height budget, fixed at construction; convert compares it with the computed image
     * height to choose between the two Glide requests.
     */
    private final int maxHeight;

    /**
     * Column width in pixels; convert uses it as the image height for a square image, or scales it
     * by the aspect ratio.
     */
    private int mImageViewTutorialMaxWidth;

    private int mSpanCount;

    private OnItemClickListener mOnItemClickListener;

    public TutorialsItemView(Context context, int spanCount, OnItemClickListener onItemClickListener) {
        mContextTutorial = context;
        mSpanCount = spanCount;
        mOnItemClickListener = onItemClickListener;
        // A span count of zero or less is clamped to 1 so the divisions below cannot divide by
        // zero.
        if (mSpanCount <= 0) {
            mSpanCount = 1;
        }
        // Column width is screen width minus 32dp and 8dp per span, divided by spans. For
        // example, with 32dp as 96px, 8dp as 24px, a 1080px screen and 2 spans: (1080-96-48)/2 =
        // 468.
        mImageViewTutorialMaxWidth = (ScreenBuilderUtil.getScreenRealWidth(context) - SizeUtils.dp2Px(context, 32)
            - SizeUtils.dp2Px(context, 8) * (mSpanCount)) / mSpanCount;

        // Example with a 2340px screen height, 32dp as 96px, 8dp as 24px and 2 spans:
        // (2340-96+24)/2 = 1134.
        maxHeight = (ScreenBuilderUtil.getScreenHeight(context) - SizeUtils.dp2Px(context, 32)
            + SizeUtils.dp2Px(context, 8) * (mSpanCount - 1)) / mSpanCount;
    }

    /**
     * Recomputes only the column width from the current real screen width, the span count and the
     * dp margins; maxHeight is final and keeps its constructor value.
     */
    @Override
    public void refreshWidthAndHeight() {
        if (mSpanCount <= 0) {
            mSpanCount = 1;
        }
        mImageViewTutorialMaxWidth = (ScreenBuilderUtil.getScreenRealWidth(mContextTutorial)
            - SizeUtils.dp2Px(mContextTutorial, 32) + SizeUtils.dp2Px(mContextTutorial, 8) * (mSpanCount))
            / mSpanCount;
    }

    /**
     * Items that are not TutorialsPageData, or that have no Tutorials, return early and leave the
     * recycled views unchanged.
     */
    @Override
    public void convert(RViewHolder viewHolder, TutorialsDelegate data, int viewType, int postion) {
        if (!(data instanceof TutorialsPageData)) {
            return;
        }
        TutorialsPageData tutorialsPageData = (TutorialsPageData) data;
        Tutorials tutorial = tutorialsPageData.getData();
        if (tutorial == null) {
            return;
        }
        Picture picture = tutorial.getPicture(1);
        // A missing picture is only logged; binding continues and Glide receives a null model, so
        // the error background is shown.
        if (picture == null) {
            SmartLog.e(TAG, "picture is null");
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) viewHolder.getView(R.id.content_layout);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.imageView);
        TextView textName = (TextView) viewHolder.getView(R.id.tv_name);
        TextView textDuration = (TextView) viewHolder.getView(R.id.tv_duration);
        TextView textUse = (TextView) viewHolder.getView(R.id.tv_use);
        TextView textDes = (TextView) viewHolder.getView(R.id.tv_desc);

        // Defaults when there is no usable aspect ratio: a square image view one column wide,
        // decoded at 512x512.
        int width = mImageViewTutorialMaxWidth;
        int height = IMG_SHOW_WIDTH;
        try {
            if (picture != null && !TextUtils.isEmpty(picture.getAspectRatio())) {
                String[] size = picture.getAspectRatio().split("\\*");
                if (size.length != 2) {
                    SmartLog.e(TAG, "aspectRatio value Illegal");
                } else {
                    String strWidth = size[0];
                    String strHeight = size[1];
                    int rWidth = Integer.parseInt(strWidth.trim());
                    int rHeight = Integer.parseInt(strHeight.trim());
                    // The aspect ratio reads "w*h". For "16*9" and a 468px column: view height
                    // 9*468/16 = 263 and decode height 9*512/16 = 288. The variable width holds
                    // the view height.
                    width = rHeight * mImageViewTutorialMaxWidth / rWidth;
                    height = rHeight * IMG_SHOW_WIDTH / rWidth;
                    SmartLog.d(TAG, "width:" + rWidth + "<=>" + mImageViewTutorialMaxWidth);
                    SmartLog.d(TAG, "height:" + rHeight + "<=>" + width);
                }
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "size is Invalid params");
        }
        // Reassigning the layout's own params requests a new layout pass for the recycled card.
        constraintLayout.setLayoutParams(constraintLayout.getLayoutParams());
        // Full width, with the computed height; the three constraints use 0, the parent id, to pin
        // the image to the parent's start, end and top.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, width);
        layoutParams.startToStart = 0;
        layoutParams.endToEnd = 0;
        layoutParams.topToTop = 0;
        imageView.setLayoutParams(layoutParams);

        // Both branches decode at 512 by the computed height, center-crop with 8dp rounded corners
        // and cache the transformed resource. Only the else branch, where the image is shorter
        // than maxHeight, sets a placeholder.
        if (maxHeight <= width) {
            Glide.with(mContextTutorial)
                .load(picture == null ? null : picture.getUrl())
                .override(IMG_SHOW_WIDTH, height)
                .apply(new RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(mContextTutorial, 8)))))
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
        } else {
            Glide.with(mContextTutorial)
                .load(picture == null ? null : picture.getUrl())
                .override(IMG_SHOW_WIDTH, height)
                .placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(new RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(mContextTutorial, 8)))))
                .into(imageView);
        }

        textName.setText(tutorial.getTitle());
        Drawable goodDrawable = ContextCompat.getDrawable(mContextTutorial, R.drawable.icon_moban_time);
        if (goodDrawable != null) {
            goodDrawable.setBounds(0, 0, SizeUtils.dp2Px(mContextTutorial, 12),
                SizeUtils.dp2Px(mContextTutorial, 12));
        }
        textDuration.setCompoundDrawables(goodDrawable, null, null, null);
        // The duration is in seconds and is scaled to milliseconds for the formatter; the leading
        // space separates the text from the clock icon set above.
        textDuration.setText(
            String.format(" %s", TimeUtils.makeTimeString(mContextTutorial, tutorial.getDuration() * 1000L)));
        // The display string comes from NumUtils, while the plural form is chosen from the raw
        // visit count.
        String countToCN = NumUtils.parseNumToCN(tutorial.getVisits());
        textUse.setText(ResUtils.getResources().getQuantityString(R.plurals.count_studys,
            tutorial.getVisits(), countToCN));
        textDes.setText(tutorial.getDescription());

        // Accessibility description: title, then the total duration in seconds, then the formatted
        // visit count, joined by commas.
        viewHolder.itemView.setContentDescription(tutorial.getTitle() + "," + ResUtils.getResources().getString(
            R.string.total) + ResUtils.getResources().getQuantityString(R.plurals.seconds_talkback,
            (int) tutorial.getDuration(), (int) tutorial.getDuration()) + "," + ResUtils.getResources()
            .getQuantityString(R.plurals.total_use, tutorial.getVisits(), countToCN));
        // The click handler reports the position passed to this convert call, not one looked up at
        // click time.
        viewHolder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(postion);
            }
        }));
    }

    /**
     * Matches items whose type is 1, such as TutorialsPageData.
     */
    @Override
    public boolean isForViewType(TutorialsDelegate tutorialsDelegate, int position) {
        return tutorialsDelegate.getItemType() == 1;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_tutorials_pager_item;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callback for card taps, receiving the adapter position the card was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
