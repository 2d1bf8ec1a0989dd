/*
 * Banner model that hands a banner info record from the banner list response to its HiBannerMo
 * base and also holds one image bitmap, read and written through the path-named accessors or the
 * public field directly.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp;

public class BannerPath extends HiBannerMo {
    public Bitmap mBitmap;

    public BannerPath(BannerListResp.BannerInfo bannerInfo) {
        super(bannerInfo);
    }

    /**
     * obtain bitmap
     *
     * @return bitmap
     */
    public Bitmap getBitmapPath() {
        return mBitmap;
    }

    /**
     * set bitmap
     *
     * @param bitmapPath bitmap
     */
    public void setBitmapPath(Bitmap bitmapPath) {
        this.mBitmap = bitmapPath;
    }

    @Override
    public String toString() {
        // Prints only the bitmap and none of the inherited banner data.
        return "BannerPath{" + "mBitmap=" + mBitmap + '}';
    }
}
