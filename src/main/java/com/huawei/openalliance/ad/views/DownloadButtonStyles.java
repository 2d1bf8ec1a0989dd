/*
 * Loads three download-button looks from resources once, at construction. Each look is a drawable
 * plus a text color. For a given AppStatus, the class picks one look by the enum's ordinal. Only
 * the processing drawable goes through getDrawable, which mirrors it when the default locale is
 * right-to-left. The accessors hand out the same shared ButtonStyle objects on every call.
 */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.ads.nativead.R;
import com.huawei.hms.videoeditor.apk.support.AppStatus;

import java.util.Locale;

public class DownloadButtonStyles {
    public ButtonStyle installingStyle;
    public ButtonStyle normalStyle;
    public ButtonStyle processingStyle;

    /**
     * A mutable pair of background drawable and text color. The fields are public, so any holder
     * of a shared instance can change them, and every later caller of the accessors will see the
     * change.
     */
    public static final class ButtonStyle {
        public Drawable drawable;
        public int textColor;
    }

    public DownloadButtonStyles(Context context) {
        this.normalStyle = new ButtonStyle();
        this.processingStyle = new ButtonStyle();
        this.installingStyle = new ButtonStyle();
        this.normalStyle.drawable = context.getResources().getDrawable(R.drawable.hiad_app_down_btn_normal);
        this.normalStyle.textColor = context.getResources().getColor(R.color.hiad_down_normal_text);
        this.processingStyle.drawable = getDrawable(context, R.drawable.hiad_app_down_btn_processing);
        this.processingStyle.textColor = context.getResources().getColor(R.color.hiad_app_down_processing_text);
        this.installingStyle.drawable = context.getResources().getDrawable(R.drawable.hiad_app_down_btn_installing);
        this.installingStyle.textColor = context.getResources().getColor(R.color.hiad_app_down_installing_text);
    }

    public Drawable getDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // The locale is read when the drawable is loaded, so a later locale change does not
        // affect it.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            drawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        return drawable;
    }

    public ButtonStyle getNormalStyle() {
        return this.normalStyle;
    }

    public ButtonStyle getStyle(Context context, AppStatus status) {
        int ordinal = status.ordinal();
        // Ordinals 3 and 4 give processing, 8 gives installing, and any other ordinal falls
        // through to normal. For example, ordinal 5 fails both tests and returns normalStyle. A
        // null status throws NullPointerException at the ordinal call.
        if (ordinal == 3 || ordinal == 4) {
            return this.processingStyle;
        }
        if (ordinal != 8) {
            return getNormalStyle();
        }
        return this.installingStyle;
    }

    public ButtonStyle getProcessingStyle() {
        return this.processingStyle;
    }
}
