/*
 * Builds the moment page's top bar by inflating a layout into this ConstraintLayout, with a back
 * area, a title and share, export and adjust buttons. Each constructor chains to the
 * three-argument one, which inflates first and only then attaches click handlers, since the
 * handlers need the views found during inflation. Every click passes through an
 * OnClickRepeatedListener to a notify method that forwards it to the single ClickListener, or
 * drops it when none is set. The title's maximum width is recomputed from the screen width each
 * time a title is set.
 */
package com.huawei.hms.videoeditor.ui.moment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * TopBar of moment page
 *
 */
public class MomentTopBarLayout extends ConstraintLayout {
    private FrameLayout mBackLayout;
    private AppCompatTextView mTitleText;

    private ImageFilterView mShareImage;
    private ImageFilterView mExportImage;
    private ImageFilterView mAdjustImage;

    private ClickListener mClickListener;

    /**
     * A constructor
     *
     * @param context context
     */
    public MomentTopBarLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * A constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public MomentTopBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public MomentTopBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initEvent();
    }

    private void initLayout() {
        // Passing this as the root attaches the inflated views directly to this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.moment_top_bar_layout, this);
        mBackLayout = findViewById(R.id.moment_back_layout);
        mTitleText = findViewById(R.id.moment_title);
        mShareImage = findViewById(R.id.moment_share);
        mExportImage = findViewById(R.id.moment_export);
        mAdjustImage = findViewById(R.id.moment_adjust);
    }

    private void initEvent() {
        // Each view is bound to its own notify method, which maps the click to one ClickListener
        // callback.
        mBackLayout.setOnClickListener(new OnClickRepeatedListener(this::notifyBackClick));

        mShareImage.setOnClickListener(new OnClickRepeatedListener(this::notifyShareClick));

        mExportImage.setOnClickListener(new OnClickRepeatedListener(this::notifyExportClick));

        mAdjustImage.setOnClickListener(new OnClickRepeatedListener(this::notifyAdjustClick));
    }

    private void notifyBackClick(View view) {
        // Clicks before setClickListener, or after it is given null, are ignored; the same check
        // guards the other three notify methods.
        if (mClickListener == null) {
            return;
        }
        mClickListener.onBackClick();
    }

    private void notifyShareClick(View view) {
        if (mClickListener == null) {
            return;
        }
        mClickListener.onShareClick();
    }

    private void notifyExportClick(View view) {
        if (mClickListener == null) {
            return;
        }
        mClickListener.onExportClick();
    }

    private void notifyAdjustClick(View view) {
        if (mClickListener == null) {
            return;
        }
        mClickListener.onAdjustClick();
    }

    /**
     * setTitleText
     *
     * @param titleText titleText
     */
    public void setTitleText(String titleText) {
        // The width is refreshed before the text is set, so a title set after a screen size change
        // uses the current screen width.
        setTitleMaxWidth();
        mTitleText.setText(titleText);
    }

    /**
     * setAdjustVisibility
     *
     * @param visibility visibility
     */
    public void setAdjustVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden adjust button takes no space in the layout.
        mAdjustImage.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setClickListener(ClickListener clickListener) {
        // Holds a single listener; a new call replaces the previous one and null stops forwarding.
        this.mClickListener = clickListener;
    }

    /**
     * setTitleMaxWidth
     */
    public void setTitleMaxWidth() {
        // Reserves 192dp of the screen width outside the title, e.g. 1080px at density 3 gives
        // 1080 - 576 = 504px; a narrow screen can drive this to zero or below.
        mTitleText.setMaxWidth(ScreenBuilderUtil.getScreenWidth() - SizeUtils.dp2Px(192.0F));
    }

    /**
     * Receives the four top-bar actions; each method takes no arguments and is called once for
     * each click the repeat-guarding listener lets through.
     */
    public interface ClickListener {

        /**
         * onBackClick
         */
        void onBackClick();

        /**
         * onShareClick
         */
        void onShareClick();

        /**
         * onExportClick
         */
        void onExportClick();

        /**
         * onAdjustClick
         */
        void onAdjustClick();
    }
}
