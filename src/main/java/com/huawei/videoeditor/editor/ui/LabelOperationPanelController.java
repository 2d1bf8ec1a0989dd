/*
 * Builds and drives the style-picker strip for the caption (title) and trailer modes of a label
 * editor, and forwards every choice to the LabelTextManager. On inflate it resolves colors and
 * text sizes from the theme and reads the current styles from the manager to get the selected
 * indices. It then creates one square button per style inside a wrapper layout in the tab row,
 * with a small dot image after the first entry. Switching between the Title and Trailer tabs
 * reuses the same button views and only swaps their backgrounds and descriptions. Each mode keeps
 * its own selected index, and the strip scrolls so the selected item's neighbours are visible.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.tools.ScrollUtils;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.overlay.OverlayStyle;

import java.util.Locale;

/**
 * Caption and trailer operation panel manager
 *
 */
public class LabelOperationPanelController extends OperationPanelController {
    /**
     * Size in dp of each style button; converted with dip2px when the layout params are built.
     */
    private static final int BUTTON_WIDTH = 72;

    /**
     * Size in dp of the dot image placed after the first button.
     */
    private static final int POINT_WIDTH = 6;

    /**
     * Added to the theme color to get the selected tab text color; its top byte 0xe6 is higher
     * than the 0x99 used for unselected text.
     */
    private static final int SELECTED_TEXT_ALPHA = 0xe6000000;

    private static final int TEXT_ALPHA = 0x99000000;

    private static final int SELECT_BUTTON_WIDTH = 72;

    /**
     * Title-mode button images in the locale-specific set, used when the default language is "zh".
     * Index i lines up with WM_TYPE[i] and WATERMARK_DESCRIPTION_ID[i], 15 entries.
     */
    static final int[] BUTTON_BACKGROUND = new int[] {R.drawable.none, R.drawable.line_loop,
        R.drawable.box_rotation, R.drawable.brackets_zoom_in_bounce, R.drawable.zoom_in,
        R.drawable.zoom_out, R.drawable.opacity_change, R.drawable.rise, R.drawable.slideright,
        R.drawable.slide_overlay, R.drawable.slide_jigsaw, R.drawable.slide_close,
        R.drawable.revolving_door, R.drawable.shutters, R.drawable.version_2,};

    /**
     * Same 15 title-mode images for any other language; it must stay the same length and order as
     * BUTTON_BACKGROUND.
     */
    private static final int[] BUTTON_BACKGROUND_EN = new int[] {R.drawable.none, R.drawable.en_line_loop,
        R.drawable.en_box_rotation, R.drawable.en_brackets_zoom_in_bounce, R.drawable.en_zoom_in,
        R.drawable.en_zoom_out, R.drawable.en_opacity_change, R.drawable.en_rise, R.drawable.en_slideright,
        R.drawable.en_slide_overlay, R.drawable.en_slide_jigsaw, R.drawable.en_slide_close,
        R.drawable.en_revolving_door, R.drawable.en_shutters, R.drawable.en_version_2,};

    /**
     * Trailer-mode button images; index i lines up with TRAILER_TYPE[i] and
     * TRAILER_DESCRIPTION_ID[i].
     */
    static final int[] TRAILER_BUTTON_BACKGROUND = new int[] {R.drawable.none, R.drawable.trailer_line_loop,
        R.drawable.trailer_box_rotation, R.drawable.trailer_brackets_zoom_in_bounce, R.drawable.trailer_zoom_in};

    /**
     * Style sent to LabelTextManager.changeWM when title button i is clicked; also searched in
     * initLayout to find the starting title index.
     */
    static final OverlayStyle[] WM_TYPE = new OverlayStyle[] {OverlayStyle.NONE, OverlayStyle.LINE,
        OverlayStyle.CUP, OverlayStyle.BRACKETS, OverlayStyle.ZOOM_IN, OverlayStyle.ZOOM_OUT,
        OverlayStyle.OPACITY, OverlayStyle.UP, OverlayStyle.RIGHT, OverlayStyle.SLOW_LINE, OverlayStyle.SLOW_SHOT,
        OverlayStyle.SLOW_CIRCLE, OverlayStyle.TIMELAPSE_CIRCLE, OverlayStyle.TIMELAPSE_LINE,
        OverlayStyle.TIMELAPSE_RADIAL,};

    /**
     * Style sent to changeTrailer for trailer button i; its first five entries match WM_TYPE.
     */
    static final OverlayStyle[] TRAILER_TYPE = new OverlayStyle[] {OverlayStyle.NONE, OverlayStyle.LINE,
        OverlayStyle.CUP, OverlayStyle.BRACKETS, OverlayStyle.ZOOM_IN};

