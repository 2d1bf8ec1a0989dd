package com.huawei.hms.videoeditor.ui.common.view.banner.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner, each inflated from one layout. When it loops it reports many pages and maps
 * each to position % size of the data; bannerNum pages share the width at once.
 */
public class HiBannerAdapter extends PagerAdapter {
    private static final int LOOP_COUNT = 10000;

    private final Context mContext;

    private final List<HiBannerMo> mBannerMos = new ArrayList<>();

    private int mLayoutResId;

    private boolean mIsLoop;

    private int mBannerNum = 1;

    private IBindAdapter mBindAdapter;

    private IHiBanner.OnBannerClickListener mOnBannerClickListener;

    public HiBannerAdapter(Context context) {
        mContext = context;
    }

    public void setBannerData(int layoutResId, List<? extends HiBannerMo> bannerMos) {
        mLayoutResId = layoutResId;
        setBannerData(bannerMos);
    }

    public void setBannerData(List<? extends HiBannerMo> bannerMos) {
        mBannerMos.clear();
        if (bannerMos != null) {
            mBannerMos.addAll(bannerMos);
        }
        notifyDataSetChanged();
    }

    public void setLoop(boolean loop) {
        mIsLoop = loop;
    }

    public void setBannerNum(int bannerNum) {
        mBannerNum = Math.max(1, bannerNum);
    }

    public void setBindAdapter(IBindAdapter bindAdapter) {
        mBindAdapter = bindAdapter;
    }

    public void setOnBannerClickListener(IHiBanner.OnBannerClickListener onBannerClickListener) {
        mOnBannerClickListener = onBannerClickListener;
    }

    public int getRealCount() {
        return mBannerMos.size();
    }

    /**
     * The first page to show: a multiple of the data size in the middle when looping, else 0.
     */
    public int getFirstItem() {
        int realCount = getRealCount();
        return mIsLoop && realCount > 0 ? (LOOP_COUNT / 2) - (LOOP_COUNT / 2) % realCount : 0;
    }

    public int getRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return mIsLoop && getRealCount() > 0 ? LOOP_COUNT : getRealCount();
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0F / mBannerNum;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutResId, container, false);
        HiBannerViewHolder viewHolder = new HiBannerViewHolder(itemView);
        HiBannerMo bannerMo = mBannerMos.get(realPosition);
        itemView.setOnClickListener(v -> {
            if (mOnBannerClickListener != null) {
                mOnBannerClickListener.onBannerClick(viewHolder, bannerMo, realPosition);
            }
        });
        if (mBindAdapter != null) {
            mBindAdapter.onBind(viewHolder, bannerMo, realPosition);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * One page's view, with its looked-up child views cached.
     */
    public static class HiBannerViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public final View itemView;

        public HiBannerViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
