/*
 * Builds and swaps the editor's header and bottom bars inside two host containers, choosing the
 * layout from the mode of an ActionBarInfo. changeActionBar and onConfigurationChanged first
 * replace the head view, then the bottom view, removing the old view with or without animation.
 * They then reapply size and padding through onNavigationBarChanged and record the new info.
 * Clicks on SimpleActionItem views are forwarded to a UIListener as their Action. The current
 * action decides which tab is selected and can open a music notice dialog whose buttons update
 * shared MusicNotificationUtils state. Bar sizes depend on orientation, RTL direction, the
 * navigation bar and notch safe margins.
 */
package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.videoeditor.editor.cloudmusic.CloudMusicHelper;
import com.huawei.videoeditor.editor.manager.NotchScreenManager;
import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.editor.tools.EditorAnimationUtils;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.MusicNotificationUtils;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

import java.util.Locale;

public class EditorActionBar implements ActionBar, ImmersiveStateChangedListener {
    /**
     * Animation timings passed to EditorAnimationUtils and the head view; the show animations wait
     * ANIME_UP_DELAY before starting, while hiding starts at once.
     */
    private static final int ANIME_DOWN_DURATION = 200;
    private static final int ANIME_UP_DELAY = 100;
    private static final int ANIME_UP_DURATION = 300;
    /**
     * Landscape end-padding bounds in dp, converted with dp2px in onNavigationBarChanged; the
     * minimum applies even when there is no cutout.
     */
    private static final int BOTTOMBAR_END_PADDING_MAX = 42;
    private static final int BOTTOMBAR_END_PADDING_MIN = 26;
    /**
     * Last info applied; null until the first changeActionBar or onConfigurationChanged, so the
     * first changeBottomBar always builds a view and getHeadBarHeight returns 0 until then.
     */
    private ActionBarInfo mCurrentActionBar;
    /**
     * Action whose tab is shown as selected; starts as NONE, so no tab is selected until
     * setCurrentAction is called.
     */
    private Action mCurrentAction = Action.NONE;
    /**
     * The static listener keeps a reference to this bar so it can reach mContext and mActivity
     * when the dialog button is pressed.
     */
    private AllowClickListener mAllowListener = new AllowClickListener(this);
    final Context mContext;
    final Activity mActivity;
    private CancelClickListener mCancelListener = new CancelClickListener();
    private final LayoutInflater mInflate;
    private final ViewGroup mHeadHookup;
    private final ViewGroup mBottomHookup;
    private ViewGroup mBottomView;
    private EditorHeadGroupView mHeadView;

    /**
     * Read only while tab items are built, so a change takes effect the next time the bottom bar
     * is inflated.
     */
    private boolean mSupportCrop = true;

    /**
     * Shared by tab items, the alter-mode cancel and done items and the head view; clicks on any
     * other view type are ignored, as is the listener's boolean result.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof SimpleActionItem) {
                if (null != mListener) {
                    mListener.onClick(((SimpleActionItem) view).getAction());
                }
            }
        }
    };

    UIListener mListener;

    public EditorActionBar(Context context, ViewGroup headHookup, ViewGroup bottomHookup) {
        this.mContext = context;
        // Null when the context is not an Activity; it is still passed to getSafeMarginRect and is
        // checked before the dialog is dismissed.
        this.mActivity = (context instanceof Activity) ? (Activity) context : null;
        mInflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeadHookup = headHookup;
        mBottomHookup = bottomHookup;
        // The notice is pending only when the gallery preference query returns false; the flag
        // lives in the shared MusicNotificationUtils instance that refreshBottomView reads.
        boolean isShowMusicNotice = !MusicNotificationUtils.querySharePreferenceDataFromGallery(mContext);
        MusicNotificationUtils.getInstance().setNeedShowMusicNotice(isShowMusicNotice);
    }

    /**
     * Rebuilds only when the new info differs by equals from the current one. The old view is
     * removed with animation unless the target mode is PREVIEW. The new view is added at once, so
     * old and new can coexist while the old one slides out. It slides in only when isInitAnim is
     * set.
     */
    private void changeBottomBar(ActionBarInfo actionBarInfo, boolean isInitAnim) {
        if (mCurrentActionBar == null || !mCurrentActionBar.equals(actionBarInfo)) {
            hideFootAnime(mBottomView, actionBarInfo.getActionBarMode() != ActionBarInfo.ActionBarMode.PREVIEW_MODE);
            inflateBottomView(actionBarInfo);
            if (isInitAnim) {
                showFootAnime(mBottomView);
            }
        }

    }