    // Watermark Type accessibility
    private static final int[] WATERMARK_DESCRIPTION_ID = new int[] {R.string.wm_style_none,
        R.string.wm_style_line_loop, R.string.wm_style_box_rotation, R.string.wm_style_brackets_zoom_in_bounce,
        R.string.wm_style_zoom_in, R.string.wm_style_zoom_out, R.string.wm_style_opacity_change, R.string.wm_style_rise,
        R.string.wm_style_slide_right, R.string.wm_style_slide_overlay, R.string.wm_style_slide_jigsaw,
        R.string.wm_style_slide_close, R.string.wm_style_revolving_door, R.string.wm_style_shutters,
        R.string.wm_style_version_2, R.string.wm_style_description_16, R.string.wm_style_description_17,
        R.string.wm_style_description_18,
    };

    // Trailer Style 预告片
    private static final int[] TRAILER_DESCRIPTION_ID = new int[] {R.string.wm_trailer_style_none, // 0
        R.string.wm_trailer_style_line, // 1
        R.string.wm_trailer_style_box_rotation, // 2
        R.string.wm_trailer_style_brackets_zoom_in_bounce, // 3
        R.string.wm_trailer_style_zoom_in, // 4
    };

    /**
     * The larger of the two image counts (15 vs 5, so 15); bounds the loops that attach listeners
     * and match clicks.
     */
    int mTypeNum;

    private static final int BUTTON_MARGIN_END = ScreenUtils.dp2px(3);

    private static final int BUTTON_SELECT_MARGIN_END = ScreenUtils.dp2px(2);

    /**
     * Holder of the button strip; stays null until inflate, which makes smoothScrollToSelectedItem
     * a no-op before then.
     */
    FrameLayout mScrollView;

    /**
     * Dot image that is re-added after the first button every time the tab row is rebuilt.
     */
    private ImageButton mImageView;

    private int mSelectedButtonColor;

    private int mButtonColor;

    private int mSelectedButtonTextSize;

    private int mButtonTextSize;

    private View mTextTabView;

    /**
     * Wrappers that center each button and carry its margins; they are created once and added
     * again to the tab on each mode switch.
     */
    private final LinearLayout[] mButtonWMTypeLinearLayout = new LinearLayout[30];

    /**
     * Shared between both modes: in trailer mode only the first five slots are shown, with trailer
     * backgrounds.
     */
    final ImageButton[] mButtonWMType = new ItemButtonView[30];

    LabelTextManager mLabelTextManager;

    /**
     * Selected title-style index into WM_TYPE; kept while in trailer mode, so switching back
     * restores it.
     */
    int mWMIndex;

    /**
     * Selected trailer-style index into TRAILER_TYPE, tracked apart from mWMIndex.
     */
    int mTrailerIndex;

    /**
     * True while the Title tab is active; picks which arrays and which index every method below
     * uses.
     */
    boolean mIsTitleState = true;

    private Button mButtonTitle;

    private Button mButtonTrailer;

    private Context mContext;

    public LabelOperationPanelController(StateDelegate delegate, Context context, LabelTextManager labelTextManager) {
        super(delegate);
        mContext = context;
        mLabelTextManager = labelTextManager;
        // With the current arrays this evaluates to 15.
        mTypeNum = BUTTON_BACKGROUND.length > TRAILER_BUTTON_BACKGROUND.length ? BUTTON_BACKGROUND.length
            : TRAILER_BUTTON_BACKGROUND.length;
    }

    /**
     * Moves the selection mark within the current mode: it clears the old button of that mode,
     * selects the new one and stores the index. Example: in title mode with mWMIndex 3, calling it
     * with 5 deselects button 3, selects button 5 and sets mWMIndex to 5.
     */
    final void changeButtonBackground(int index) {
        if (mIsTitleState) {
            // Set the previous watermark style selection state
            mButtonWMType[mWMIndex].setSelected(false);

            // Update currently selected watermark style
            mButtonWMType[index].setSelected(true);
            mWMIndex = index;
        } else {
            // Trailer mode uses the same button array, but the index is stored in mTrailerIndex.
            mButtonWMType[mTrailerIndex].setSelected(false);
            mButtonWMType[index].setSelected(true);
            mTrailerIndex = index;
        }
        // Posted to the strip, so it scrolls after the selection change has been laid out.
        smoothScrollToSelectedItem();
    }

