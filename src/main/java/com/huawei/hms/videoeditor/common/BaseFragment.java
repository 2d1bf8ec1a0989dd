/*
 * Base for fragments that size their root view from a height mode chosen by the subclass. onAttach
 * captures the host activity. onCreateView inflates the subclass layout, applies the height picked
 * by setViewLayoutEvent, then runs initView, initObject, initData and initEvent in that order.
 * Most heights are the share of the screen left after a guide area, whose fraction comes from
 * getGuildPercent and depends on screen type and multi-window mode. The public set...Change
 * methods resize the root view again later, and onDetach clears the activity references.
 */
package com.huawei.hms.videoeditor.common;

import com.huawei.hms.videoeditor.ui.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeUtil;

public abstract class BaseFragment extends Fragment {
    /**
     * This mode, like any value not matched in onCreateView, leaves the inflated view's layout
     * parameters untouched.
     */
    public static final int NOMERA_HEIGHT = 0;

    /**
     * 固定高度为: 210dp
     */
    public static final int FIXED_HEIGHT_210 = 1;
    public static final int FIXED_HEIGHT_266 = 2;
    /**
     * 定义高度跟随当前高度
     */
    public static final int DYNAMIC_HEIGHT = 3;
    /**
     * 定义高度
     *
     * @weight 屏幕高度去掉引导区域比例后，再加上30dp
     */
    public static final int USUALLY_HEIGHT = 4;
    /**
     * 定义高度
     *
     * @weight 弹出键盘，屏幕高度去掉引导区域比例后，再加上70dp
     */
    public static final int SHOW_KEYBORD = 5;
    /**
     * 定义高度
     *
     * @weight 屏幕高度的25%
     */
    public static final int RECORD_AUDIO = 6;

    /**
     * 固定高度为: 226dp
     */
    public static final int FIXED_HEIGHT_226 = 7;
    private static final String TAG = "BaseFragment";
    private static final int VIEW_HEIGHT_266 = 266;
    private static final int VIEW_HEIGHT_226 = 226;
    private static final int VIEW_HEIGHT_210 = 210;
    /**
     * Set in onAttach and nulled in onDetach; mActivity and context always refer to the same
     * activity.
     */
    public FragmentActivity mActivity;
    public Context context;
    public View mView;
    /**
     * True between onPause and the next onResume, so callers can tell whether the fragment is
     * currently resumed.
     */
    public boolean isBackground;
    public int statusBarColor = R.color.app_statusBarColor;
    public int navigationBarColor = R.color.app_navigationBarColor;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        this.context = mActivity;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned for the fragment to attach, and the
        // sizing below gives it new layout params.
        mView = inflater.inflate(getContentViewId(), container, false);

        int viewLayoutEvent = setViewLayoutEvent();
        switch (viewLayoutEvent) {
            case FIXED_HEIGHT_210:
                setViewLayoutParams(mView, SizeUtils.dp2Px(mActivity, VIEW_HEIGHT_210));
                break;
            case USUALLY_HEIGHT:
                float screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
                // The panel gets the screen share left by the guide area plus 30dp: with a 2000px
                // screen and a percent of 0.575 that is 850px plus 30dp.
                float defTemplateHeight = 1f - getGuildPercent();
                int templateFragmentHeight = (int) (defTemplateHeight * screenHeight
                        + SizeUtils.dp2Px(mActivity, 30));
                setViewLayoutParams(mView, templateFragmentHeight);
                break;
            case FIXED_HEIGHT_226:
                setViewLayoutParams(mView, SizeUtils.dp2Px(mActivity, VIEW_HEIGHT_226));
                break;
            case FIXED_HEIGHT_266:
                setViewLayoutParams(mView, SizeUtils.dp2Px(mActivity, VIEW_HEIGHT_266));
                break;
            case DYNAMIC_HEIGHT:
                // Unlike the other percent modes, this one starts from the app height rather than
                // the screen height and adds no extra dp.
                float appHeight = ScreenBuilderUtil.getAppHeight(mActivity);
                float defHeight = 1f - getGuildPercent();
                int fragmentHeight = (int) (defHeight * appHeight);
                setViewLayoutParams(mView, fragmentHeight);
                break;
            case SHOW_KEYBORD:
                float surfaceViewHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
                float surfaceViewHeights = 1f - getGuildPercent();
                int surfaceViewHeightss = (int) (surfaceViewHeights * surfaceViewHeight
                        + SizeUtils.dp2Px(mActivity, 70));
                setViewLayoutParams(mView, surfaceViewHeightss);
                break;
            case RECORD_AUDIO:
                // A quarter of the screen height, so 2000px gives 500px.
                int fragmentsHeight = (int) (ScreenBuilderUtil.getScreenHeight(mActivity) * 0.25f);
                setViewLayoutParams(mView, fragmentsHeight);
                break;
            default:
                break;
        }

