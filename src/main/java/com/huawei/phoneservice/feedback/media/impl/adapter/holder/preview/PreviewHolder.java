/*
 * Base for preview pages. bind first runs scaleDisplay, then requests the item's image at a size
 * reduced by a sample factor so the decoded bitmap stays within a memory budget, and hands the
 * bitmap to PreviewImageLoader. The loader shows the bitmap directly, except for WebP and GIF
 * items, which it requests again by path for the view. ViewHolderFactory chooses the subclass and
 * layout from the view type.
 */
package com.huawei.phoneservice.feedback.media.impl.adapter.holder.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.DirectExecutors;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.huawei.hms.videoeditor.apk.support.MediaItem;
import com.huawei.hms.videoeditor.apk.support.ResourceCallback;
import com.huawei.hms.videoeditor.apk.support.ServiceLocator;
import com.huawei.hms.videoeditor.apk.support.StringFormatUtil;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.media.impl.adapter.holder.FeedbackViewHolder;
import com.huawei.phoneservice.feedback.media.impl.wiget.pictureview.PictureView;

import java.util.Locale;
import java.util.Objects;

public abstract class PreviewHolder extends FeedbackViewHolder<MediaItem> {
    public final PictureView previewImage;

    public PreviewHolder(@NonNull View itemView) {
        super(itemView);
        this.previewImage = itemView.findViewById(R.id.preview_image);
    }

    @Override
    public void bind(MediaItem mediaItem) {
        scaleDisplay(mediaItem);
        loadImage(mediaItem);
    }

    public void scaleDisplay(MediaItem mediaItem) {
        // The base version only writes an error-level log line, and VideoPreviewHolder replaces it
        // with a no-op.
        FaqLogger.e("model_medias", "scaleDisplaySize");
    }

    public void loadImage(MediaItem mediaItem) {
        if (previewImage == null) {
            return;
        }
        int width = mediaItem.getWidth();
        int height = mediaItem.getHeight();
        int[] imageSize;
        // When both dimensions are 0, the target size is -1 by -1 and the sample size calculation
        // is skipped.
        if (width == 0 && height == 0) {
            imageSize = new int[] { -1, -1 };
        } else {
            // Odd sides are rounded up to even only for choosing the ratio and the long side, so
            // 1081 counts as 1082; the later divisions use the original width and height.
            int w = width % 2 == 1 ? width + 1 : width;
            int h = height % 2 == 1 ? height + 1 : height;
            int longSide = Math.max(w, h);
            int shortSide = Math.min(w, h);

            // Pick a sample size from the aspect ratio and the long side
            int sampleSize = 1;
            // scale is the short side over the long side, so it lies in 0 to 1, with 1 meaning a
            // square image.
            float scale = shortSide / (float) longSide;
            // Example: 4000x3000 has scale 0.75 and a long side of at least 1664 but under 4990,
            // so the sample is 2. For 8000x6000 the long side is between 4990 and 10240, so the
            // sample is 4. A long side of 12800 gives 12800/1280 = 10.
            if (scale <= 1 && scale > 0.5625) {
                if (longSide < 1664) {
                    // do nothing
                } else if (longSide < 4990) {
                    sampleSize = 2;
                } else if (longSide > 4990 && longSide < 10240) {
                    sampleSize = 4;
                } else {
                    sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
                }
            } else if (scale <= 0.5625 && scale > 0.5) {
                sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
            } else {
                // Example: 1000x4000 has scale 0.25, so 4000 / (1280 / 0.25) = 0.78, which ceil
                // turns into 1.
                sampleSize = Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
            }
            // Double the sample size until the decoded bitmap fits into memory
            long maxMemory = Math.min(Runtime.getRuntime().totalMemory(), 100 * 1024 * 1024);
            while (true) {
                // Each pixel is counted as 4 bytes, against a budget of the smaller of the current
                // heap size and 100 MiB. With a sample of 4, 8000x6000 needs 2000*1500*4 =
                // 12,000,000 bytes.
                long heapBytes = (width / sampleSize) * (height / sampleSize) * 4;
                if (heapBytes <= maxMemory) {
                    break;
                }
                sampleSize *= 2;
            }
            // Example: 4000x3000 at sample 2 requests 2000x1500.
            imageSize = new int[] { width / sampleSize, height / sampleSize };
        }
        CompatUtils compatUtils = ServiceLocator.instance.compatUtils;
        Context context = previewImage.getContext();
        String path = mediaItem.getPath();
        int targetWidth = imageSize[0];
        int targetHeight = imageSize[1];
        // The loader holds this view and this bind's item, and the result callback reads the path
        // and MIME type from that item.
        PreviewImageLoader imageLoader = new PreviewImageLoader(previewImage, mediaItem);
        // Throws NullPointerException before any request when the service locator has no
        // compatUtils.
        Objects.requireNonNull(compatUtils);
        if (AsyncTaskRunner.isValidContext(context)) {
            // Nothing is requested unless isValidContext accepts the context. The override size is
            // the computed target, which is -1 by -1 when the dimensions were unknown.
            RequestBuilder request = (RequestBuilder) com.bumptech.glide.a.c(context).c(context).b()
                    .l(path).override(targetWidth, targetHeight);
            // The decoded bitmap reaches PreviewImageLoader through Target on
            // DIRECT_EXECUTOR.
            request.h(new Target(imageLoader), null, request, DirectExecutors.DIRECT_EXECUTOR);
        }
    }

