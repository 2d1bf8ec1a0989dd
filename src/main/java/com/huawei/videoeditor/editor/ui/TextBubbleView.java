/*
 * Shows one or two titles centred in this view, each with a dashed or solid frame and a small edit
 * button, and turns them into a HeadInfo. updataView and setWMStyle fill the per-title fields.
 * updataTextStyle then applies typeface, colour, shadow, italic and bold to the two TextViews,
 * updataText applies the shown text, size and letter spacing, and invalidateView redraws. onLayout
 * centres the text views and places the buttons, storing the rectangles that findTouchedViewIndex
 * reads; onTouchEvent uses them to select a title or open a TextEditor whose callback writes the
 * new text back. The change and get methods act on whichever title mTextEditState selects, and
 * getHeadInfo reads everything back out.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.tools.LabelEditorUtils;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.app.App;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayInfo;
import com.huawei.videolib.overlay.OverlayStyle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The edit label view.
 */
public class TextBubbleView extends ViewGroup {
    /**
     * Title index passed to getHeadText and LabelEditorUtils; FIRST_TITLE is the upper text view,
     * SECOND_TITLE the lower one.
     */
    public static final int FIRST_TITLE = 0;
    public static final int SECOND_TITLE = 1;
    /**
     * Hit codes returned by findTouchedViewIndex; because later checks overwrite earlier ones, a
     * point inside several rectangles reports the highest-priority one: sub button, then sub text,
     * then main button, then main text.
     */
    private static final int SBUTTON_TOUTCHED = 0x0004;
    private static final int STEXT_TOUTCHED = 0x0003;
    private static final int MBUTTON_TOUTCHED = 0x0002;
    private static final int MTEXT_TOUTCHED = 0x0001;
    private static final int NONE_TOUTCHED = 0x0000;
    // Constants
    private static final String TAG = "EDIT LABAL:";
    /**
     * Side of the square edit button in dp, converted to pixels before use.
     */
    private static final float BUTTON_WIDTH = 20;
    private static final int BUTTON_PADDING = 4;
    /**
     * Opaque ARGB colour used for the text shadow when shadow is on.
     */
    private static final int SHAWDOW_COLOR = 0xFFA29A93;
    /**
     * Vertical space in dp between the main frame's bottom edge and the sub frame's top edge in
     * two-title layout.
     */
    private static final float GAP = 6;
    /**
     * Padding in dp between each text view and its drawn frame; the buttons are centred on the
     * frame corners, so these also place the buttons.
     */
    private static final float GAP_TOP = 4;
    private static final float GAP_BOTTOM = 4;
    private static final float GAP_LEFT = 4;
    private static final float GAP_RIGHT = 4;
    /**
     * Shadow layer arguments when shadow is on: radius 1, offset 2 px right and 2 px down.
     */
    private static final int TEXTSHADOW_PARAM_Y1 = 1;
    private static final int TEXTSHADOW_PARAM_Y2 = 2;
    private static final int TEXTSHADOW_PARAM_Y3 = 2;
    /**
     * Shadow layer arguments when shadow is off: zero radius and offset, drawn with a transparent
     * colour.
     */
    private static final int TEXTSHADOW_PARAM_N1 = 0;
    private static final int TEXTSHADOW_PARAM_N2 = 0;
    private static final int TEXTSHADOW_PARAM_N3 = 0;
    /**
     * Horizontal skew for italic; a negative skew leans glyphs to the right, zero restores upright
     * text.
     */
    private static final float TEXTIITALIC_PARAM_Y = -0.3f;
    private static final float TEXTIITALIC_PARAM_N = 0.0f;
    /**
     * Selected frames use FULLLINE; unselected ones use DASHLINE. Dash pattern of 10 px drawn, 20
     * px gap, for an unselected title frame.
     */
    private static final DashPathEffect PATH_EFFECT_DASHLINE = new DashPathEffect(new float[] {
            10.0f, 20.0f
    }, 0.0f);
    /**
     * A zero-length gap makes this pattern draw as a continuous line, used for the selected
     * title's frame.
     */
    private static final DashPathEffect PATH_EFFECT_FULLLINE = new DashPathEffect(new float[] {
            10.0f, 0.0f
    }, 0.0f);
    /**
     * Frame line width in pixels, not converted from dp.
     */
    private static final int STROKE_WIDTH = 1;

    /**
     * EditState that current view
     */
    private EDITSTATE mTextEditState;

    /**
     * 标题操作类，编辑文字
     */
    TextEditor mTextEditor;
    /**
     * 该View的上下文
     */
    Context mContext;
    // 主标题组件
    TextView mMainTextView;

    /**
     * Edit button for the main title; it is a child view but never receives touches because
     * onInterceptTouchEvent takes every event, so its hits are tested against mbuttonl..mbuttonb.
     */
    private ImageButton mMainButton;

    /**
     * Frame style for the main title, drawn in onDraw; FULLLINE while the main title is selected,
     * DASHLINE otherwise.
     */
    private LINESTATE mMainStrokeState;

    /**
     * Text as entered or loaded; mMainTextView shows the version produced by
     * LabelEditorUtils.getShowedText, which can differ.
     */
    String mMainText;

    /**
     * Font key handed to setTextType: "Default", "serif", or an asset font name.
     */
    private String mMainTextType;

    /**
     * ARGB colour applied to mMainTextView by updataTextStyle.
     */
    private int mMainTextColor;

    private boolean mMainIsBold;

    boolean mMainIsItalic;

    private boolean mMainHasShadow;

    // 副标题组件
    TextView mSubTextView;

    /**
     * Edit button for the sub title; hit-tested through sbuttonl..sbuttonb in the same way as
     * mMainButton.
     */
    private ImageButton mSubButton;