    /**
     * With animation, the view is removed from the hookup only in the animation's end callback, so
     * it stays attached until the animation finishes; a null view is ignored.
     */
    private void hideFootAnime(final ViewGroup foot, boolean isAnime) {
        if (foot != null) {
            if (isAnime) {
                EditorAnimationUtils.startEditorAnimation(new EditorAnimationUtils.SimpleAnimationDelegate() {
                    @Override
                    public View getAnimationTargetView() {
                        return foot;
                    }

                    @Override
                    public int getTipHeight() {
                        // Same 72dp size that getBottomBarHeight uses for the bar itself.
                        return ScreenUtils.dp2px(72);
                    }
                }, 2, ANIME_DOWN_DURATION, () -> mBottomHookup.removeView(foot), 0);
            } else {
                mBottomHookup.removeView(foot);
            }
        }
    }

    /**
     * Fade and slide run together with the same duration and no delay; only the fade's end
     * callback removes the head from its hookup.
     */
    private void hideHeadAnime(final EditorHeadGroupView head, boolean isAnime) {
        if (head != null) {
            if (isAnime) {
                EditorAnimationUtils.startFadeAnimationForViewGroup(
                        head,
                        2,
                        ANIME_UP_DURATION,
                        0,
                        () -> mHeadHookup.removeView(head));
                head.startAnimeUp(false,
                        (int) mContext.getResources().getDimension(R.dimen.apk_editor_head_height),
                        ANIME_UP_DURATION,
                        0);
            } else {
                mHeadHookup.removeView(head);
            }
        }
    }

    /**
     * PREVIEW and TAB share the tab layout. ALTER uses a titled layout whose cancel and done items
     * take the mode's first two actions, so that mode needs at least two bottom actions. Any other
     * mode leaves mBottomView null. The previous view is not removed here; callers remove it
     * first.
     */
    private void inflateBottomView(ActionBarInfo actionBarInfo) {
        ActionBarInfo.ActionBarMode mode = actionBarInfo.getActionBarMode();
        if (mode != null) {
            Action[] actions = mode.getBottomActions();
            switch (mode) {
                case PREVIEW_MODE:
                case TAB_MODE: {
                    // Inflated without a parent, so addView gives it the hookup's default layout
                    // params; onNavigationBarChanged reshapes them only when they are FrameLayout
                    // params.
                    mBottomView = (ViewGroup) mInflate.inflate(R.layout.simple_bottom_tab_item_container, null);
                    mBottomHookup.addView(mBottomView);
                    initTabItems(actions, mBottomView.findViewById(R.id.tab_container));
                    break;
                }

                case ALTER_MODE: {
                    mBottomView = (ViewGroup) mInflate.inflate(R.layout.simple_bottom_item_container, null);
                    mBottomHookup.addView(mBottomView);
                    TextView title = mBottomView.findViewById(R.id.title);
                    // In landscape with a Chinese locale, the title is one em wide, so the text
                    // wraps about one character per line in the narrow side bar.
                    if (!LayoutHelper.isPort()
                            && "zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                        title.setEms(1);
                    }
                    title.setText(actionBarInfo.getFootTitle());
                    initSimpleActionItem(mBottomView.findViewById(R.id.cancel), actions[0], mOnClickListener);
                    initSimpleActionItem(mBottomView.findViewById(R.id.done), actions[1], mOnClickListener);
                    break;
                }

                default:
                    mBottomView = null;
                    break;

            }
            // PREVIEW gets a shadow drawable over the content; the other modes get the plain
            // background colour.
            if (mBottomView != null) {
                onNavigationBarChanged();
                Drawable background;
                if (mode == ActionBarInfo.ActionBarMode.PREVIEW_MODE) {
                    background = mBottomHookup.getContext().getDrawable(R.drawable.top_shadow);
                } else {
                    background = mBottomHookup.getContext().getDrawable(R.drawable.apk_background_color);
                }
                mBottomView.setBackground(background);
            }
        }
    }

