/*
 * Binds one cell of the media picker grid. The cell is a thumbnail tinted to show whether the item
 * is disabled, selected or plain, plus a check badge that shows the item's selection number.
 * Clicks on the badge area go to the holder's listener with the current adapter position. Settings
 * come from the shared default MediaConfigs read at construction, and bind does nothing while that
 * reference is null.
 */
package com.huawei.phoneservice.feedback.media.impl.adapter.holder.media;

import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.ConfigLocator;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.apk.support.ListenerHolder;
import com.huawei.hms.videoeditor.apk.support.MediaItem;
import com.huawei.hms.videoeditor.apk.support.ServiceLocator;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.media.impl.MediaConfigs;
import com.huawei.phoneservice.feedback.media.impl.adapter.holder.FeedbackViewHolder;

import java.util.Objects;

public class MediaItemHolder extends FeedbackViewHolder<MediaItem> {
    public final ImageView imageView;
    public final TextView checkText;
    public final LinearLayout checkHost;

    /**
     * Three tints, one per item state, built once per holder from color resources. SRC_ATOP blends
     * them only over pixels the image already draws.
     */
    private final ColorFilter selectedFilter;
    private final ColorFilter normalFilter;
    private final ColorFilter disabledFilter;

    public MediaConfigs mediaConfigs;

    public MediaItemHolder(@NonNull View view) {
        super(view);
        this.imageView = view.findViewById(R.id.iv_picture);
        this.checkText = view.findViewById(R.id.tv_check);
        this.checkHost = view.findViewById(R.id.ll_check_host);

        normalFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(ContextCompat.getColor(view.getContext(),
                                R.color.feedback_sdk_color_20000000),
                        BlendModeCompat.SRC_ATOP);
        selectedFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(ContextCompat.getColor(view.getContext(),
                                R.color.feedback_sdk_color_80000000),
                        BlendModeCompat.SRC_ATOP);
        disabledFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(ContextCompat.getColor(view.getContext(),
                                R.color.feedback_sdk_color_99CCCCCC),
                        BlendModeCompat.SRC_ATOP);

        // Read once here, so if the shared defaults are null at construction, every bind returns
        // early unless this public field is assigned later.
        this.mediaConfigs = ConfigLocator.instance.defaultConfigs;
    }

    /**
     * The badge click reads the listener through this accessor, so setClickListener must be called
     * before the badge can be tapped.
     */
    public static ListenerHolder getClickListener(MediaItemHolder holder) {
        return holder.clickListener;
    }

    @Override
    public void bind(MediaItem mediaItem) {
        if (mediaConfigs == null) {
            return;
        }
        updateImage(mediaItem);
        // The selected state drives the checkbox selector background set below.
        checkText.setSelected(mediaItem.selected);
        checkHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it stays correct
                // after items above this one are inserted or removed.
                getClickListener(MediaItemHolder.this).listener.onSelectorClick(view,
                        MediaItemHolder.this.getAdapterPosition());
            }
        });
        checkText.setBackgroundResource(R.drawable.feedback_sdk_checkbox_selector);
        // Only a positive selectNumber is shown; for example, the third pick shows "3", and 0 or
        // below leaves the badge blank.
        checkText.setText(mediaItem.selectNumber > 0 ? String.valueOf(mediaItem.selectNumber) : "");
    }

    @Override
    public void onShow() {
        // ignore
    }

    @Override
    public void onHide() {
        // ignore
    }

    public void updateImage(MediaItem mediaItem) {
        if (imageView == null) {
            return;
        }
        // Disabled takes priority: an item that is both disabled and selected gets the disabled
        // tint.
        ColorFilter colorFilter = !mediaItem.enabled
                ? disabledFilter : (mediaItem.selected ? selectedFilter : normalFilter);
        imageView.setColorFilter(colorFilter);

        CompatUtils compatUtils = ServiceLocator.instance.compatUtils;
        String path = mediaItem.getPath();
        // Throws NullPointerException before any load starts when the service locator has no
        // compatUtils.
        Objects.requireNonNull(compatUtils);
        // A request is built only for a context that isValidContext accepts. It is sized 200 by
        // 200, center-cropped, and falls back to the disabled-picture drawable on error.
        if (AsyncTaskRunner.isValidContext(imageView.getContext())) {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.a
                    .g(imageView.getContext()).j(path).override(200, 200)).centerCrop())
                    .error(R.drawable.feedback_icon_picture_disable)).i(imageView);
        }
    }
}
