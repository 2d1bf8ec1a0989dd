/*
 * Builds views that show an HMS native ad in three layouts: a clip banner, a template page card
 * with title and description, and a floating image-only view. Each method inflates a layout, gives
 * the ad's media content to a MediaView, and registers that MediaView on the NativeView as both
 * the media view and the call-to-action view. The ad itself is handed to the NativeView last. What
 * is returned is the NativeView found by id inside the inflated layout. All methods are static and
 * share no state.
 */
package com.huawei.hms.videoeditor.ui.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.openalliance.ad.views.RoundLinearLayout;

public class AdsViewFactory {

    private static final String TAG = "AdsViewFactory";

    /**
     * The height is in pixels and sizes the whole inflated layout. The parent only supplies
     * inflation parameters, because attachToRoot is false and the view is not added to it.
     */
    public static View createClipBannerAdView(NativeAd nativeAd, Context context, ViewGroup parent,int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.ads_banner_item_layout, parent, false);
        // Matches the parent's width and fixes the height to the caller's value, replacing
        // whatever the XML root declared.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        inflate.setLayoutParams(layoutParams);
        NativeView nativeView = inflate.findViewById(R.id.template_page_ads_view);
        RoundLinearLayout roundLinearLayout = inflate.findViewById(R.id.ad_media_layout);
        // Sets 16dp rounded corners on the media container, converted to pixels for the current
        // screen density.
        roundLinearLayout.setRectCornerRadius(SizeUtils.dp2Px(context,16));
        MediaView mediaView = inflate.findViewById(R.id.ad_media);
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        nativeView.setMediaView(mediaView);
        // Making the media view the call-to-action view means a tap anywhere on the image triggers
        // the ad's action.
        nativeView.setCallToActionView(mediaView);
        // The ad is bound only after its media and click views are registered on the NativeView.
        nativeView.setNativeAd(nativeAd);
        return nativeView;
    }

    public static View createTemplatePageAdView(NativeAd nativeAd, Context context, ViewGroup parent, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.template_page_native_ads, parent, false);
        RoundLinearLayout roundLinearLayout = inflate.findViewById(R.id.ad_media_layout);
        roundLinearLayout.setRectCornerRadius(SizeUtils.dp2Px(context, 8));
        NativeView nativeView = inflate.findViewById(R.id.template_page_ads_view);
        MediaView mediaView = inflate.findViewById(R.id.ad_media);
        // Here the height applies to the media view alone, not to the whole card as in the banner.
        mediaView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        nativeView.setMediaView(mediaView);
        nativeView.setCallToActionView(mediaView);
        nativeView.setNativeAd(nativeAd);

        // Title and description come straight from the ad, next to the media.
        TextView tvTitle =  inflate.findViewById(R.id.tv_name);
        TextView tvDesc =  inflate.findViewById(R.id.tv_desc);
        tvTitle.setText(nativeAd.getTitle());
        tvDesc.setText(nativeAd.getDescription());
        return nativeView;
    }

    public static View createTemplateFloatAdView(NativeAd nativeAd, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the XML root's layout params are dropped and the caller
        // must size the view.
        View inflate = inflater.inflate(R.layout.ads_native_image_only, null);
        NativeView nativeView = inflate.findViewById(R.id.native_image_only_view);
        nativeView.setMediaView(inflate.findViewById(R.id.ad_media));
        nativeView.setCallToActionView(inflate.findViewById(R.id.ad_media));
        // Goes through the NativeView's getter, which returns the media view registered two lines
        // above.
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        nativeView.setNativeAd(nativeAd);
        return nativeView;
    }
}
