package com.huawei.hms.videoeditor.ui.common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerDelegate;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IBindAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IHiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.indicator.HiCircleIndicator;

import java.util.List;

/**
 * A paged banner: pages from a layout bound by an IBindAdapter, optional looping and automatic
 * turning every interval, an optional dot indicator, and bannerNum pages side by side on wide
 * screens. Listeners hear positions in the data.
 */
public class HiBanner extends FrameLayout implements IHiBanner {
    private static final int DEFAULT_INTERVAL_TIME = 5000;

    private final ViewPager mViewPager;

    private final HiBannerAdapter mAdapter;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getCount()) {
                next = mAdapter.getFirstItem();
            }
            mViewPager.setCurrentItem(next, true);
            mHandler.postDelayed(this, mIntervalTime);
        }
    };

    private boolean mAutoPlay;

    private int mIntervalTime = DEFAULT_INTERVAL_TIME;

    private HiCircleIndicator mHiIndicator;

    private HiBannerDelegate.OnPageChangeListener mOnPageChangeListener;

    public HiBanner(@NonNull Context context) {
        this(context, null);
    }

    public HiBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAdapter = new HiBannerAdapter(context);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null && mAdapter.getRealCount() > 0) {
                    mOnPageChangeListener.onPageScrolled(mAdapter.getRealPosition(position), positionOffset,
                        positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = mAdapter.getRealPosition(position);
                if (mHiIndicator != null) {
                    mHiIndicator.onPointChange(realPosition, mAdapter.getRealCount());
                }
                if (mOnPageChangeListener != null && mAdapter.getRealCount() > 0) {
                    mOnPageChangeListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(int layoutResId, @NonNull List<? extends HiBannerMo> models) {
        mAdapter.setBannerData(layoutResId, models);
        resetPages();
    }

    public void updateBannerData(@NonNull List<? extends HiBannerMo> models) {
        mAdapter.setBannerData(models);
        resetPages();
    }

    public void setBindAdapter(IBindAdapter bindAdapter) {
        mAdapter.setBindAdapter(bindAdapter);
    }

    public void setOnBannerClickListener(IHiBanner.OnBannerClickListener onBannerClickListener) {
        mAdapter.setOnBannerClickListener(onBannerClickListener);
    }

    public void setOnPageChangeListener(HiBannerDelegate.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            stopPlay();
        }
    }

    public void setLoop(boolean loop) {
        mAdapter.setLoop(loop);
    }

    public void setIntervalTime(int intervalTime) {
        if (intervalTime > 0) {
            mIntervalTime = intervalTime;
        }
    }

    /**
     * Shows the given indicator over the bottom of the banner; null shows none.
     */
    public void setHiIndicator(HiCircleIndicator hiIndicator) {
        if (mHiIndicator != null) {
            removeView(mHiIndicator);
        }
        mHiIndicator = hiIndicator;
        if (hiIndicator == null) {
            return;
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(hiIndicator, params);
        hiIndicator.onInflate(mAdapter.getRealCount());
    }

    /**
     * How many pages show side by side.
     */
    public void updateBannerNum(int bannerNum) {
        mAdapter.setBannerNum(bannerNum);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts turning the pages if auto play is on.
     */
    public void startPlay() {
        stopPlay();
        if (mAutoPlay && mAdapter.getRealCount() > 1) {
            mHandler.postDelayed(mAutoPlayRunnable, mIntervalTime);
        }
    }

    public void onResume(Context context) {
        startPlay();
    }

    public void onStop() {
        stopPlay();
    }

    private void stopPlay() {
        mHandler.removeCallbacks(mAutoPlayRunnable);
    }

    private void resetPages() {
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mAdapter.getFirstItem(), false);
        if (mHiIndicator != null) {
            mHiIndicator.onInflate(mAdapter.getRealCount());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }
}