    final void changeButtonColor() {
        // The tab buttons exist only after inflateOperationPanel; earlier calls do nothing.
        if (mButtonTitle == null || mButtonTrailer == null) {
            return;
        }
        // The active tab gets the selected color, the medium typeface and the selected size; the
        // other tab is reset to the default typeface and the normal color and size.
        if (mIsTitleState) {
            mButtonTrailer.setTextColor(mButtonColor);
            mButtonTrailer.setTypeface(Typeface.DEFAULT);
            mButtonTitle.setTextColor(mSelectedButtonColor);
            mButtonTitle.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            mButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedButtonTextSize);
            mButtonTrailer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
        } else {
            mButtonTitle.setTextColor(mButtonColor);
            mButtonTitle.setTypeface(Typeface.DEFAULT);
            mButtonTrailer.setTextColor(mSelectedButtonColor);
            mButtonTrailer.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            mButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
            mButtonTrailer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedButtonTextSize);
        }
    }

    private int getButtonDrawableCount() {
        return mIsTitleState ? BUTTON_BACKGROUND.length : TRAILER_BUTTON_BACKGROUND.length;
    }

    /**
     * Title mode picks the localized or the English set by the default locale's language; trailer
     * mode has a single set. The index must be within the chosen array.
     */
    private int getButtonDrawableId(int index) {
        return mIsTitleState
            ? Locale.getDefault().getLanguage().equals("zh") ? BUTTON_BACKGROUND[index]
            : BUTTON_BACKGROUND_EN[index]
            : TRAILER_BUTTON_BACKGROUND[index];
    }

    @Override
    int getOperationLayout() {
        return R.layout.layout_video_editor_ui_operation_panel_label;
    }

    @Override
    protected void inflateOperationPanel() {
        // The superclass call comes first because the lookups below read mOperationPanel.
        super.inflateOperationPanel();

        // Get the default color of the button
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorPrimaryDark to a color resource; both tab text colors derive
        // from it.
        mContext.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue, true);
        mSelectedButtonColor = mContext.getColor(typedValue.resourceId) + SELECTED_TEXT_ALPHA;
        mButtonColor = mContext.getColor(typedValue.resourceId) + TEXT_ALPHA;

        // Both the selected and the unselected text size come from the same theme attribute, so
        // they resolve to the same pixel size here.
        mContext.getTheme().resolveAttribute(33620198, typedValue, true);
        mSelectedButtonTextSize = mContext.getResources().getDimensionPixelSize(typedValue.resourceId);

        mContext.getTheme().resolveAttribute(33620198, typedValue, true);
        mButtonTextSize = mContext.getResources().getDimensionPixelSize(typedValue.resourceId);

        mButtonTitle = mOperationPanel.findViewById(R.id.button_title);
        mButtonTitle.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        mButtonTrailer = mOperationPanel.findViewById(R.id.button_trailer);

        mButtonTitle.setOnClickListener(mOnClickListener);
        mButtonTrailer.setOnClickListener(mOnClickListener);

        mScrollView = mOperationPanel.findViewById(R.id.scroll);

        mTextTabView = mOperationPanel.findViewById(R.id.wm_text_tab);
        // Extra tab padding from the resource dimension is applied only in portrait.
        if (LayoutHelper.isPort()) {
            Utils.setPaddingForTahitiProduct(mTextTabView,
                mContext.getResources().getDimensionPixelSize(R.dimen.label_tab_padding));
        }
        // initLayout must run before initButton, because the buttons are selected from the indices
        // it computes.
        changeButtonColor();
        initLayout();
        initButton();
        smoothScrollToSelectedItem();
    }

    private void initButton() {
        // Clears whatever the tab row held before the buttons are rebuilt from scratch.
        LinearLayout tab = mOperationPanel.findViewById(R.id.wm_text_tab);
        tab.removeAllViews();
        LinearLayout.LayoutParams buttonParam =
            new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, BUTTON_WIDTH),
                ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
        LinearLayout.LayoutParams mImageViewParam =
            new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, POINT_WIDTH),
                ScreenUtils.dip2px(mContext, POINT_WIDTH));
        // The strip runs horizontally in portrait, so spacing is the end margin; in landscape it
        // is the bottom margin.
        if (LayoutHelper.isPort()) {
            mImageViewParam.setMarginEnd(BUTTON_MARGIN_END);
        } else {
            mImageViewParam.setMargins(0, 0, 0, BUTTON_MARGIN_END);
        }
        mImageView = new ImageButton(mContext);
        mImageView.setLayoutParams(mImageViewParam);
        mImageView.setBackgroundColor(Color.TRANSPARENT);
        mImageView.setImageResource(R.drawable.circle_point);

        // Creates only as many buttons as the current mode shows: 15 for title, 5 for trailer.
        updateDrawableLayout(tab, buttonParam, getButtonDrawableCount());
        changeButtonBackground(mIsTitleState ? mWMIndex : mTrailerIndex);
        for (int i = 0; i < mTypeNum; i++) {
            mButtonWMType[i].setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Maps the manager's current styles to indices. If a style is not in its array, the index
     * keeps its earlier value (0 on first use).
     */
    private void initLayout() {
        OverlayStyle style = mLabelTextManager.getWMStyle();
        for (int i = 0; i < WM_TYPE.length; i++) {
            if (WM_TYPE[i] == style) {
                mWMIndex = i;
            }
        }

        // The trailer index is found the same way, against TRAILER_TYPE.
        OverlayStyle trailerStyle = mLabelTextManager.getTrailerStyle();
        for (int i = 0; i < TRAILER_TYPE.length; i++) {
            if (trailerStyle == TRAILER_TYPE[i]) {
                mTrailerIndex = i;
            }
        }
    }

    /**
     * Shared by the two tab buttons and every style button. Tab clicks switch mode only when the
     * mode actually changes; style clicks are matched by the view id generated for each button.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_title) {
                // Rebuilds the row with title images before recoloring the tabs and telling the
                // manager to show the title.
                if (!mIsTitleState) {
                    mIsTitleState = true;
                    updateWMType();
                    changeButtonColor();
                    mLabelTextManager.showTitle();
                }
            } else if (v.getId() == R.id.button_trailer) {
                if (mIsTitleState) {
                    mIsTitleState = false;
                    updataTrailerType();
                    changeButtonColor();
                    mLabelTextManager.showTrailer();
                }
            } else {
                // Finds the clicked button's position, which maps to a style through the array of
                // the active mode; the loop stops at the first match.
                for (int i = 0; i < mTypeNum; i++) {
                    if (v.getId() == mButtonWMType[i].getId()) {
                        if (mIsTitleState) {
                            mLabelTextManager.changeWM(WM_TYPE[i]);
                            changeButtonBackground(i);
                        } else {
                            mLabelTextManager.changeTrailer(TRAILER_TYPE[i]);
                            changeButtonBackground(i);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Brings the selected item into view by asking ScrollUtils about its neighbours instead of the
     * item itself.
     */
    private void smoothScrollToSelectedItem() {
        if (mScrollView == null) {
            return;
        }
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // The index and the length are read when the runnable runs, so they reflect the
                // state at that time, not at posting.
                int selectedIndex = mIsTitleState ? mWMIndex : mTrailerIndex;
                int length = mIsTitleState ? BUTTON_BACKGROUND.length : TRAILER_BUTTON_BACKGROUND.length;
                // Neighbours are clamped to the ends. Example: selected 0 of 15 gives pre 0 and
                // next 1; selected 14 gives pre 13 and next 14.
                int preIndex = selectedIndex - 1 < 0 ? selectedIndex : selectedIndex - 1;
                int nextIndex = selectedIndex + 1 >= length ? selectedIndex : selectedIndex + 1;
                ScrollUtils.smoothTargetItemIfNeed(mButtonWMType[nextIndex], mScrollView);
                ScrollUtils.smoothTargetItemIfNeed(mButtonWMType[preIndex], mScrollView);
            }
        });
    }

    /**
     * Switches the shown row to the five trailer styles, reusing buttons and wrappers already
     * built by updateDrawableLayout.
     */
    final void updataTrailerType() {
        // On devices where both ScreenUtils checks hold and the strip sits in a RelativeLayout,
        // the strip is re-laid out as wrap-content and centered in its parent.
        if (ScreenUtils.isTahitiProduct() && ScreenUtils.isTahittFoldable()
            && mScrollView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mScrollView.setLayoutParams(layoutParams);
        }

        LinearLayout tab = (LinearLayout) (mOperationPanel.findViewById(R.id.wm_text_tab));
        tab.removeAllViews();
        // For each trailer slot it swaps the description and background and clears the selection,
        // then adds the wrapper back; the dot follows slot 0.
        for (int urlIndex = 0; urlIndex < TRAILER_BUTTON_BACKGROUND.length; urlIndex++) {
            String description = mContext.getString(TRAILER_DESCRIPTION_ID[urlIndex]);
            mButtonWMType[urlIndex].setContentDescription(description);
            mButtonWMType[urlIndex].setImageDrawable(null);
            mButtonWMType[urlIndex].setBackgroundResource(TRAILER_BUTTON_BACKGROUND[urlIndex]);
            mButtonWMType[urlIndex].setSelected(false);
            mButtonWMTypeLinearLayout[urlIndex].setBackground(null);
            tab.addView(mButtonWMTypeLinearLayout[urlIndex]);
            if (urlIndex == 0) {
                tab.addView(mImageView);
            }
        }
        // Reselects the stored trailer index only after every slot has been cleared above.
        changeButtonBackground(mTrailerIndex);
    }

    /**
     * Creates length new buttons, gives each a generated id, its background and its description,
     * wraps it in a 72dp centered layout and adds it to the tab.
     */
    private void updateDrawableLayout(LinearLayout tab, LinearLayout.LayoutParams buttonParam, int length) {
        for (int urlIndex = 0; urlIndex < length; urlIndex++) {
            mButtonWMType[urlIndex] = new ItemButtonView(mContext);
            mButtonWMType[urlIndex].setLayoutParams(buttonParam);
            mButtonWMType[urlIndex].setMaxHeight(ScreenUtils.dip2px(mContext, SELECT_BUTTON_WIDTH));
            mButtonWMType[urlIndex].setMaxWidth(ScreenUtils.dip2px(mContext, SELECT_BUTTON_WIDTH));
            mButtonWMType[urlIndex].setClickable(true);
            mButtonWMType[urlIndex].setBackgroundResource(getButtonDrawableId(urlIndex));
            mButtonWMType[urlIndex].setImageDrawable(null);
            mButtonWMType[urlIndex].setId(View.generateViewId());
            final int wmStringId =
                mIsTitleState ? WATERMARK_DESCRIPTION_ID[urlIndex] : TRAILER_DESCRIPTION_ID[urlIndex];
            String description = mContext.getString(wmStringId);
            mButtonWMType[urlIndex].setContentDescription(description);

            mButtonWMTypeLinearLayout[urlIndex] = new LinearLayout(mContext);
            LinearLayout.LayoutParams mBtnLayoutParam =
                new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, SELECT_BUTTON_WIDTH),
                    ScreenUtils.dip2px(mContext, SELECT_BUTTON_WIDTH));
            int value;
            // The first and last wrappers get the wider 3dp gap and the inner ones 2dp; which side
            // it goes on follows the orientation.
            if (urlIndex == 0 || urlIndex == length - 1) {
                value = BUTTON_MARGIN_END;
            } else {
                value = BUTTON_SELECT_MARGIN_END;
            }
            if (LayoutHelper.isPort()) {
                mBtnLayoutParam.setMarginEnd(value);
            } else {
                mBtnLayoutParam.setMargins(0, 0, 0, value);
            }
            mButtonWMTypeLinearLayout[urlIndex].setLayoutParams(mBtnLayoutParam);
            mButtonWMTypeLinearLayout[urlIndex].setGravity(Gravity.CENTER);
            mButtonWMTypeLinearLayout[urlIndex].addView(mButtonWMType[urlIndex]);
            tab.addView(mButtonWMTypeLinearLayout[urlIndex]);
            // The dot goes right after the first button, so it sits between the "none" style and
            // the rest.
            if (urlIndex == 0) {
                mButtonWMTypeLinearLayout[urlIndex].setLayoutParams(mBtnLayoutParam);
                tab.addView(mImageView);
            }
        }
        // Marks the stored index for the current mode and attaches the shared listener to the
        // first mTypeNum buttons.
        changeButtonBackground(mIsTitleState ? mWMIndex : mTrailerIndex);
        for (int i = 0; i < mTypeNum; i++) {
            mButtonWMType[i].setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Restores the 15 title styles in the reused buttons, with the locale-dependent images and the
     * watermark descriptions.
     */
    final void updateWMType() {
        LinearLayout tab = mOperationPanel.findViewById(R.id.wm_text_tab);
        tab.removeAllViews();
        for (int urlIndex = 0; urlIndex < BUTTON_BACKGROUND.length; urlIndex++) {
            String description = mContext.getString(WATERMARK_DESCRIPTION_ID[urlIndex]);
            mButtonWMType[urlIndex].setContentDescription(description);
            mButtonWMType[urlIndex].setImageDrawable(null);
            mButtonWMType[urlIndex].setBackgroundResource(getButtonDrawableId(urlIndex));
            mButtonWMType[urlIndex].setSelected(false);
            mButtonWMTypeLinearLayout[urlIndex].setBackground(null);
            tab.addView(mButtonWMTypeLinearLayout[urlIndex]);
            if (urlIndex == 0) {
                tab.addView(mImageView);
            }
        }
        // Every button was deselected in the loop, so only the stored title index ends up
        // selected.
        changeButtonBackground(mWMIndex);
    }
}