    private LINESTATE mSubStrokeState;

    /**
     * Raw sub title text; mSubTextView shows its getShowedText version.
     */
    String mSubText;

    private String mSubTextType;

    private int mSubTextColor;

    private boolean mSubIsBold;

    boolean mSubIsItalic;

    private boolean mSubHasShadow;

    // 组件参数
    private int mTop;

    private int mBottom;

    private int mLeft;

    private int mRight;

    /**
     * Sub text view bounds, set only in the two-title branch of changeLayout.
     */
    private int mSubTop;

    private int mSubLeft;

    private int mSubRight;

    private int mSubBottom;

    /**
     * Pixel values of the GAP constants, computed once in initTextBubblePara.
     */
    private int mGap;

    private int mGapTop;

    private int mGapBottom;

    private int mGapLeft;

    private int mGapRight;

    /**
     * Main button rectangle recorded by changeButtonLayout so touches can be matched without the
     * button receiving them.
     */
    private int mbuttonl;

    private int mbuttonr;

    private int mbuttont;

    private int mbuttonb;

    /**
     * Sub button rectangle, recorded only when changeButtonLayout is called for mSubButton.
     */
    private int sbuttonl;

    private int sbuttonr;

    private int sbuttont;

    private int sbuttonb;

    /**
     * Current overlay style; it decides title order in getHeadText, the shown text in updataText,
     * and the object type created in getHeadInfo.
     */
    OverlayStyle mWMStyle;

    /**
     * Source of the HeadInfo objects built in getHeadInfo.
     */
    private DataManager mEditorManager;

    /**
     * Whether the current style has a sub title; it gates sub layout, hit testing, sub frame
     * drawing and sub output in getHeadInfo. Starts true and is updated from the style.
     */
    private Boolean mIsSubText;

    /**
     * Shared paint for frames; drawStroke resets it before each use so settings do not leak
     * between frames.
     */
    private Paint mPaint = new Paint();

    /**
     * Both constructors do the same setup; the application context must be an App or the cast
     * fails with a ClassCastException.
     */
    public TextBubbleView(@NonNull Context context) {
        super(context);
        mWMStyle = OverlayStyle.NONE;
        mMainTextType = "Default";
        mSubTextType = "Default";
        mTextEditState = EDITSTATE.NONE_EDITSTATE;
        this.mContext = context;
        initTextBubblePara();
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the frames.
        setWillNotDraw(false);
        mEditorManager = ((App) context.getApplicationContext()).getDataManager();
    }

