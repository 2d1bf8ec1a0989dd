/*
 * Inflates a guide overlay into itself and, on request, shows or hides one hint bubble or gesture
 * hint over the editor. showGuide first recomputes where the horizontal guideline sits for the
 * current window, then applies visibility and an optional mask background to the whole overlay. It
 * then toggles only the child that matches the requested GuideType. Children of other types keep
 * whatever visibility they had, so a hint is hidden by calling again with the same type and
 * isVisible false. The context must be an Activity, because the window check casts it.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenType;
import com.huawei.hms.videoeditor.commonutils.screentype.ScreenTypeUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;

public class GuideControlView extends ConstraintLayout {

    private LinearLayout mSingerZoomRotate;
    private LinearLayout mDragCut;
    private LinearLayout mDragOrder;
    private LinearLayout mDragMove;
    private HwBubbleLayout mAKeyPieceBubble;
    private HwBubbleLayout mAddKeyFrameBubble;
    private HwBubbleLayout mAddTransitionBubble;
    private HwBubbleLayout sketchyClipBubbleLayout;
    private Guideline horizontalGuideline;
    /**
     * Fraction of the view's height, from 0 to 1, at which the horizontal guideline is placed; it
     * is recomputed on every showGuide call.
     */
    private float laneLinePercent;
    private ConstraintLayout mGuideRoot;
    /**
     * DEFAULT matches no child view, so it only changes the overlay's own visibility, background
     * and guideline.
     */
    public enum GuideType {
        KEY_SKETCHY_CLIP, KEY_PIECE, KEY_FRAME, TRANSITION, ZOOM, CUT, ORDER, MOVE, DEFAULT
    }

    public GuideControlView(Context context) {
        this(context,null);
    }

    public GuideControlView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GuideControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * The layout must be inflated into this view before initView runs, since every findViewById
     * there looks in the inflated children.
     */
    public GuideControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.new_guide_layout, this, true);
        initView();
    }

    private float getGuildPercent() {
        float navigationError = SizeUtils.dp2Px(288f);
        float screenHeight = ScreenBuilderUtil.getScreenHeight(getContext());
        if (PadUtil.isPAD(getContext()) && PadUtil.isLandspace(getContext())){
            screenHeight = screenHeight -
                    ScreenBuilderUtil.getNavigationBarHeightIfRoom(getContext());
        }
        // Returns the share of height left after reserving 288dp, capped at 0.575 and floored at
        // 0, because 0.425 * h >= n is the same test as (h - n) / h >= 0.575. With n = 864px: h =
        // 3000 gives 0.575, h = 2000 gives 1136 / 2000 = 0.568, and h = 800 gives 0.
        return 0.425 * screenHeight >= navigationError ? 0.575F
                : screenHeight - navigationError <= 0 ? 0
                : (screenHeight - navigationError) / screenHeight;
    }

    private void initView() {
        mSingerZoomRotate = findViewById(R.id.guide_zoom_rotate);
        mDragCut = findViewById(R.id.guide_drag_cut);
        mDragOrder = findViewById(R.id.guide_drag_order);
        mDragMove = findViewById(R.id.guide_drag_move);
        mAKeyPieceBubble = findViewById(R.id.a_key_piece_bubble_layout);
        mAddKeyFrameBubble = findViewById(R.id.key_frame_bubble_layout);
        mAddTransitionBubble = findViewById(R.id.transition_bubble_layout);
        sketchyClipBubbleLayout = findViewById(R.id.key_sketchy_clip_bubble_layout);
        
        horizontalGuideline = findViewById(R.id.horizontal_guideline);
        mGuideRoot = findViewById(R.id.guide_root);
    }

    private void onWindowChange() {
        // Large screens use 0.51 and full-window phones use 0.575; only multi-window mode derives
        // the fraction from the actual screen height.
        laneLinePercent = ScreenTypeUtil.getScreenType((Activity) getContext()) == ScreenType.LARGE
                ? 0.51f
                : MultiWindowUtil.getIsMultiWindow((Activity) getContext())
                ? getGuildPercent() :
                0.575F;
    }

    /**
     * isVisible drives both the overlay and the chosen child, while isMask only picks between the
     * mask color and a transparent background.
     */
    public void showGuide(GuideType type, boolean isVisible, boolean isMask) {
        onWindowChange();
        setVisibility(isVisible ? View.VISIBLE : View.GONE);
        setBackgroundResource(isMask ? R.color.guide_tip_mask_color : R.color.transparent);
        horizontalGuideline.setGuidelinePercent(laneLinePercent);
        // Clears any left padding set by an earlier ZOOM call, so other hint types are not
        // shifted.
        mGuideRoot.setPadding(0, 0, 0, 0);
        switch (type){
            case KEY_SKETCHY_CLIP:
                sketchyClipBubbleLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case KEY_PIECE:
                mAKeyPieceBubble.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case KEY_FRAME:
                mAddKeyFrameBubble.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case TRANSITION:
                mAddTransitionBubble.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case ZOOM:
                if (ScreenUtil.isTahitiProduct() && ScreenUtil.isTahittFoldable()) {
                    // Pushes the guide content right by half the screen width, but only when both
                    // product checks pass.
                    mGuideRoot.setPadding(ScreenBuilderUtil.getScreenWidth()/2, 0, 0, 0);
                }
                mSingerZoomRotate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case CUT:
                mDragCut.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case ORDER:
                mDragOrder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            case MOVE:
                mDragMove.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }
}
