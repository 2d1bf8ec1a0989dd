/*
 * Static helpers for banners and the app bar that holds them. handleBannerClick routes a tapped
 * banner by its show type to the template detail screen, the tutorial detail screen or
 * WebActivity. It first checks any deeplink against a fixed scheme, host, path and code parameter.
 * initHiBannerTrack and removeHiBanner keep at most one HiBannerTrack per fragment type in a
 * shared static map; the tracker's visibility callbacks log show events and update the
 * BannerDotManager. setAppBarEnable expands or collapses the app bar and its child.
 */
package com.huawei.hms.videoeditor.ui.template.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.appbar.AppBarLayout;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.ads.agd.HiBannerTrack;
import com.huawei.hms.videoeditor.ui.common.view.banner.HiBanner;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.template.BannerDotManager;
import com.huawei.hms.videoeditor.ui.template.TemplateDotManager;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateNewDetailActivity;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerData;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.datainfo.bean.BannerJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AppBarLayoutUtils
 *
 */
public class AppBarLayoutUtils {
    /**
     * CLIP_FRAGMENT = 1
     */
    public static final int CLIP_FRAGMENT = 1;
    /**
     * TUTORIALS_FRAGMENT = 2
     */
    public static final int TUTORIALS_FRAGMENT = 2;
    /**
     * TEMPLATE_FRAGMENT = 3
     */
    public static final int TEMPLATE_FRAGMENT = 3;

    private static final String SCHEME = "petalclip";
    private static final String HOST = "videoeditor.example";
    private static final String CODE_KEY = "code";
    private static final String TEMPLATE_DETAIL_PATH = "/templateDetail";
    private static final String TUTORIALS_DETAIL_PATH = "/tutorialDetail";
    private static final String TAG = "AppBarLayoutUtils";
    /**
     * Maps the decimal string of a fragment type to its tracker, e.g. "3" for TEMPLATE_FRAGMENT;
     * it is static, so every caller shares it.
     */
    private static final Map<String, HiBannerTrack> BANNER_TRACK_MAP = new ConcurrentHashMap<>();
    /**
     * Number of consecutive banners, starting at the visible position, that get a show event on
     * each visibility callback. It starts at 1 and changes only through setShowBannerNum.
     */
    private static int showBannerNum = 1;

    /**
     * 处理banner 点击事件
     *
     * @param context  上下文
     * @param bannerInfo banner信息
     */