    /**
     * View type 1 gives an image page and 2 a video page. Any other value gives a plain page from
     * the default layout with empty onShow and onHide.
     */
    public static final class ViewHolderFactory {
        public static PreviewHolder create(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = null;
            switch (viewType) {
                case 1:
                    // attachToRoot is false because RecyclerView adds item views itself; the
                    // parent only supplies layout params.
                    itemView = inflater.inflate(R.layout.feedback_sdk_preview_image, viewGroup,
                            false);
                    return new ImagePreviewHolder(itemView);
                case 2:
                    itemView = inflater.inflate(R.layout.feedback_sdk_preview_video, viewGroup,
                            false);
                    return new VideoPreviewHolder(itemView);
                default:
                    itemView = inflater.inflate(R.layout.feedback_sdk_preview_default, viewGroup,
                            false);
                    return new PreviewHolder(itemView) {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHide() {

                        }
                    };
            }
        }
    }

    /**
     * Receives the downsampled bitmap for one item and decides whether to show it or to request
     * the file again by path.
     */
    public static final class PreviewImageLoader implements ResourceCallback<Bitmap> {
        public final ImageView imageView;
        public final MediaItem media;

        public PreviewImageLoader(ImageView imageView, MediaItem media) {
            this.imageView = imageView;
            this.media = media;
        }

        @Override
        public void onResourceReady(Bitmap resource) {
            final String path = media.getPath();
            // A null bitmap leaves the view unchanged.
            if (resource == null) {
                return;
            }
            // WebP is detected by MIME type or a ".webp" path ending, and GIF by a ".gif" ending
            // or StringFormatUtil.isGifMime. The path and WebP MIME checks ignore case.
            boolean isWebp = "image/webp".equalsIgnoreCase(media.getMimeType())
                    || path.toLowerCase(Locale.getDefault()).endsWith(".webp");
            boolean isGif = path.toLowerCase(Locale.getDefault()).endsWith(".gif")
                    || StringFormatUtil.isGifMime(media.getMimeType());
            if (isWebp || isGif) {
                // For these formats the decoded bitmap is not shown. A second request for the same
                // path is made, fit-centered, with the disabled-picture drawable on error, and the
                // image view is passed to it.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                CompatUtils compatUtils = ServiceLocator.instance.compatUtils;
                Objects.requireNonNull(compatUtils);
                if (AsyncTaskRunner.isValidContext(imageView.getContext())) {
                    ((RequestBuilder) com.bumptech.glide.a.g(imageView.getContext()).j(path)
                            .error(R.drawable.feedback_icon_picture_disable)).i(imageView);
                }
            } else {
                // Other formats show the already decoded, downsampled bitmap as it is.
                imageView.setImageBitmap(resource);
            }
        }
    }
}