    public TextBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWMStyle = OverlayStyle.NONE;
        mMainTextType = "Default";
        mSubTextType = "Default";
        mTextEditState = EDITSTATE.NONE_EDITSTATE;
        this.mContext = context;
        initTextBubblePara();
        setWillNotDraw(false);
        mEditorManager = ((App) context.getApplicationContext()).getDataManager();
    }

    /**
     * Centres a square button of side distance on the bottom-right corner of the title's frame, or
     * the bottom-left corner in RTL, and stores its rectangle for hit testing. Example with
     * distance 40, right 200, mGapRight 8: buttonLeft = 200 + 8 - 20 = 188 and buttonRight = 228,
     * so the corner at x = 208 sits in the middle.
     */
    private void changeButtonLayout(ImageButton view, int left, int top, int right, int bottom) {
        int distance = ScreenUtils.dip2px(mContext, BUTTON_WIDTH);
        int padding = ScreenUtils.dip2px(mContext, BUTTON_PADDING);
        // The padding and icon are reapplied on every layout pass.
        Drawable iconDrawable = mContext.getDrawable(R.drawable.label_edit_button_icon);
        view.setPadding(padding, padding, padding, padding);
        view.setImageDrawable(iconDrawable);

        int buttonLeft = right + mGapRight - distance / 2;
        int buttonRight;
        int buttonTop = bottom + mGapBottom - distance / 2;
        int buttonBottom = buttonTop + distance;

        // In RTL only the horizontal position moves to the left edge of the frame; buttonTop stays
        // on the bottom edge.
        if (Utils.isRtl()) {
            buttonLeft = left - mGapLeft - distance / 2;
        }
        // Computed after the RTL branch so the width stays distance whichever edge was chosen.
        buttonRight = buttonLeft + distance;
        view.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);
        // Only the two known buttons have stored rectangles; any other view is laid out but not
        // tracked.
        if (view == mMainButton) {
            mbuttonl = buttonLeft;
            mbuttonr = buttonRight;
            mbuttont = buttonTop;
            mbuttonb = buttonBottom;
        }
        if (view == mSubButton) {
            sbuttonl = buttonLeft;
            sbuttonr = buttonRight;
            sbuttont = buttonTop;
            sbuttonb = buttonBottom;
        }
    }

    /**
     * Centres the text views in the given bounds. With two titles it stacks them as one block of
     * height sumHeight, each wrapped in its frame padding, with mGap between the frames.
     */
    private void changeLayout(int l, int t, int r, int b) {
        if (mIsSubText) {
            // Example: main height 50, sub height 30, top and bottom gaps 8, mGap 12 gives
            // sumHeight = 50 + 30 + 16 + 16 + 12 = 124.
            int sumHeight = mMainTextView.getMeasuredHeight() + mSubTextView.getMeasuredHeight()
                    + (mGapTop << 1) + (mGapBottom << 1) + mGap;
            mLeft = (r - l) / 2 + l - mMainTextView.getMeasuredWidth() / 2;
            mRight = mLeft + mMainTextView.getMeasuredWidth();
            // Block top plus the top padding. With t = 0 and b = 400: mTop = 200 - 62 + 8 = 146
            // and mBottom = 196, so the main frame spans 138 to 204.
            mTop = (b - t) / 2 + t - sumHeight / 2 + mGapTop;
            mBottom = mTop + mMainTextView.getMeasuredHeight();
            mMainTextView.layout(mLeft, mTop, mRight, mBottom);

            mSubLeft = (r - l) / 2 + l - mSubTextView.getMeasuredWidth() / 2;
            mSubRight = mSubLeft + mSubTextView.getMeasuredWidth();
            // Measured up from the block bottom. Continuing the example: mSubTop = 200 + 62 - 8 -
            // 30 = 224, so the sub frame spans 216 to 262, exactly mGap below the main frame's
            // 204.
            mSubTop = (b - t) / 2 + t + sumHeight / 2 - mGapBottom - mSubTextView.getMeasuredHeight();
            mSubBottom = mSubTop + mSubTextView.getMeasuredHeight();
            mSubTextView.layout(mSubLeft, mSubTop, mSubRight, mSubBottom);
        } else {
            // Single-title case centres the main view alone and leaves the sub bounds as they
            // were; those bounds are not used while mIsSubText is false.
            mLeft = (r - l) / 2 - mMainTextView.getMeasuredWidth() / 2;
            mRight = mLeft + mMainTextView.getMeasuredWidth();
            mTop = (b - t) / 2 - mMainTextView.getMeasuredHeight() / 2;
            mBottom = mTop + mMainTextView.getMeasuredHeight();
            mMainTextView.layout(mLeft, mTop, mRight, mBottom);
        }
    }

    /**
     * Draws a one-pixel white rectangle outline in the given style; NONELINE draws nothing.
     */
    private void drawStroke(Canvas canvas, int l, int t, int r, int b, LINESTATE state) {
        if (state != LINESTATE.NONELINE) {
            mPaint.reset();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(STROKE_WIDTH);
            mPaint.setColor(0xffffffff);
            mPaint.setAntiAlias(true);
            if (state == LINESTATE.DASHLINE) {
                mPaint.setPathEffect(PATH_EFFECT_DASHLINE);
            } else {
                mPaint.setPathEffect(PATH_EFFECT_FULLLINE);
            }
            canvas.drawRect(l, t, r, b, mPaint);
        }
    }

    /**
     * Get edit bounds 判断被触摸的是哪一个组件
     *
     * @param x float
     * @param y float
     * @return int
     */
    private int findTouchedViewIndex(float x, float y) {
        // Tests the four rectangles in order with inclusive edges; each match replaces the
        // previous result, so the last match wins. Example: a point on both the main text and the
        // main button returns MBUTTON_TOUTCHED.
        int index = 0x0000; // 没有点击到View
        if (x >= mLeft && x <= mRight && y >= mTop && y <= mBottom) {
            index = MTEXT_TOUTCHED; // 标题被点击
        }
        // An invisible button cannot be hit even though its last stored rectangle remains.
        if (mMainButton.getVisibility() == VISIBLE) {
            if (x >= mbuttonl && x <= mbuttonr && y >= mbuttont && y <= mbuttonb) {
                index = MBUTTON_TOUTCHED; // 控制点被点击
            }
        }
        // Sub rectangles are ignored when the style has no sub title.
        if (mIsSubText) {
            if (x >= mSubLeft && x <= mSubRight && y >= mSubTop && y <= mSubBottom) {
                index = STEXT_TOUTCHED; // 第二个标题被点击
            }
        }
        if (mIsSubText && mSubButton.getVisibility() == VISIBLE) {
            if (x >= sbuttonl && x <= sbuttonr && y >= sbuttont && y <= sbuttonb) {
                index = SBUTTON_TOUTCHED; // 第二个标题的控制点被点击
            }
        }
        return index;
    }

    /**
     * Maps a view title index to a text in the HeadInfo. For SLOW_LINE, index 0 reads the sub text
     * and index 1 the main text; any other index returns null.
     */
    private OverlayInfo.Text getHeadText(HeadInfo head, int index) {
        if (index == 0) {
            if (mWMStyle == OverlayStyle.SLOW_LINE) {
                return head.getSubText(); // 副标题
            } else {
                return head.getMainText(); // 主标题
            }
        } else if (index == 1) {
            if (mWMStyle == OverlayStyle.SLOW_LINE) {
                return head.getMainText(); // 主标题
            } else {
                return head.getSubText(); // 副标题
            }
        } else {
            return null;
        }
    }

    /**
     * 这里使用像素 设置边距，外框与控制点
     */
    private void initTextBubblePara() {
        // Converts the gap constants to pixels with the current density, so one dp value gives the
        // same physical spacing on every screen.
        mGap = ScreenUtils.dip2px(mContext, GAP);
        mGapTop = ScreenUtils.dip2px(mContext, GAP_TOP);
        mGapBottom = ScreenUtils.dip2px(mContext, GAP_BOTTOM);
        mGapLeft = ScreenUtils.dip2px(mContext, GAP_LEFT);
        mGapRight = ScreenUtils.dip2px(mContext, GAP_RIGHT);
        // Starts in two-title mode with both frames dashed; updataView or setWMStyle later sets
        // the real mode.
        mIsSubText = true;
        mMainStrokeState = LINESTATE.DASHLINE;
        mSubStrokeState = LINESTATE.DASHLINE;
        // The same params object is shared by both text views.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 主标题部分
        mMainTextView = new TextView(mContext);
        mMainTextColor = 0xffffffff;
        mMainTextView.setTextColor(mMainTextColor);
        mMainTextView.setLayoutParams(layoutParams);
        // Without font padding the text view's height matches the glyphs, so the frames sit close
        // to the text.
        mMainTextView.setIncludeFontPadding(false);
        mMainTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Both the view and the raw text start as the default prompt string; getHeadInfo turns
        // that prompt back into null content.
        mMainTextView.setText(mContext.getString(R.string.label_editor_default_prompt));
        mMainText = mContext.getResources().getString(R.string.label_editor_default_prompt);
        addView(mMainTextView);

        mMainButton = new ImageButton(mContext);
        mMainButton.setMaxWidth(ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
        mMainButton.setMaxHeight(ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
        // Buttons stay hidden until their title is selected in onTouchEvent.
        mMainButton.setVisibility(INVISIBLE);
        mMainButton.setAdjustViewBounds(true);
        mMainButton.setBackgroundResource(R.drawable.label_edit_button_background);
        addView(mMainButton);

        // 副标题部分
        mSubTextView = new TextView(mContext);
        mSubTextColor = 0xffffffff;
        mSubTextView.setTextColor(mSubTextColor);
        mSubTextView.setLayoutParams(layoutParams);
        mSubTextView.setIncludeFontPadding(false);
        mSubTextView.setGravity(Gravity.CENTER);
        mSubTextView.setText(mContext.getString(R.string.label_editor_default_prompt));
        mSubText = mContext.getResources().getString(R.string.label_editor_default_prompt);
        addView(mSubTextView);
        mSubButton = new ImageButton(mContext);
        mSubButton.setMaxWidth(ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
        mSubButton.setMaxHeight(ScreenUtils.dip2px(mContext, BUTTON_WIDTH));
        mSubButton.setBackgroundResource(R.drawable.label_edit_button_background);
        mSubButton.setAdjustViewBounds(true);
        mSubButton.setVisibility(INVISIBLE);
        addView(mSubButton);
    }

    /**
     * Invalidate view
     */
    final void invalidateView() {
        // removeBlank runs at once below, while the posted addBlank runs later on the UI thread,
        // so the two always happen in that order. The italic flags are passed in so the italic
        // setting is taken into account.
        post(new Runnable() {
            @Override
            public void run() {
                LabelEditorUtils.addBlank(mMainIsItalic,
                        mMainTextView, FIRST_TITLE, mWMStyle);
                LabelEditorUtils.addBlank(mSubIsItalic,
                        mSubTextView, SECOND_TITLE, mWMStyle);
                // Redraws the children and this view, whose onDraw paints the frames.
                mMainTextView.postInvalidate();
                mSubTextView.postInvalidate();
                postInvalidate();
            }
        });
        LabelEditorUtils.removeBlank(mMainIsItalic, mMainTextView);
        LabelEditorUtils.removeBlank(mSubIsItalic, mSubTextView);
        Log.d(TAG + "textBubbleView",
                "showed the first title:mMainTextView.getText()"
                        + "\nshowed the first title LetterSpacing:"
                        + mMainTextView.getLetterSpacing() + "ems"
                        + "\nshowed the first title size:" + mMainTextView.getTextSize() + "px"
                        + "\nshowed the second title:" + mSubTextView.getText()
                        + "\nshowed the second title LetterSpacing:"
                        + mSubTextView.getLetterSpacing() + "ems"
                        + "\nshowed the second title size:" + mSubTextView.getTextSize() + "px");
    }

    /**
     * 设置文字是否加粗
     *
     * @param textView TextView
     * @param isBold   boolean
     */
    private void setTextBold(TextView textView, boolean isBold) {
        // Fake bold thickens strokes on the existing typeface instead of switching to a bold font,
        // so it also works with asset fonts.
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(isBold);
    }

    /**
     * 设置文字颜色
     *
     * @param textView  TextView
     * @param textColor int
     */
    private void setTextColor(TextView textView, int textColor) {
        textView.setTextColor(textColor);
    }

    /**
     * 设置文字是否为斜体
     *
     * @param textView     TextView
     * @param textItaliced boolean
     */
    private void setTextItalic(TextView textView, boolean textItaliced) {
        // Sets the skew on the view's own paint.
        TextPaint textPaint = textView.getPaint();
        if (textItaliced) {
            textPaint.setTextSkewX(TEXTIITALIC_PARAM_Y);
        } else {
            textPaint.setTextSkewX(TEXTIITALIC_PARAM_N);
        }
    }

    /**
     * 设置文字阴影
     *
     * @param textView     TextView
     * @param textShadowed boolean
     */
    private void setTextShadow(TextView textView, boolean textShadowed) {
        if (textShadowed) {
            textView.setShadowLayer(TEXTSHADOW_PARAM_Y1, TEXTSHADOW_PARAM_Y2, TEXTSHADOW_PARAM_Y3,
                    SHAWDOW_COLOR);
        } else {
            textView.setShadowLayer(TEXTSHADOW_PARAM_N1, TEXTSHADOW_PARAM_N2, TEXTSHADOW_PARAM_N3,
                    Color.TRANSPARENT);
        }
    }

    /**
     * 设置文字类型
     *
     * @param textView TextView
     * @param index    String
     */
    private void setTextType(TextView textView, String index) {
        // Keys "Default" and "serif" map to system typefaces. Other keys load as asset fonts only
        // if listed by LabelEditorOperationPanelController.getTextTypeName(); anything else falls
        // back to the default typeface.
        Map<String, Typeface> map = new HashMap<>();
        map.put("Default", Typeface.DEFAULT);
        map.put("serif", Typeface.SERIF);
        if (map.containsKey(index)) {
            textView.setTypeface(map.get(index));
        } else if (Arrays.asList(LabelEditorOperationPanelController.getTextTypeName()).contains(index)) {
            // The key is used directly as the asset path, so each listed name must match a file in
            // the assets.
            textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), index));
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Update text
     */
    final void updataText() {
        // For each title, builds a display TextView from the raw text and style, then copies its
        // text, letter spacing and pixel size. mMainText and mSubText themselves are left
        // unchanged.
        TextView tempTextView;
        tempTextView = LabelEditorUtils.getShowedText(mContext, mMainText, FIRST_TITLE, mWMStyle);
        mMainTextView.setText(tempTextView.getText());

        mMainTextView.setLetterSpacing(tempTextView.getLetterSpacing());
        // Sets the size in raw pixels, because getTextSize returns pixels; scaled units would
        // enlarge it a second time.
        mMainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextView.getTextSize());
        tempTextView = LabelEditorUtils.getShowedText(mContext, mSubText, SECOND_TITLE, mWMStyle);
        mSubTextView.setText(tempTextView.getText());
        mSubTextView.setLetterSpacing(tempTextView.getLetterSpacing());
        mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextView.getTextSize());
    }

    /**
     * Update text style
     */
    private void updataTextStyle() {
        // Reapplies every style attribute to both titles from the fields, so any single change
        // method can call it whichever title changed.
        setTextType(mMainTextView, mMainTextType);
        setTextType(mSubTextView, mSubTextType);

        setTextColor(mMainTextView, mMainTextColor);
        setTextColor(mSubTextView, mSubTextColor);

        setTextShadow(mMainTextView, mMainHasShadow);
        setTextShadow(mSubTextView, mSubHasShadow);

        setTextItalic(mMainTextView, mMainIsItalic);
        setTextItalic(mSubTextView, mSubIsItalic);

        setTextBold(mMainTextView, mMainIsBold);
        setTextBold(mSubTextView, mSubIsBold);
    }

    /**
     * 恢复到原始状态
     */
    public void changeState() {
        // Clears the selection only if one exists: both frames dashed, both buttons hidden, then
        // redrawn.
        if (mTextEditState != EDITSTATE.NONE_EDITSTATE) {
            mTextEditState = EDITSTATE.NONE_EDITSTATE;
            mMainStrokeState = LINESTATE.DASHLINE;
            mSubStrokeState = LINESTATE.DASHLINE;
            mMainButton.setVisibility(INVISIBLE);
            mSubButton.setVisibility(INVISIBLE);
            invalidateView();
        }
    }

    /**
     * User changes whether the edited text is bold
     *
     * @param bold boolean
     */
    public void changeTextBold(boolean bold) {
        // Stores the value for the selected title only; with no selection the value is dropped,
        // but the styles are still reapplied.
        switch (mTextEditState) {
            case SUBE_EDITSTATE:
                mSubIsBold = bold;
                break;
            case MAINE_EDITSTATE:
                mMainIsBold = bold;
                break;
        }
        updataTextStyle();
    }

    /**
     * User changes the edited text color
     *
     * @param sel int
     */
    public void changeTextColor(int sel) {
        // sel is stored as an ARGB colour for the selected title.
        switch (mTextEditState) {
            case SUBE_EDITSTATE:
                mSubTextColor = sel;
                break;
            case MAINE_EDITSTATE:
                mMainTextColor = sel;
                break;
        }
        updataTextStyle();
    }

    /**
     * User changes whether the edited text is italic
     *
     * @param italic boolean
     */
    public void changeTextItalic(boolean italic) {
        // Unlike the other change methods, this one also calls invalidateView, which passes the
        // italic flags to removeBlank and addBlank.
        switch (mTextEditState) {
            case SUBE_EDITSTATE:
                mSubIsItalic = italic;
                break;
            case MAINE_EDITSTATE:
                mMainIsItalic = italic;
                break;
        }
        updataTextStyle();
        invalidateView();
    }

    /**
     * User changes the edited text shadow
     *
     * @param shadow boolean
     */
    public void changeTextShadow(boolean shadow) {
        switch (mTextEditState) {
            case SUBE_EDITSTATE:
                mSubHasShadow = shadow;
                break;
            case MAINE_EDITSTATE:
                mMainHasShadow = shadow;
                break;
        }
        updataTextStyle();
    }

    /**
     * User changes the edited text type
     *
     * @param type String
     */
    public void changeTextType(String type) {
        // type must be a key accepted by setTextType; unknown keys show the default typeface but
        // are still stored and returned by getTextType and getHeadInfo.
        switch (mTextEditState) {
            case SUBE_EDITSTATE:
                mSubTextType = type;
                break;
            case MAINE_EDITSTATE:
                mMainTextType = type;
                break;
        }
        updataTextStyle();
    }

    /**
     * GetHeadInfo
     *
     * @return HeadInfo
     */
    public HeadInfo getHeadInfo() {
        // Builds a HeadInfo for the current style from what is shown. Text, letter spacing and
        // size come from the text views (the displayed form); bold, italic, shadow, colour and
        // font come from the fields.
        String mainText = mMainTextView.getText().toString();
        String subText = mSubTextView.getText().toString();
        boolean mainIsBold = mMainIsBold;
        boolean mainIsItalic = mMainIsItalic;
        boolean mainHasShaow = mMainHasShadow;
        float mainLetterSpacing = mMainTextView.getLetterSpacing();
        float mainTextSize = mMainTextView.getTextSize();
        int mainTextColor = mMainTextColor;
        String mainTextType = mMainTextType;

        boolean subIsBold = mSubIsBold;
        boolean subIsItalic = mSubIsItalic;
        boolean subHasShaow = mSubHasShadow;
        float subLetterSpacing = mSubTextView.getLetterSpacing();
        float subTextSize = mSubTextView.getTextSize();
        int subTextColor = mSubTextColor;
        String subTextType = mSubTextType;
        // When isChangeTitlePosition reports a change from NONE to the current style, the upper
        // view's values go out as the sub title and the lower view's as the main title.
        boolean isChanged = LabelEditorUtils.isChangeTitlePosition(OverlayStyle.NONE, mWMStyle);
        if (isChanged) {
            mainText = mSubTextView.getText().toString();
            subText = mMainTextView.getText().toString();
            mainIsBold = mSubIsBold;
            mainIsItalic = mSubIsItalic;
            mainHasShaow = mSubHasShadow;
            mainLetterSpacing = mSubTextView.getLetterSpacing();
            mainTextSize = mSubTextView.getTextSize();
            mainTextColor = mSubTextColor;
            mainTextType = mSubTextType;

            subIsBold = mMainIsBold;
            subIsItalic = mMainIsItalic;
            subHasShaow = mMainHasShadow;
            subLetterSpacing = mMainTextView.getLetterSpacing();
            subTextSize = mMainTextView.getTextSize();
            subTextColor = mMainTextColor;
            subTextType = mMainTextType;
        }
        // The default prompt string means the title was never edited, so it goes out as null
        // content.
        if (mContext.getString(R.string.label_editor_default_prompt).equals(mainText)) {
            mainText = null;
        }
        if (mContext.getString(R.string.label_editor_default_prompt).equals(subText)) {
            subText = null;
        }
        StringBuilder MainLogBuild = new StringBuilder();
        MainLogBuild.append("output waterMark style :");
        MainLogBuild.append(mWMStyle.toString());
        MainLogBuild.append("\nmainTitle :");
        MainLogBuild.append("mainTitle");
        MainLogBuild.append("\nmainTitle is Bold :");
        MainLogBuild.append(mainIsBold);
        MainLogBuild.append("\nmainTitle is Italic:");
        MainLogBuild.append(mainIsItalic);
        MainLogBuild.append("\nmainTitle is shadow:");
        MainLogBuild.append(mainHasShaow);
        MainLogBuild.append("\nmainTitle letterspace:");
        MainLogBuild.append(mainLetterSpacing);
        MainLogBuild.append("\nmainTitle size:");
        MainLogBuild.append(mainTextSize);
        MainLogBuild.append("\nmainTitle color:");
        MainLogBuild.append(mainTextColor);
        MainLogBuild.append("\nmainTitle typeface:");
        MainLogBuild.append(mainTextType);
        Log.d(TAG + "textBubbleView", MainLogBuild.toString());
        // The style's path chooses which HeadInfo kind the data manager creates.
        HeadInfo local = (HeadInfo) mEditorManager.createObject(mWMStyle.path);
        OverlayInfo.Text localMain = local
                .createMainTitleBuilder()
                .setContent(mainText)
                .setIsBold(mainIsBold)
                .setIsItalic(mainIsItalic)
                .setHasShadow(mainHasShaow)
                .setLetterSpacing(mainLetterSpacing)
                .setFontSize(mainTextSize)
                .setFontColor(mainTextColor)
                .setFontFamily(mainTextType)
                .build();
        local.setMainText(localMain);
        StringBuilder SubLogBuild = new StringBuilder();
        SubLogBuild.append("output  subTitle :");
        SubLogBuild.append("subTitle");
        SubLogBuild.append("\nsubTitle is Bold :");
        SubLogBuild.append(subIsBold);
        SubLogBuild.append("\nsubTitle is Italic:");
        SubLogBuild.append(subIsItalic);
        SubLogBuild.append("\nsubTitle is shadow:");
        SubLogBuild.append(subHasShaow);
        SubLogBuild.append("\nsubTitle letterspace:");
        SubLogBuild.append(subLetterSpacing);
        SubLogBuild.append("\nsubTitle size:");
        SubLogBuild.append(subTextSize);
        SubLogBuild.append("\nsubTitle color:");
        SubLogBuild.append(subTextColor);
        SubLogBuild.append("\nsubTitle typeface:");
        SubLogBuild.append(subTextType);
        Log.d(TAG + "textBubbleView", SubLogBuild.toString());
        // Styles without a sub title get only a main title, even though the sub values were
        // gathered and logged.
        if (mIsSubText) {
            OverlayInfo.Text localSub = local
                    .createSubTitleBuilder()
                    .setContent(subText)
                    .setIsBold(subIsBold)
                    .setIsItalic(subIsItalic)
                    .setHasShadow(subHasShaow)
                    .setLetterSpacing(subLetterSpacing)
                    .setFontSize(subTextSize)
                    .setFontColor(subTextColor)
                    .setFontFamily(subTextType)
                    .build();
            local.setSubText(localSub);
        }
        return local;
    }

    /**
     * Gets is bold
     *
     * @return boolean
     */
    public boolean getIsBold() {
        // With no selection, or with the main title selected, the main value is returned.
        if (mTextEditState == EDITSTATE.SUBE_EDITSTATE) {
            return mSubIsBold;
        } else {
            return mMainIsBold;
        }
    }

    /**
     * Gets is italic
     *
     * @return boolean
     */
    public boolean getIsItalic() {
        if (mTextEditState == EDITSTATE.SUBE_EDITSTATE) {
            return mSubIsItalic;
        } else {
            return mMainIsItalic;
        }
    }

    /**
     * Gets is shadow
     *
     * @return boolean
     */
    public boolean getIsShadow() {
        if (mTextEditState == EDITSTATE.SUBE_EDITSTATE) {
            return mSubHasShadow;
        } else {
            return mMainHasShadow;
        }
    }

    /**
     * Gets text color
     *
     * @return int
     */
    public int getTextColor() {
        if (mTextEditState == EDITSTATE.SUBE_EDITSTATE) {
            return mSubTextColor;
        } else {
            return mMainTextColor;
        }
    }

    /**
     * Gets text type
     *
     * @return String
     */
    public String getTextType() {
        // Unlike the other getters, this one returns "Default" when nothing is selected, not the
        // main title's type.
        String tmpTextType = "Default";
        if (mTextEditState == EDITSTATE.MAINE_EDITSTATE) {
            tmpTextType = mMainTextType;
        }
        if (mTextEditState == EDITSTATE.SUBE_EDITSTATE) {
            tmpTextType = mSubTextType;
        }
        return tmpTextType;
    }

    /**
     * Override
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the shown text, sizes and spacing under the new configuration, and if an edit
        // dialog is open, moves its layout above the navigation bar.
        updataText();
        if (mTextEditor != null) {
            mTextEditor.setEditLayoutMargin(LayoutHelper.getNavigationBarHeight());
        }
    }

    /**
     * Override
     *
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Each frame is the text bounds expanded by the gap padding, drawn before super.onDraw.
        drawStroke(canvas, mLeft - mGapLeft, mTop - mGapTop, mRight + mGapRight, mBottom
                + mGapBottom, mMainStrokeState);
        if (mIsSubText) {
            drawStroke(canvas, mSubLeft - mGapLeft, mSubTop - mGapTop, mSubRight + mGapRight,
                    mSubBottom + mGapBottom, mSubStrokeState);
        }
        super.onDraw(canvas);
    }

    /**
     * Override
     *
     * @param ev MotionEvent
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the children, so this view handles all hits itself through the
        // stored rectangles in onTouchEvent.
        return true;
    }

    /**
     * Override
     *
     * @param changed boolean
     * @param l       int
     * @param t       int
     * @param r       int
     * @param b       int
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Text views are placed first because changeButtonLayout reads the bounds that
        // changeLayout just set.
        changeLayout(l, t, r, b);
        changeButtonLayout(mMainButton, mLeft, mTop, mRight, mBottom);
        // The sub text view is hidden rather than removed, so it keeps its state for a later style
        // that has two titles.
        if (mIsSubText) {
            mSubTextView.setVisibility(View.VISIBLE);
            changeButtonLayout(mSubButton, mSubLeft, mSubTop, mSubRight, mSubBottom);
        } else {
            mSubTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Override
     *
     * @param widthMeasureSpec  int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children measure against the parent specs, and their measured sizes drive changeLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Override
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN is handled. Returning true for every event keeps the rest of the
        // gesture coming to this view.
        float x = event.getX(); // 获取触摸点的横坐标
        float y = event.getY(); // 获取触摸点的纵坐标
        switch (event.getAction()) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                // A text hit selects that title: solid frame, its button shown, the other button
                // hidden, and the edit state set so the change and get methods target it.
                switch (findTouchedViewIndex(x, y)) {
                    case MTEXT_TOUTCHED:
                        Log.d(TAG + "textBubbleView ", "MainTitle is toutched");
                        mSubStrokeState = LINESTATE.DASHLINE;
                        mMainStrokeState = LINESTATE.FULLLINE;
                        mMainButton.setVisibility(VISIBLE);
                        mSubButton.setVisibility(INVISIBLE);
                        mTextEditState = EDITSTATE.MAINE_EDITSTATE;
                        performClick();
                        break;
                    case MBUTTON_TOUTCHED:
                        Log.d(TAG + "textBubbleView ", "MainTitle's BUTTON is toutched");
                        // Posted so the editor is built after this touch event finishes. It starts
                        // from the raw main text, and its listener writes the edited text back.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mTextEditor = new TextEditor(mContext, mMainText, mWMStyle,
                                        new TextEditor.OnTextChangedListener() {
                                            @Override
                                            public void onTextChanged(String text) {
                                                if (text == null) {
                                                    Log.e(TAG, "onTextChanged: text is null");
                                                } else {
                                                    TextView tempTextView = LabelEditorUtils
                                                            .getShowedText(mContext, text.toString(),
                                                                    FIRST_TITLE, mWMStyle);
                                                    // Length of the shown form of the new text; input
                                                    // longer than that is cut. Example: 12 characters
                                                    // typed, 8 shown, so mMainText keeps the first 8.
                                                    int replaceCharsNumber =
                                                            tempTextView.getText().length();
                                                    if (replaceCharsNumber < text.length()) {
                                                        mMainText = text.substring(0, replaceCharsNumber);
                                                    } else {
                                                        mMainText = text;
                                                    }
                                                    // updataText runs first so the view holds the new
                                                    // text before invalidateView and the redraw. The
                                                    // editor reference is then cleared, so a later
                                                    // configuration change does not reach a finished
                                                    // dialog.
                                                    updataText();
                                                    invalidateView();
                                                    mTextEditor = null;
                                                    Log.d(TAG + "textBubbleView ", "input FirstTitle:text");
                                                }
                                            }
                                        });
                                // Runs right after construction, while mTextEditor is still set.
                                mTextEditor.updateDialogWindowSize();
                            }
                        });
                        break;
                    case STEXT_TOUTCHED:
                        Log.d(TAG + "textBubbleView ", "SubTitle is toutched");
                        mMainStrokeState = LINESTATE.DASHLINE;
                        mSubStrokeState = LINESTATE.FULLLINE;
                        mMainButton.setVisibility(INVISIBLE);
                        mSubButton.setVisibility(VISIBLE);
                        mTextEditState = EDITSTATE.SUBE_EDITSTATE;
                        performClick();
                        break;
                    case SBUTTON_TOUTCHED:
                        Log.d(TAG + "textBubbleView ", "SubTitle's BUTTON is toutched");
                        // Same flow as the main button, but for the sub title, cut to the shown
                        // form of SECOND_TITLE.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mTextEditor = new TextEditor(mContext, mSubText, mWMStyle,
                                        new TextEditor.OnTextChangedListener() {
                                            @Override
                                            public void onTextChanged(String text) {
                                                if (text == null) {
                                                    Log.e(TAG, "onTextChanged2: text is null");
                                                } else {
                                                    TextView tempTextView = LabelEditorUtils
                                                            .getShowedText(mContext, text.toString(),
                                                                    SECOND_TITLE, mWMStyle);
                                                    int replaceCharsNumber =
                                                            tempTextView.getText().length();
                                                    // Example: 20 characters entered, shown form 15, so
                                                    // mSubText keeps characters 0 to 14.
                                                    if (replaceCharsNumber < text.length()) {
                                                        mSubText = text.substring(0, replaceCharsNumber);
                                                    } else {
                                                        mSubText = text;
                                                    }
                                                    updataText();
                                                    invalidateView();
                                                    mTextEditor = null;
                                                    Log.d(TAG + "textBubbleView ", "input SecondTitle:text");
                                                }
                                            }
                                        });
                                mTextEditor.updateDialogWindowSize();
                            }
                        });
                        break;
                    case NONE_TOUTCHED:
                        break;
                }
                // A touch on empty space leaves the selection and frames as they were, but the
                // view is still redrawn.
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 改变输出的标题样式
     *
     * @param wMStyle OverlayStyle
     */
    public void setWMStyle(OverlayStyle wMStyle) {
        // When the style change moves the titles, the raw text and all style fields are swapped
        // between main and sub. Size and letter spacing are not swapped; updataText recomputes
        // them for the new positions.
        if (LabelEditorUtils.isChangeTitlePosition(mWMStyle, wMStyle)) {
            Log.d(TAG + "textBubbleView", "change title positon");
            String tMainText = mMainText;
            String tMainTextType = mMainTextType;
            int tMainTextColor = mMainTextColor;
            boolean tMainIsBold = mMainIsBold;
            boolean tMainIsItalic = mMainIsItalic;
            boolean tMainHasShadow = mMainHasShadow;

            mMainText = mSubText;
            mMainTextType = mSubTextType;
            mMainTextColor = mSubTextColor;
            mMainIsBold = mSubIsBold;
            mMainIsItalic = mSubIsItalic;
            mMainHasShadow = mSubHasShadow;

            mSubText = tMainText;
            mSubTextType = tMainTextType;
            mSubTextColor = tMainTextColor;
            mSubIsBold = tMainIsBold;
            mSubIsItalic = tMainIsItalic;
            mSubHasShadow = tMainHasShadow;
        }
        // The new style must be stored before the updates below, which read mWMStyle.
        mWMStyle = wMStyle;
        mIsSubText = LabelEditorUtils.isHasSubTitle(mWMStyle);
        // Style first, then text, then redraw: the order used everywhere the whole view is
        // refreshed.
        updataTextStyle();
        updataText();
        invalidateView();
    }

    /**
     * 根据HeadInfo更新View
     *
     * @param head HeadInfo
     */
    public void updataView(HeadInfo head) {
        // A null head is logged and ignored, leaving the view unchanged.
        if (head == null) {
            Log.e(TAG, "updataView: headInfo is null");
            return;
        }
        // The style is set before getHeadText, which uses it to choose which text fills each view.
        mWMStyle = head.getStyle();
        // A title missing from the head keeps its current values instead of being cleared.
        if (getHeadText(head, FIRST_TITLE) != null) {
            mMainText = getHeadText(head, FIRST_TITLE).getContent();
            mMainTextType = getHeadText(head, FIRST_TITLE).getFontType();
            mMainTextColor = getHeadText(head, FIRST_TITLE).getFontColor();
            mMainIsBold = getHeadText(head, FIRST_TITLE).isBold();
            mMainHasShadow = getHeadText(head, FIRST_TITLE).hasShadow();
            mMainIsItalic = getHeadText(head, FIRST_TITLE).isItalic();
            Log.d(TAG + "textBubbleView", "the saved first title is " + "mMainText");

        }
        if (getHeadText(head, SECOND_TITLE) != null) {
            mSubText = getHeadText(head, SECOND_TITLE).getContent();
            mSubTextType = getHeadText(head, SECOND_TITLE).getFontType();
            mSubTextColor = getHeadText(head, SECOND_TITLE).getFontColor();
            mSubIsBold = getHeadText(head, SECOND_TITLE).isBold();
            mSubHasShadow = getHeadText(head, SECOND_TITLE).hasShadow();
            mSubIsItalic = getHeadText(head, SECOND_TITLE).isItalic();
            Log.d(TAG + "textBubbleView", "the saved second title is " + "mSubText");
        }
        // The sub-title flag comes from the loaded style, not from whether a sub text was present.
        mIsSubText = LabelEditorUtils.isHasSubTitle(mWMStyle);
        updataTextStyle();
        updataText();
        invalidateView();
    }

    /**
     * Which title the change and get methods act on: none, the main (upper) title, or the sub
     * (lower) title.
     */
    enum EDITSTATE {
        NONE_EDITSTATE, MAINE_EDITSTATE, SUBE_EDITSTATE
    }

    /**
     * Frame style drawn around a title: none, dashed (unselected) or solid (selected).
     */
    enum LINESTATE {
        NONELINE, DASHLINE, FULLLINE
    }
}
