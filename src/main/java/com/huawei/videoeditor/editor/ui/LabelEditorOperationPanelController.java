/*
 * Drives the label-editing operation panel, keeping its bold, italic and shadow toggles, colour
 * bar and row of six typeface buttons in step with a TextBubbleView. Inflating the panel wires
 * every control to one shared click listener, builds the typeface buttons, then copies the
 * bubble's current style into the panel with initLayout. Each click flips the matching flag or
 * selection, pushes the change to the bubble and repaints the affected control. The selected
 * typeface index is shared state, read by changeBackground, the scroll helper and the click
 * listener.
 */
package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.huawei.videoeditor.editor.tools.ScrollUtils;
import com.huawei.videoeditor.editor.ui.widget.GradientColorBarView;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

public class LabelEditorOperationPanelController extends OperationPanelController {
    /**
     * Backgrounds of the typeface buttons shown in the operation panel.
     */
    @SuppressWarnings("squid:S1444")
    static final int[] BUTTON_BACKGROUND = {
            R.drawable.editor_label_style01_thumbnail, R.drawable.editor_label_style02_thumbnail,
            R.drawable.editor_label_style03_thumbnail, R.drawable.editor_label_style04_thumbnail,
            R.drawable.editor_label_style05_thumbnail, R.drawable.editor_label_style06_thumbnail
    };
    /**
     * Used instead of BUTTON_BACKGROUND when the system locale does not contain the Chinese
     * marker; both arrays are indexed by the same typeface index as TEXT_TYPE_NAME, so all three
     * must keep the same length and order.
     */
    private static final int[] BUTTON_BACKGROUND_NOT_CHINESE = {
            R.drawable.editor_label_style01_thumbnail_not_chinese, R.drawable.editor_label_style02_thumbnail_not_chinese,
            R.drawable.editor_label_style03_thumbnail_not_chinese, R.drawable.editor_label_style04_thumbnail_not_chinese,
            R.drawable.editor_label_style05_thumbnail_not_chinese, R.drawable.editor_label_style06_thumbnail_not_chinese
    };
    /**
     * The text typeface names all of support show in operation panel.
     */
    @SuppressWarnings("squid:S1444")
    static final String[] TEXT_TYPE_NAME = new String[]{
            "Default", "fonts/feifang.ttf",
            "fonts/cusong.ttf", "fonts/qusong.ttf",
            "fonts/yansong.ttf", "fonts/yasong.ttf"
    };
    /**
     * Side of each square typeface button in dp; it is also the size of the selection frame that
     * ItemView draws.
     */
    private static final float BUTTON_WIDTH = 72;
    /**
     * Marker of a Chinese system display language.
     */
    private static final String CHINESE_LANGUAGE = "zh";
    private static final int DEFAULT_INDEX = 0;
    private static final int FONT_VERSION = 2;
    private static final int PADDING = 24;
    /**
     * Added as a raw integer to the resolved colour when a toggle button is inactive.
     */
    private static final int BUTTON_ALPHA = 0x3940;
    private Context mContext;

    /**
     * Set once while the typeface buttons are built and decides which background array they use.
     */
    private boolean chineseMode;
    /**
     * Button collection of typeface of label.
     */
    final ImageButton[] mButtonTextType = new ItemView[TEXT_TYPE_NAME.length];
    GradientColorBarView mColorBarView;
    boolean mIsBold = false;
    boolean mIsItalic = false;
    boolean mIsShadow = false;
    FrameLayout mScrollView;
    int mSelectedTypeIndex;
    TextBubbleView mTextBubbleView;
    private static final int BUTTOM_MARGIN_END = ScreenUtils.dp2px(4);

    /**
     * Selection starts at index 0, the "Default" typeface, until initLayout finds the bubble's
     * actual type.
     */
    public LabelEditorOperationPanelController(StateDelegate delegate, TextBubbleView textBubbleView, Context context) {
        super(delegate);
        mTextBubbleView = textBubbleView;
        mContext = context;
        mSelectedTypeIndex = DEFAULT_INDEX;
    }

    /**
     * Marks the typeface button at the given index as selected.
     *
     * @param whichPressed Background index .
     */
    final void changeBackground(int whichPressed) {
        // Clears the old frame before setting the new one, so at most one ItemView draws a
        // selection frame. Needs the button array filled first, otherwise a null element is
        // dereferenced.
        mButtonTextType[mSelectedTypeIndex].setSelected(false);
        mButtonTextType[whichPressed].setSelected(true);
        mSelectedTypeIndex = whichPressed;
        smoothScrollToSelectedItem();

    }

