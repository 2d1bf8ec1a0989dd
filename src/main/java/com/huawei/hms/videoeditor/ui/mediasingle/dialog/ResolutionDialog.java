/*
 * A bottom-anchored export-resolution picker. The caller passes the highest level to offer and the
 * current level. onCreate styles the window, then runs initView, which hides options above that
 * level and highlights the current one, and then initEvent wires the clicks. Tapping an option
 * recolors the four labels, calls the matching listener callback at once and stages the choice in
 * mSelectMode. Only the confirm icon copies that choice into mResolutionMode, sets isSure and
 * dismisses, so callers read the outcome afterwards through getResolutionMode and isSure.
 */
package com.huawei.hms.videoeditor.ui.mediasingle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediasingle.model.ResolutionConstant;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class ResolutionDialog extends Dialog {
    /**
     * Source of colors and strings. When it is null the dialog still works, but it skips every
     * recoloring and the title text.
     */
    private Activity mActivity;

    private TextView mOriginal;

    private TextView mFullHigh;

    private TextView mHigh;

    private TextView mMedium;

    private ImageView mSure;

    // Resolution selection mode
    private int mResolutionMode;

    // The number of optional resolution modes. The maximum value 3, the minimum value 0
    private int mOptionalSize;

    // The default text to display on the mOriginal button in the dialog box
    private String mOriginalText;

    // The default text to display on the mFullHigh button in the dialog box
    private String mFullHighText;

    // The default text to display on the mMedium button in the dialog box
    private String mMediumText;

    // the default text to display on the high button in the dialog box
    private String mHighText;

    private OnResolutionClickListener mOnResolutionClickListener;

    /**
     * True when the staged choice is above RESOLUTION_NORMAL, so only the original-size option
     * clears it. The confirm handler copies it into isSure.
     */
    private boolean isSelect = false;

    /**
     * Result flag that callers read after dismissal. It changes only on confirm, so cancelling or
     * tapping outside leaves the previous value in place.
     */
    private boolean isSure = false;

    /**
     * Staged choice, committed only on confirm. It is seeded from mResolutionMode in initView, so
     * confirming without tapping an option commits the highlighted mode.
     */
    private int mSelectMode = 0;

    public void setResolutionMode(int resolutionMode) {
        this.mResolutionMode = resolutionMode;
    }

    public int getResolutionMode() {
        return mResolutionMode;
    }

    /**
     * optionalSize is the highest ResolutionConstant value offered; resolutionMode is the option
     * highlighted on open. Set the option texts before the first show, since onCreate reads them
     * only once.
     */
    public ResolutionDialog(@NonNull Activity activity, int optionalSize, int resolutionMode,
        OnResolutionClickListener onResolutionClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOptionalSize = optionalSize;
        this.mResolutionMode = resolutionMode;
        this.mOnResolutionClickListener = onResolutionClickListener;
    }

    /**
     * Must run after initView, because every listener here is attached to a view that initView
     * looks up. A null field at this point would throw.
     */
    public void initEvent() {
        mSure.setOnClickListener(new OnClickRepeatedListener(new OnClickRepeatedListener.RepeatedClickListener() {
            @Override
            public void onRepeatClick(View view) {
                // onSure fires before mResolutionMode and isSure are updated. A listener that
                // reads getResolutionMode or isSure inside onSure therefore still sees the values
                // from before this confirm.
                mOnResolutionClickListener.onSure();
                setResolutionMode(mSelectMode);
                // isSure becomes true for any of the three reduced levels and false for original
                // size. For example, staging RESOLUTION_HIGH (2) gives true, and staging
                // RESOLUTION_NORMAL (0) gives false.
                setSure(isSelect);
                dismiss();
            }
        }));
        mOriginal.setOnClickListener(new OnClickRepeatedListener(new OnClickRepeatedListener.RepeatedClickListener() {
            @Override
            public void onRepeatClick(View view) {
                if (mActivity != null) {
                    mOriginal.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                    mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mMedium.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
                // The listener hears each tap immediately, whether or not the user later confirms.
                // Original size sets isSelect false because it is the level 0 choice.
                mOnResolutionClickListener.onOriginal();
                mSelectMode = ResolutionConstant.RESOLUTION_NORMAL;
                isSelect = false;
            }
        }));
        // Same pattern as the original-size option: recolor so only this label uses the focus
        // color, notify the listener, stage level 3 and mark a reduced level as selected.
        mFullHigh.setOnClickListener(new OnClickRepeatedListener(new OnClickRepeatedListener.RepeatedClickListener() {
            @Override
            public void onRepeatClick(View view) {
                if (mActivity != null) {
                    mOriginal.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                    mHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mMedium.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
                mOnResolutionClickListener.onFullHigh();
                mSelectMode = ResolutionConstant.RESOLUTION_FULL_HIGH;
                isSelect = true;
            }
        }));
        mHigh.setOnClickListener(new OnClickRepeatedListener(new OnClickRepeatedListener.RepeatedClickListener() {
            @Override
            public void onRepeatClick(View view) {
                if (mActivity != null) {
                    mOriginal.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mHigh.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                    mMedium.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
                mOnResolutionClickListener.onHigh();
                mSelectMode = ResolutionConstant.RESOLUTION_HIGH;
                isSelect = true;
            }
        }));
        // Same pattern again, staging level 1. Only the staged mode and the callback differ
        // between the four option handlers.
        mMedium.setOnClickListener(new OnClickRepeatedListener(new OnClickRepeatedListener.RepeatedClickListener() {
            @Override
            public void onRepeatClick(View view) {
                if (mActivity != null) {
                    mOriginal.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mMedium.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                }
                mOnResolutionClickListener.onMedium();
                mSelectMode = ResolutionConstant.RESOLUTION_MEDIUM;
                isSelect = true;
            }
        }));
    }

    public interface OnResolutionClickListener {
        void onOriginal();

        void onFullHigh();

        void onHigh();

        void onMedium();

        void onSure();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resolution);
        // Makes a full-width, content-height window pinned to the bottom, with a transparent
        // background and half dimming behind it. All of this is skipped when the dialog has no
        // window.
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (mActivity != null) {
                window.setNavigationBarColor(mActivity.getResources().getColor(R.color.color_26));
            }
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.5f);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            // Back presses and outside taps dismiss without running the confirm handler, so
            // mResolutionMode and isSure keep their earlier values.
            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
        }
        // initView must come before initEvent because the listeners use the views it finds. Dialog
        // runs onCreate once per instance, so showing the same dialog again keeps the last
        // highlight and staged mode instead of re-seeding them from mResolutionMode.
        initView();
        initEvent();
    }

    public void initView() {
        TextView title = findViewById(R.id.tv_title);
        if (mActivity != null) {
            title.setText(mActivity.getResources().getString(R.string.export_resolution));
        }
        mSure = (ImageView) findViewById(R.id.iv_certain);
        mOriginal = (TextView) findViewById(R.id.original_size);
        mFullHigh = (TextView) findViewById(R.id.full_high_definition);
        mHigh = (TextView) findViewById(R.id.high_definition);
        mMedium = (TextView) findViewById(R.id.medium_picture_quality);
        mOriginal.setText(getOriginalText());
        mFullHigh.setText(getFullHighText());
        mHigh.setText(getHighText());
        mMedium.setText(getMediumText());
        // Shows every option at or below mOptionalSize. For example, RESOLUTION_HIGH (2) hides
        // full high and keeps high and medium. The original-size label is never hidden. A value
        // outside 0 to 3 hides full high and high and leaves medium as the layout defines it.
        switch (mOptionalSize) {
            case ResolutionConstant.RESOLUTION_FULL_HIGH:
                mFullHigh.setVisibility(View.VISIBLE);
                mHigh.setVisibility(View.VISIBLE);
                mMedium.setVisibility(View.VISIBLE);
                break;
            case ResolutionConstant.RESOLUTION_HIGH:
                mFullHigh.setVisibility(View.GONE);
                mHigh.setVisibility(View.VISIBLE);
                mMedium.setVisibility(View.VISIBLE);
                break;
            case ResolutionConstant.RESOLUTION_MEDIUM:
                mFullHigh.setVisibility(View.GONE);
                mHigh.setVisibility(View.GONE);
                mMedium.setVisibility(View.VISIBLE);
                break;
            case ResolutionConstant.RESOLUTION_NORMAL:
                mFullHigh.setVisibility(View.GONE);
                mHigh.setVisibility(View.GONE);
                mMedium.setVisibility(View.GONE);
                break;
            default:
                mFullHigh.setVisibility(View.GONE);
                mHigh.setVisibility(View.GONE);
                break;
        }
        // Clamps a mode that the offered options cannot show. With mOptionalSize 1 and mode 3, 3 >
        // 1, so the mode falls back to original size (0).
        if (getResolutionMode() > mOptionalSize) {
            setResolutionMode(ResolutionConstant.RESOLUTION_NORMAL);
        }
        // Seeds the staged state from the clamped mode, so confirming without a tap commits it.
        // isSelect comes out true for levels 1 to 3.
        mSelectMode = getResolutionMode();
        isSelect = mSelectMode > ResolutionConstant.RESOLUTION_NORMAL;
        if (mActivity == null) {
            return;
        }
        // Highlights the label for the clamped mode. The default branch also catches negative
        // modes and gives them the original-size highlight.
        switch (getResolutionMode()) {
            case ResolutionConstant.RESOLUTION_FULL_HIGH:
                mOriginal.setTextColor(mActivity.getResources().getColor(R.color.white));
                mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                mHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                mMedium.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;
            case ResolutionConstant.RESOLUTION_HIGH:
                mOriginal.setTextColor(mActivity.getResources().getColor(R.color.white));
                mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                mHigh.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                mMedium.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;
            case ResolutionConstant.RESOLUTION_MEDIUM:
                mOriginal.setTextColor(mActivity.getResources().getColor(R.color.white));
                mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                mHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                mMedium.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                break;
            case ResolutionConstant.RESOLUTION_NORMAL:
            default:
                mOriginal.setTextColor(mActivity.getResources().getColor(R.color.color_text_focus));
                mFullHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                mHigh.setTextColor(mActivity.getResources().getColor(R.color.white));
                mMedium.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Set only by the confirm handler. True means a reduced level was confirmed.
     */
    public boolean isSure() {
        return isSure;
    }

    public void setSure(boolean sure) {
        isSure = sure;
    }

    public String getOriginalText() {
        return mOriginalText;
    }

    public void setOriginalText(String mOriginalText) {
        this.mOriginalText = mOriginalText;
    }

    public String getFullHighText() {
        return mFullHighText;
    }

    public void setFullHighText(String mFullHighText) {
        this.mFullHighText = mFullHighText;
    }

    public String getMediumText() {
        return mMediumText;
    }

    public void setMediumText(String mMediumText) {
        this.mMediumText = mMediumText;
    }

    public String getHighText() {
        return mHighText;
    }

    public void setHighText(String mHighText) {
        this.mHighText = mHighText;
    }
}
