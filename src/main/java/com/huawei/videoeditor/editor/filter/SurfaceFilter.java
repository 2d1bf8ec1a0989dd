/*
 * Pairs one FilterInfo entry with its IFilter and a preview bitmap, resolving the localized
 * display name when it is constructed. It keeps the context so the lookup-table image can be
 * loaded later, on demand.
 */
package com.huawei.videoeditor.editor.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.gles.glutils.BitmapLoader;

public class SurfaceFilter {
    private String mFilterName;

    private IFilter mFilter;

    private Bitmap mBitmap;
    private String mLUTBitmapPath;
    private Context mContext;
    private FilterInfo mFilterInfo;


    public SurfaceFilter(FilterInfo filterInfo, IFilter filter, Bitmap bitmap, Context context) {
        this.mContext = context;
        this.mFilterInfo = filterInfo;
        this.mFilterName = mContext.getString(mFilterInfo.filterName);
        this.mFilter = filter;
        this.mBitmap = bitmap;
        // Without an IFilter the LUT path stays null, and that null is what getLUTBitmap passes to
        // the loader.
        if(mFilter != null) {
            mLUTBitmapPath = mFilter.getFilter();
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public IFilter getFilter() {
        return mFilter;
    }

    public String getFilterName() {
        return mFilterName;
    }

    /**
     * Loads the image again through a new BitmapLoader on every call; nothing is cached.
     */
    public Bitmap getLUTBitmap(){
        Bitmap lutBitmap;
        BitmapLoader bitmapLoader= new BitmapLoader();
        lutBitmap = bitmapLoader.getPicture(mContext,mLUTBitmapPath);
        return lutBitmap;
    }
}