    public static void handleBannerClick(Context context, BannerListResp.BannerInfo bannerInfo) {
        // Returns before any routing when there is no context or no URL. bannerInfo itself must be
        // non-null, because getUrl is called on it here.
        if (context == null || StringUtil.isEmpty(bannerInfo.getUrl())) {
            SmartLog.e(TAG, "url is null");
            return;
        }
        String bannerUrl = bannerInfo.getUrl();
        int isThirdPart = bannerInfo.getIsThirdPart();
        int showType = bannerInfo.getShowType();
        // Show type 1 accepts only a valid deeplink; anything else is logged and nothing is
        // opened.
        if (showType == 1) {
            String code = null;
            Uri uri = Uri.parse(bannerUrl);
            // getQueryParameter throws on non-hierarchical URIs such as opaque ones. code then
            // stays null and the check below rejects the link.
            try {
                code = uri.getQueryParameter(CODE_KEY);
            } catch (RuntimeException e) {
                SmartLog.w(TAG, "getQueryParameter error");
            }
            // A link passes only if the scheme equals SCHEME, the host returned by
            // StringUtil.getUriHost equals HOST, and both the path and the code parameter are
            // non-empty.
            if (!SCHEME.equals(uri.getScheme()) || !StringUtil.getUriHost(uri.toString()).equals(HOST) || StringUtil.isEmpty(uri.getPath())
                    || StringUtil.isEmpty(code)) {
                SmartLog.e(TAG, "deeplink url unValid");
                return;
            }
            // Only the two known paths start a screen; any other valid path falls through and
            // nothing happens.
            if (uri.getPath().equals(TEMPLATE_DETAIL_PATH)) {
                SafeIntent intent = new SafeIntent(new Intent(context, TemplateNewDetailActivity.class));
                intent.putExtra("templateId", code);
                intent.putExtra("template_deep_jump_flag", true);
                intent.putExtra("template_from", "template_banner");
                // Records the source in TemplateDotManager as well as on the intent. The fallback
                // branch for other show types sets neither.
                TemplateDotManager.setTemplateFrom("template_banner");
                // When PadUtil.isHwMagic returns true, an already running detail activity is
                // brought to the front instead of being stacked again.
                if (PadUtil.isHwMagic(context)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                context.startActivity(intent);
            } else if (uri.getPath().equals(TUTORIALS_DETAIL_PATH)) {
                // The tutorial screen is named by a string class name, so a rename there is not
                // caught at compile time. It shows up only as ActivityNotFoundException, which is
                // caught and logged.
                try { //Do not modify the class name of the called item.
                    Intent classIntent = new Intent();
                    classIntent.setClassName(context, "com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity");
                    SafeIntent intent = new SafeIntent(classIntent);
                    intent.putExtra("TUTORIALSID", code);
                    intent.putExtra("TUTORIALS_STATUS", 3);
                    intent.putExtra("TUTORIALS_AUDIT_STATUS", 3);
                    intent.putExtra("tutorial_deep_jump_flag", true);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SmartLog.e(TAG, "tutorialDetail activity not found");
                }
            }
        } else if (bannerInfo.getShowType() == 2) {
            Intent intent = new Intent(context, WebActivity.class);
            SafeIntent safeIntent = new SafeIntent(intent);
            safeIntent.putExtra("url", bannerUrl);
            safeIntent.putExtra("from_source", isThirdPart);
            context.startActivity(safeIntent);
        } else {
            String code = null;
            Uri uri = Uri.parse(bannerUrl);
            try {
                code = uri.getQueryParameter(CODE_KEY);
            } catch (RuntimeException e) {
                SmartLog.w(TAG, "getQueryParameter error");
            }
            if (!SCHEME.equals(uri.getScheme()) || !StringUtil.getUriHost(uri.toString()).equals(HOST) || StringUtil.isEmpty(uri.getPath())
                    || StringUtil.isEmpty(code)) {
                Intent intent = new Intent(context, WebActivity.class);
                SafeIntent safeIntent = new SafeIntent(intent);
                safeIntent.putExtra("url", bannerUrl);
                context.startActivity(safeIntent);
                return;
            }
            if (uri.getPath().equals(TEMPLATE_DETAIL_PATH)) {
                SafeIntent intent = new SafeIntent(new Intent(context, TemplateNewDetailActivity.class));
                intent.putExtra("templateId", code);
                intent.putExtra("template_deep_jump_flag", true);
                context.startActivity(intent);
            } else if (uri.getPath().equals(TUTORIALS_DETAIL_PATH)) {
                try { //Do not modify the class name of the called item.
                    Intent classIntent = new Intent();
                    classIntent.setClassName(context, "com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity");
                    SafeIntent intent = new SafeIntent(classIntent);
                    intent.putExtra("TUTORIALSID", code);
                    intent.putExtra("TUTORIALS_STATUS", 3);
                    intent.putExtra("TUTORIALS_AUDIT_STATUS", 3);
                    intent.putExtra("tutorial_deep_jump_flag", true);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SmartLog.e(TAG, "tutorialDetail activity not found");
                }
            }
        }
    }

    /**
     * 加载hibanner
     *
     */
    public static void initHiBannerTrack(@Nullable Lifecycle lifecycle,
                                         AppBarLayout appBarLayout,
                                         HiBanner hiBanner, List<? extends HiBannerMo> bannerDatas,
                                         int fragmentType, BannerDotManager bannerDotManager, String from) {
        // Nothing is tracked when a view or the data list is null; lifecycle may be null and is
        // passed on as it is.
        if (appBarLayout == null || hiBanner == null || bannerDatas == null) {
            return;
        }
        // The listener holds the data only weakly, so a tracker that outlives the list does not
        // keep it alive. Once the list is collected, both callbacks return early.
        WeakReference<List<? extends HiBannerMo>> bannerDataWeakRef = new WeakReference<List<? extends HiBannerMo>>(bannerDatas);
        // Removing and stopping the old tracker first keeps one live tracker per fragment type, so
        // initialising the same screen again does not leave two trackers reporting.
        HiBannerTrack existHiBannerTrack = BANNER_TRACK_MAP.remove(String.valueOf(fragmentType));
        if (existHiBannerTrack != null) {
            existHiBannerTrack.stopTrack();
        }
        HiBannerTrack hiBannerTrack = new HiBannerTrack(lifecycle, appBarLayout, hiBanner, fragmentType);
        BANNER_TRACK_MAP.put(String.valueOf(fragmentType), hiBannerTrack);
        hiBannerTrack.startTrack(new HiBannerTrack.ItemExposeListener() {
            @Override
            public void onItemViewVisible(int position, int type, boolean iCurSelect) {
                List<? extends HiBannerMo> bannerMoList = bannerDataWeakRef.get();
                if (bannerMoList == null || position < 0 || position >= bannerMoList.size()) {
                    return;
                }
                int bannerMoListSize = bannerMoList.size();
                // Reports showBannerNum items starting at position, wrapping with modulo. With 4
                // banners, position 3 and showBannerNum 2, items 3 and 0 are reported. An empty
                // list never gets here, because position must be below the size.
                for (int i = 0; i < showBannerNum; i++) {
                    HiBannerMo bannerMo = bannerMoList.get((position + i) % bannerMoListSize);
                    reportBannerShowEvent(bannerMo, type, iCurSelect);
                }
                if (bannerDotManager == null) {
                    return;
                }
                // Dotting runs only for the selected item, and only when
                // BannerDotManager.isFastClick returns true for this call.
                if (iCurSelect && BannerDotManager.isFastClick()) {
                    SmartLog.d(TAG, "position is " + position + "  bannerMolist is " + bannerMoList.size());
                    bannerDotManager.dottingBannerTemplate(bannerMoList, "template_banner", position);
                }
            }

            @Override
            public void onItemViewInvisible(int position, long stayTime) {
                List<? extends HiBannerMo> bannerMoList = bannerDataWeakRef.get();
                if (bannerMoList == null || position < 0 || position >= bannerMoList.size()) {
                    return;
                }
                HiBannerMo bannerMo = bannerMoList.get(position);
                if (bannerDotManager == null) {
                    return;
                }
                // When a BannerData item leaves view, the id that getBannerID returns for its
                // position is removed from the manager.
                if (bannerMo instanceof BannerData) {
                    String bannerId = bannerDotManager.getBannerID(bannerMoList, position);
                    SmartLog.d(TAG, "bannerId is " + bannerId);
                    bannerDotManager.removeExistBannerID(bannerId);
                }
            }
        }, from);
    }

    /**
     * 停止跟踪和删除侦听器
     *
     *
     */
    public static void removeHiBanner(HiBanner hiBanner, int fragmentType) {
        // Clears the click listener, then stops and forgets the tracker for this fragment type. A
        // second call finds no tracker and only clears the listener again.
        if (hiBanner != null) {
            hiBanner.setOnBannerClickListener(null);
        }
        HiBannerTrack existHiBannerTrack = BANNER_TRACK_MAP.remove(String.valueOf(fragmentType));
        if (existHiBannerTrack != null) {
            existHiBannerTrack.stopTrack();
        }
    }

    /**
     * Logs a show event only for BannerData items that are the current selection; other HiBannerMo
     * kinds and non-selected items are skipped.
     */
    private static void reportBannerShowEvent(HiBannerMo bannerMo, int type, boolean iCurSelect) {
        if (!(bannerMo instanceof BannerData) || !iCurSelect) {
            return;
        }
        String newEntityId;
        String newPageId;
        BannerListResp.BannerInfo bannerInfo = ((BannerData) bannerMo).getBannerInfo();
        // The fragment type picks the event id and page name. Any type other than
        // TEMPLATE_FRAGMENT or TUTORIALS_FRAGMENT, CLIP_FRAGMENT included, gets the clip values.
        if (type == TEMPLATE_FRAGMENT) {
            newEntityId = "402400000001";
            newPageId = "show_template_banner_item";
        } else if (type == TUTORIALS_FRAGMENT) {
            newEntityId = "403400000001";
            newPageId = "show_tutorials_banner_item";
        } else {
            newEntityId = "401400000001";
            newPageId = "show_clip_banner_item";
        }
        TrackingManagementData.logEvent(newEntityId, newPageId, new BannerJsonData(bannerInfo.getId(), bannerInfo.getTitle()));
    }

    public static void setAppBarEnable(AppBarLayout appBarLayout, View appBarChild, boolean enabled) {
        SmartLog.d(TAG, "setAppBarEnable enable : " + enabled);
        if (appBarLayout == null) {
            SmartLog.e(TAG, "appBarLayout is null");
            return;
        }
        // Passing false as the second argument turns off the animation, so the bar moves straight
        // to its expanded or collapsed state.
        appBarLayout.setExpanded(enabled, false);
        if (appBarChild == null) {
            SmartLog.e(TAG, "appBarChild is null");
            return;
        }
        // The child must sit directly in the AppBarLayout. AppBarLayout.LayoutParams extends
        // LinearLayout.LayoutParams, so the assignment compiles, but a child with other params
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) appBarChild.getLayoutParams();
        if (layoutParams == null) {
            SmartLog.e(TAG, "layoutParams is null");
            return;
        }
        // A height of 0 takes away the child's space; WRAP_CONTENT gives back its measured height.
        layoutParams.height = enabled ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;

    }

    /**
     * Synchronized on the class. Every tracker's callbacks use the new value from their next
     * visibility event.
     */
    public static synchronized void setShowBannerNum(int showBannerNum) {
        AppBarLayoutUtils.showBannerNum = showBannerNum;
    }

}