    /**
     * A head exists only for TAB, SAVE and PREVIEW modes; any other mode leaves mHeadView null.
     * The top padding equals the notch safe margin in portrait and is 0 in landscape.
     * mCurrentAction is handed over so the new head can reflect the current selection.
     */
    private void inflateHeadView(ActionBarInfo actionBarInfo) {
        switch (actionBarInfo.getActionBarMode()) {
            case TAB_MODE:
            case SAVE_MODE:
            case PREVIEW_MODE: {
                mHeadView = (EditorHeadGroupView) mInflate.inflate(R.layout.simple_header_right_text_container, null);
                mHeadHookup.addView(mHeadView);
                mHeadView.initView(mOnClickListener);
                Rect rect = NotchScreenManager.getInstance().getSafeMarginRect(mActivity);
                int paddingTop = LayoutHelper.isPort() ? rect.top : 0;
                mHeadView.setPadding(0, paddingTop, 0, 0);
                break;
            }
            default:
                mHeadView = null;
        }
        if (mHeadView != null) {
            mHeadView.changeActionBar(actionBarInfo, mCurrentAction);
            Drawable background;
            if (actionBarInfo.getActionBarMode() == ActionBarInfo.ActionBarMode.PREVIEW_MODE) {
                background = mBottomHookup.getContext().getDrawable(R.drawable.bottom_shadow);
            } else {
                background = mBottomHookup.getContext().getDrawable(R.drawable.apk_background_color);
            }
            mHeadView.setBackground(background);
        }
    }

    /**
     * A null item, for a layout without that id, is skipped.
     */
    private void initSimpleActionItem(SimpleActionItem item, Action action, View.OnClickListener listener) {
        if (item == null) {
            return;
        }
        item.setAction(action);
        item.setOnClickListener(listener);
    }