    /**
     * Change button's color when the button is pressed/released.
     * @param id id of button.
     * @param resourceId drawable resID.
     * @param want whether the button is active.
     */
    final void changeButtonColor(int id, int resourceId, boolean want) {
        ImageButton imageButton = mOperationPanel.findViewById(id);
        // The drawable is wrapped and mutated so the tint applies only to this button's copy and
        // does not leak into other users of the same resource.
        Drawable drawable = DrawableCompat.wrap(mContext.getDrawable(resourceId)).mutate();
        TypedValue typedValue = new TypedValue();
        if (want) {
            mContext.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
            DrawableCompat.setTint(drawable, mContext.getColor(typedValue.resourceId));
        } else {
            mContext.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue, true);
            // Inactive state: the dark primary colour from the theme plus BUTTON_ALPHA, instead of
            // the accent colour used when active.
            int color = mContext.getColor(typedValue.resourceId) + BUTTON_ALPHA;
            DrawableCompat.setTint(drawable, color);
        }
        imageButton.setImageDrawable(drawable);
    }

    /**
     * Create padding view of operation panel.
     */
    private ImageButton createPaddingView() {
        ImageButton button = new ImageButton(mContext);
        final int length;
        // Portrait gets a 24dp square spacer and landscape a 120dp one; it is added before the
        // first typeface button and is neither clickable nor visible.
        if (LayoutHelper.isPort()) {
            length = ScreenUtils.dp2px(PADDING);
        } else {
            length = ScreenUtils.dp2px(120);
        }
        button.setLayoutParams(new LinearLayout.LayoutParams(length, length));
        button.setClickable(false);
        button.setImageDrawable(null);
        button.setId(View.generateViewId());
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    public static int getFontVersion() {
        return FONT_VERSION;
    }

    private String getSystemLanguage() {
        return mContext.getResources().getConfiguration().locale.toString();
    }

    public static String[] getTextTypeName() {
        // Returns a copy so callers cannot change the shared static table that the click listener
        // indexes.
        return TEXT_TYPE_NAME.clone();
    }

    /**
     * Initial operation panel, include button background selected state,
     * current label editing state, such as: Whether bold..., other.
     */
    final void initLayout() {
        // Reads the flags from the bubble first so the toggles and later clicks start from the
        // bubble's real state rather than stale panel values.
        mIsBold = mTextBubbleView.getIsBold();
        mIsShadow = mTextBubbleView.getIsShadow();
        mIsItalic = mTextBubbleView.getIsItalic();

        changeButtonColor(R.id.bubble_shadow_button, R.drawable.editor_label_shadow, mIsShadow);
        changeButtonColor(R.id.bubble_bold_button, R.drawable.editor_label_bold, mIsBold);
        changeButtonColor(R.id.bubble_slant_button, R.drawable.editor_label_slant, mIsItalic);

        // Selects the button whose name equals the bubble's text type; if none matches, the
        // previous selection stays.
        for (int i = 0; i < TEXT_TYPE_NAME.length; i++) {
            if (TEXT_TYPE_NAME[i].equals(mTextBubbleView.getTextType())) {
                changeBackground(i);
                break;
            }
        }

        if (mColorBarView != null){
            // Posted so the colour is set after the bar has been laid out rather than during this
            // call.
            mColorBarView.post(new Runnable() {
                @Override
                public void run() {
                    mColorBarView.setColor(mTextBubbleView.getTextColor());
                }
            });
        }
    }

    private void initTextTypeButton() {
        LinearLayout layout = mOperationPanel.findViewById(R.id.bubble_font_style_layout);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(mContext, BUTTON_WIDTH), ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
        // Spacing goes at the end of each button in portrait and below it in landscape; one
        // LayoutParams object is shared by all six buttons.
        if (LayoutHelper.isPort()) {
            buttonParam.setMarginEnd(BUTTOM_MARGIN_END);
        } else {
            buttonParam.setMargins(0, 0, 0, BUTTOM_MARGIN_END);
        }
       layout.addView(createPaddingView());
        // Locale strings such as "zh_CN" contain the marker and select the Chinese thumbnails;
        // "en_US" selects the others.
        chineseMode = isChineseLanguage(getSystemLanguage());

        for (int i = 0; i < TEXT_TYPE_NAME.length; i++) {
            mButtonTextType[i] = new ItemView(mContext);
            mButtonTextType[i].setLayoutParams(buttonParam);
            mButtonTextType[i].setMaxHeight(ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
            mButtonTextType[i].setMaxWidth(ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
            mButtonTextType[i].setClickable(true);
            mButtonTextType[i].setImageDrawable(null);
            if (!chineseMode) {
                mButtonTextType[i].setBackgroundResource(BUTTON_BACKGROUND_NOT_CHINESE[i]);
            } else {
                mButtonTextType[i].setBackgroundResource(BUTTON_BACKGROUND[i]);
            }
            mButtonTextType[i].setId(View.generateViewId());
            layout.addView(mButtonTextType[i]);
            mButtonTextType[i].setOnClickListener(mOnClickListener);

        }
        // Draws the frame for the current index, which is 0 on first inflation.
        changeBackground(mSelectedTypeIndex);
    }

    private boolean isChineseLanguage(String language) {
        // A null locale string counts as non-Chinese.
        return language != null && language.contains(CHINESE_LANGUAGE);
    }

    private void smoothScrollToSelectedItem() {
        if (mScrollView != null){
            // Posted so the scroll runs after the buttons have been laid out.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls so that both neighbours of the selection are in view, clamped at the
                    // ends. For example index 0 brings buttons 1 and 0 into view, index 3 brings 4
                    // and 2, and index 5 brings 5 and 4.
                    int currentPosition = mSelectedTypeIndex;
                    final int maxIndex = BUTTON_BACKGROUND.length;
                    if (currentPosition - 1 >= 0) {
                        currentPosition--;
                    }
                    int nextPosition = mSelectedTypeIndex;
                    if (nextPosition + 1 < maxIndex) {
                        nextPosition++;
                    }
                    ScrollUtils.smoothTargetItemIfNeed(mButtonTextType[nextPosition], mScrollView);
                    ScrollUtils.smoothTargetItemIfNeed(mButtonTextType[currentPosition], mScrollView);
                }
            });
        }
    }

    @Override
    int getOperationLayout() {
        return R.layout.operation_panel_label_editor;
    }

    /**
     * Inflate operation view with layout.
     */
    @Override
    protected void inflateOperationPanel() {
        // The superclass inflation must run first because every findViewById below reads from
        // mOperationPanel.
        super.inflateOperationPanel();
        ImageButton boldButton = mOperationPanel.findViewById(R.id.bubble_bold_button);
        ImageButton slantButton = mOperationPanel.findViewById(R.id.bubble_slant_button);
        ImageButton shadowButton = mOperationPanel.findViewById(R.id.bubble_shadow_button);
        mColorBarView = mOperationPanel.findViewById(R.id.bubble_color_button);
        if (LayoutHelper.isPort()) {
            Utils.setMarginForTahitiProduct(
                    mColorBarView,
                    mContext.getResources().getDimensionPixelSize(R.dimen.operation_panel_layout_margin),
                    mContext.getResources().getDimensionPixelSize(R.dimen.operation_panel_layout_margin));
        }
        mScrollView = mOperationPanel.findViewById(R.id.bubble_font_scroll_view);
        boldButton.setOnClickListener(mOnClickListener);
        slantButton.setOnClickListener(mOnClickListener);
        shadowButton.setOnClickListener(mOnClickListener);
        mColorBarView.setOnClickListener(mOnClickListener);
        // Clicking the bubble itself re-syncs the panel from the bubble's state through the shared
        // listener.
        mTextBubbleView.setOnClickListener(mOnClickListener);
        // Must come before initLayout, whose changeBackground call indexes the button array that
        // this step fills.
        initTextTypeButton();
        initLayout();
        smoothScrollToSelectedItem();
    }

    /**
     * One listener serves every control: fixed layout ids are checked first, then generated
     * typeface button ids.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.bubble_bold_button) {
                // Each toggle flips its flag, applies it to the bubble, then retints its button
                // with the same flag, so panel and bubble stay in agreement.
                mIsBold = !mIsBold;
                mTextBubbleView.changeTextBold(mIsBold);
                changeButtonColor(R.id.bubble_bold_button, R.drawable.editor_label_bold, mIsBold);
            } else if (view.getId() == R.id.bubble_slant_button) {
                mIsItalic = !mIsItalic;
                mTextBubbleView.changeTextItalic(mIsItalic);
                changeButtonColor(R.id.bubble_slant_button, R.drawable.editor_label_slant, mIsItalic);
            } else if (view.getId() == R.id.bubble_shadow_button) {
                mIsShadow = !mIsShadow;
                mTextBubbleView.changeTextShadow(mIsShadow);
                changeButtonColor(R.id.bubble_shadow_button, R.drawable.editor_label_shadow, mIsShadow);
            } else if (view.getId() == R.id.bubble_color_button) {
                // Reads the colour currently selected on the bar and applies it to the label text.
                int selectColor = mColorBarView.getColor();
                mTextBubbleView.changeTextColor(selectColor);
            } else if (view.getId() == mTextBubbleView.getId()) {
                initLayout();
            } else {
                // Typeface buttons have generated ids, so they are matched by scanning the array;
                // a match moves the selection frame and applies the typeface name at the same
                // index.
                for (int i = 0; i < TEXT_TYPE_NAME.length; i++) {
                    if (view.getId() == mButtonTextType[i].getId()) {
                        changeBackground(i);
                        mTextBubbleView.changeTextType(TEXT_TYPE_NAME[i]);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Image button that draws an accent-coloured frame over itself while selected;
     * changeBackground controls its selected state.
     */
    static class ItemView extends android.support.v7.widget.AppCompatImageButton {

        Context context;

        ItemView(Context context) {
            super(context);
            this.context = context;
        }

        private void drawFrame(Canvas canvas) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
            paint.setColor(context.getColor(typedValue.resourceId));
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is Constant.STROKE_WIDTH shifted left by one, that is twice its value.
            paint.setStrokeWidth(Constant.STROKE_WIDTH << 1);
            // The frame covers a fixed BUTTON_WIDTH square from the top-left corner, the same size
            // as the button's layout params.
            Rect rect = new Rect(0, 0, ScreenUtils.dip2px(context, BUTTON_WIDTH), ScreenUtils.dip2px(context, BUTTON_WIDTH));
            canvas.drawRect(rect, paint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The frame is drawn after the normal content so it sits on top of the thumbnail
            // background.
            if (isSelected()) {
                drawFrame(canvas);
            }
        }

    }

}