        // The subclass hooks run after sizing and always in this order, so later hooks see the
        // views set up in initView.
        initView(mView);
        initObject();
        initData();
        initEvent();
        return mView;
    }

    /**
     * 获取百分比重新设置
     *
     * @return 百分比
     */
    private float getPercent() {
        // The guide area is 288dp in pixels. The result keeps the panel at 0.425 of the screen
        // when that share is at least the guide height, and otherwise at exactly the guide height.
        float guildHeight = SizeUtils.dp2Px(288);
        float screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
        float percent = 0;
        if (screenHeight * 0.425 >= guildHeight) {
            percent = 0.575f;
        } else {
            float indexHeight = screenHeight - guildHeight;
            if (indexHeight <= 0) {
                percent = 0;
            } else {
                // Example: a 1000px screen and an 864px guide give (1000-864)/1000 = 0.136, so the
                // panel is 0.864 x 1000 = 864px. A screen no taller than the guide gives 0 and a
                // full-height panel.
                percent = indexHeight / screenHeight;
            }
        }
        return percent;
    }

    private void setViewLayoutParams(View view, int height) {
        // -1 is MATCH_PARENT, so the width fills the parent and only the height is fixed.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, height));
    }

    public float getGuildPercent() {
        // Before attach or after detach this returns 0, which makes every percent-based height the
        // full screen or app height.
        if (mActivity == null) {
            return 0;
        }
        ScreenType screenType = ScreenTypeUtil.getScreenType(mActivity);
        // Large screens leave 0.49 of the height to the panel, multi-window uses the computed
        // split, and all other cases leave 0.425.
        if (screenType == ScreenType.LARGE) {
            return 0.51f;
        } else if (MultiWindowUtil.getIsMultiWindow(mActivity)) {
            return getPercent();
        } else {
            return 0.575f;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackground = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isBackground = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        context = null;
    }

    /**
     * 获取内容View所在的ViewID
     *
     * @return 资源ID
     */
    public abstract int getContentViewId();

    /**
     * 初始化View
     *
     * @param view 整体View
     */
    public abstract void initView(View view);

    /**
     * 初始化对象
     */
    public abstract void initObject();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * Not called anywhere in this class.
     */
    public abstract void initViewModelObserve();

    /**
     * 设置view 布局参数
     *
     * @return 常量
     * @see #FIXED_HEIGHT_210  定义高度为 210dp
     * @see #DYNAMIC_HEIGHT    0.575 或 0.425 高度
     * @see #NOMERA_HEIGHT     没有做任何操作
     * @see #USUALLY_HEIGHT    常规键盘高度
     */
    public abstract int setViewLayoutEvent();

    /**
     * Only logs the current status bar and navigation bar colors.
     */
    public void onBackPressed() {
        SmartLog.d(TAG, "statusBarColor:" + statusBarColor);
        LogUtils.logDebugInt(new StringBuilder().append("navigationBarColor:"), navigationBarColor, TAG);
    }

    /**
     * The Fragment is Valid
     *
     * @return boolean
     */
    public boolean isValidActivity() {
        return ActivityUtils.isValid(mActivity);
    }

    /**
     * 固定高度
     *
     * @weight 假设根 view布局的margin 是其他类型，调用此方法
     */
    public void setUsuallyViewLayoutChange() {
        // Same height as the USUALLY_HEIGHT mode, but set as FrameLayout params, which suits a
        // root view whose parent is a FrameLayout.
        if (mView == null) {
            return;
        }
        float screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
        float height = 1f - getGuildPercent();
        int templateFragmentHeight = (int) (height * screenHeight + SizeUtils.dp2Px(mActivity, 30));
        mView.setLayoutParams(new FrameLayout.LayoutParams(-1, templateFragmentHeight));
    }

    /**
     * 固定高度，键盘的高度
     *
     * @weight SurfaceView 的布局，根view布的局需要设置
     */
    public void setKeyBordViewLayoutChange() {
        if (mView == null) {
            return;
        }
        float screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
        // Uses a fixed 0.425 share plus 70dp instead of getGuildPercent, so screen type and
        // multi-window mode do not change the result, unlike SHOW_KEYBORD in onCreateView.
        float surfaceViewHeight = (int) (screenHeight * 0.425f + SizeUtils.dp2Px(mActivity, 70));
        mView.setLayoutParams(new FrameLayout.LayoutParams(-1, (int) surfaceViewHeight));
    }

    /**
     * @weight float行启用的 View 的高度
     */
    public void setDynamicViewLayoutChange() {
        if (mView == null) {
            return;
        }
        float screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);
        float height = 1f - getGuildPercent();
        // Same formula as DYNAMIC_HEIGHT, except that it starts from the screen height instead of
        // the app height.
        int templateFragmentHeight = (int) (height * screenHeight);
        mView.setLayoutParams(new FrameLayout.LayoutParams(-1, templateFragmentHeight));
    }
}