    /**
     * Crop is skipped when unsupported. Each item gets weight 1 in MATCH_PARENT params, so the
     * items share the container equally. A content description is set only for non-null actions.
     * The final refresh marks the selected item.
     */
    private void initTabItems(Action[] actions, ViewGroup container) {
        for (Action action : actions) {
            if (Action.CROP.equalAction(action) && !mSupportCrop) {
                continue;
            }
            SimpleActionItem child = new SimpleActionItem(mContext);
            child.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1));
            child.setAction(action);
            child.setOnClickListener(mOnClickListener);
            if (action != null) {
                child.setContentDescription(action.getName());
            }
            container.addView(child);
        }
        refreshBottomView();
    }

    /**
     * Only the tab layouts contain tab_container, so this does nothing in ALTER mode. Every
     * refresh that finds the music tab selected while the notice is still pending opens the dialog
     * again. This includes rebuilds and setCurrentAction calls.
     */
    private void refreshBottomView() {
        if (mBottomView != null) {
            ViewGroup container = mBottomView.findViewById(R.id.tab_container);
            if (container != null) {
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = container.getChildAt(i);
                    if (child instanceof SimpleActionItem) {
                        SimpleActionItem simpleActionItem = (SimpleActionItem) child;
                        if (simpleActionItem.getAction().equalAction(mCurrentAction)) {
                            if (simpleActionItem.getAction().equalAction(Action.MUSIC)
                                    && MusicNotificationUtils.getInstance().isNeedShowMusicNotice()) {
                                MusicNotificationUtils.getInstance().setIshowDialog(true);
                                MusicNotificationUtils
                                        .showMusicNotificationDialog(mContext, mAllowListener, mCancelListener);
                            }
                            simpleActionItem.setSelected(true);
                        } else {
                            simpleActionItem.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * No end action is passed; the view is already attached, and the animation only brings it into
     * place after ANIME_UP_DELAY.
     */
    private void showFootAnime(final ViewGroup foot) {
        if (foot != null) {
            EditorAnimationUtils.startEditorAnimation(new EditorAnimationUtils.SimpleAnimationDelegate() {
                @Override
                public View getAnimationTargetView() {
                    return foot;
                }

                @Override
                public int getTipHeight() {
                    return ScreenUtils.dp2px(72);
                }
            }, 1, ANIME_UP_DURATION, null, ANIME_UP_DELAY);
        }
    }

    /**
     * The fade lasts 400 while the slide lasts ANIME_UP_DURATION; both wait ANIME_UP_DELAY.
     */
    private void showHeadAnime(EditorHeadGroupView head) {
        if (head != null) {
            EditorAnimationUtils.startFadeAnimationForViewGroup(head, 1, 400, ANIME_UP_DELAY, null);
            head.startAnimeUp(true,
                    (int) mContext.getResources().getDimension(R.dimen.apk_editor_head_height),
                    ANIME_UP_DURATION,
                    ANIME_UP_DELAY);
        }
    }

    /**
     * Order matters. changeBottomBar compares against mCurrentActionBar, so the new info is stored
     * only afterwards. onNavigationBarChanged runs again here because the bottom view may not have
     * been rebuilt.
     */
    @Override
    public void changeActionBar(ActionBarInfo actionBarInfo, boolean isInitAnim) {
        if (actionBarInfo != null) {
            changeHeadBar(actionBarInfo);
            changeBottomBar(actionBarInfo, isInitAnim);
            onNavigationBarChanged();
            mCurrentActionBar = actionBarInfo;
        }
    }

    @Override
    public void changeHeadBar(ActionBarInfo actionBarInfo) {
        if (actionBarInfo != null) {
            if (actionBarInfo.getActionBarMode() != ActionBarInfo.ActionBarMode.PREVIEW_MODE) {
                mHeadHookup.removeView(mHeadView);
                inflateHeadView(actionBarInfo);
            } else {
                hideHeadAnime(mHeadView, actionBarInfo.getActionBarMode() != ActionBarInfo.ActionBarMode.NONE);
                inflateHeadView(actionBarInfo);
                showHeadAnime(mHeadView);
            }
        }
    }

    @Override
    public ActionBarInfo getActionBarInfo() {
        return mCurrentActionBar;
    }

    @Override
    public int getBottomBarHeight() {
        if (LayoutHelper.isPort()) {
            return LayoutHelper.getNavigationBarHeight() + ScreenUtils.dp2px(72);
        }
        Rect rect = NotchScreenManager.getInstance().getSafeMarginRect(mActivity);
        int paddingRight = Utils.isRtl() ? rect.left : rect.right;
        return paddingRight + ScreenUtils.dp2px(72);
    }

    @Override
    public int getHeadBarHeight() {
        int barHeight = 0;
        if (mCurrentActionBar != null) {
            if (LayoutHelper.isPort()
                    || mCurrentActionBar.getActionBarMode() != ActionBarInfo.ActionBarMode.ALTER_MODE) {
                Rect rect = NotchScreenManager.getInstance().getSafeMarginRect(mActivity);
                int paddingTop = LayoutHelper.isPort() ? rect.top : 0;
                barHeight = ScreenUtils.dp2px(56) + paddingTop;
            }
        }
        return barHeight;
    }

    @Override
    public void onConfigurationChanged(ActionBarInfo actionBarInfo) {
        if (actionBarInfo != null) {
            changeHeadBar(actionBarInfo);
            hideFootAnime(mBottomView, actionBarInfo.getActionBarMode() != ActionBarInfo.ActionBarMode.PREVIEW_MODE);
            inflateBottomView(actionBarInfo);
            showFootAnime(mBottomView);
            onNavigationBarChanged();
            mCurrentActionBar = actionBarInfo;
        }
    }

    @Override
    public void onImmersiveStateChanged(boolean visible) {
        if (mBottomView != null && mBottomView.getChildAt(0) != null) {
            mBottomView.getChildAt(0).setVisibility(visible ? INVISIBLE : VISIBLE);
        }
        if (mHeadView != null && mHeadView.getChildAt(0) != null) {
            mHeadView.getChildAt(0).setVisibility(visible ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public void onImmersiveTextChanged(String text) {
    }

    @Override
    public void onNavigationBarChanged() {
        if (mBottomView == null) {
            return;
        }
        if (mBottomView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBottomView.getLayoutParams();
            if (LayoutHelper.isPort()) {
                params.width = MATCH_PARENT;
                params.height = WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
            } else {
                params.width = getBottomBarHeight();
                params.height = MATCH_PARENT;
                params.gravity = Gravity.END;
            }
            mBottomView.setLayoutParams(params);
        }
        // Applied before the side paddings are read below, so the portrait setPadding keeps its
        // left and right values.
        if (LayoutHelper.isPort()) {
            Utils.setPaddingForTahitiProduct(mBottomView,
                    mContext.getResources().getDimensionPixelSize(R.dimen.apk_keyline_16));
        }
        mBottomView.setMinimumWidth(getBottomBarHeight());
        mBottomView.setMinimumHeight(getBottomBarHeight());
        int paddingLeft = mBottomView.getPaddingLeft();
        int paddingRight = mBottomView.getPaddingRight();
        int paddingTop = mBottomView.getPaddingTop();
        int paddingBottom = mBottomView.getPaddingBottom();
        Rect rect = NotchScreenManager.getInstance().getSafeMarginRect(mActivity);
        int displayCutoutRight = Utils.isRtl() ? rect.left : rect.right;
        int paddingCalMin = displayCutoutRight > ScreenUtils.dp2px(BOTTOMBAR_END_PADDING_MIN)
                ? displayCutoutRight
                : ScreenUtils.dp2px(BOTTOMBAR_END_PADDING_MIN);
        int paddingCalMax = displayCutoutRight + ScreenUtils.dp2px(BOTTOMBAR_END_PADDING_MAX);
        if (LayoutHelper.isPort()) {
            mBottomView.setPadding(paddingLeft, 0, paddingRight, LayoutHelper.getNavigationBarHeight());
            return;
        }
        // RTL puts the padding on the left, takes the larger of the cutout and 26dp, and applies
        // neither the navigation-bar term nor the cap.
        if (Utils.isRtl()) {
            mBottomView.setPadding(paddingCalMin, paddingTop, 0, paddingBottom);
        } else {
            int paddingCal = LayoutHelper.isNavigationBarShowedInBottom(mContext)
                    ? 0
                    : LayoutHelper.getNavigationBarHeight();
            if (displayCutoutRight + paddingCal > paddingCalMin) {
                paddingCalMin = displayCutoutRight + paddingCal;
            }
            if (paddingCalMin > paddingCalMax) {
                paddingCalMin = paddingCalMax;
            }
            mBottomView.setPadding(0, paddingTop, paddingCalMin, paddingBottom);
        }
    }

    @Override
    public void setCurrentAction(Action action) {
        mCurrentAction = action;
        refreshBottomView();
    }

    public void setListener(UIListener listener) {
        this.mListener = listener;
    }

    public void setSupportCrop(boolean supportCrop) {
        this.mSupportCrop = supportCrop;
    }

    /**
     * Persists consent before touching the dialog, so the notice flag is cleared even when
     * dialogInterface is null. In that case the early return leaves the showing flag set. The
     * dialog is dismissed only while the activity is still alive.
     */
    static class AllowClickListener implements DialogInterface.OnClickListener {

        final EditorActionBar actionBar;


        AllowClickListener(EditorActionBar actionBar) {
            this.actionBar = actionBar;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            CloudMusicHelper.getInstance().downloadCloudData();
            MusicNotificationUtils.getInstance().setNeedShowMusicNotice(false);
            MusicNotificationUtils.updateSharePreferenceDataFromGallery(actionBar.mContext);
            if (dialogInterface == null) {
                Log.e("EditorActionBar", "AllowClickListener: dialogInterface is null");
                return;
            }
            if (actionBar.mActivity != null && !actionBar.mActivity.isFinishing()) {
                dialogInterface.dismiss();
            }
            MusicNotificationUtils.getInstance().setIshowDialog(false);
        }
    }

    /**
     * Dismisses and clears the showing flag, but leaves the notice pending, so the dialog opens
     * again on the next refresh with the music tab selected.
     */
    static class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (dialogInterface == null) {
                Log.e("EditorActionBar", "CancelClickListener: dialogInterface is null");
                return;
            }
            dialogInterface.dismiss();
            MusicNotificationUtils.getInstance().setIshowDialog(false);
        }
    }

    /**
     * Receives the Action of a clicked item; this class ignores the boolean result.
     */
    public interface UIListener {
        boolean onClick(Action action);
    }
}
