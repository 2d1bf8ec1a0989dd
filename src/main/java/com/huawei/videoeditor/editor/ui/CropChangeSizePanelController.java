/*
 * Shows a row of crop aspect-ratio buttons for 16:9, 1:1 and 9:16, plus an original-ratio button
 * when the source ratio is not within DEVIATION of any of those. The current ratio decides which
 * button starts selected. A click maps the button to its ratio, moves the highlight through
 * dealOnclickEvent and passes the ratio to the player's setTargetRatio. getAspectRatio and
 * getAspectRatioName report the current choice, matching presets with the same tolerance.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;

public class CropChangeSizePanelController extends OperationPanelController {
    /**
     * Tolerance for comparing float ratios with the presets, since 16/9 and 9/16 are not exact in
     * float.
     */
    private static final float DEVIATION = 0.001f;
    private static final int HEIGHT_LAND = 72;
    float mAspectRatio;
    float mOriginalRatio;
    BaseIconView mButtonOriginalSize;
    BaseIconView mButtonBaseSize;
    BaseIconView mButtonInversBaseSize;
    BaseIconView mButtonSquareSize;
    private BaseIconView mSelectedButton;
    private Context mContext;
    private boolean needShowOriginalRatio;

    /**
     * Listener for button click events
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseIconView needSelectButton;
            int id = view.getId();
            // Matching relies on the ids assigned in initView. Any id that matches none of the
            // three preset buttons is treated as the original button, which only gets this
            // listener when it is shown.
            if (id == mButtonInversBaseSize.getId()) {
                needSelectButton = mButtonInversBaseSize;
                mAspectRatio = (float) (16.0 / 9.0);
            } else if (id == mButtonSquareSize.getId()) {
                needSelectButton = mButtonSquareSize;
                mAspectRatio = 1.0f;
            } else if (id == mButtonBaseSize.getId()) {
                needSelectButton = mButtonBaseSize;
                mAspectRatio = (float) (9.0 / 16.0);
            } else {
                needSelectButton = mButtonOriginalSize;
                mAspectRatio = mOriginalRatio;
            }
            dealOnclickEvent(needSelectButton);
            mDelegate.getPlayerInterface().setTargetRatio(mAspectRatio);
        }
    };

    /**
     * Constructor
     *
     * @param delegate Listener
     * @param ratio Media aspect ratio
     * @param originalRatio Original aspect ratio of the media
     */
    public CropChangeSizePanelController(@NonNull StateDelegate delegate, float ratio, float originalRatio) {
        super(delegate);
        mAspectRatio = ratio;
        mOriginalRatio = originalRatio;
        mContext = delegate.getContext();
        // The original button is hidden when it would duplicate a preset; for example, an original
        // ratio of 1.7778 is within 0.001 of 16/9.
        needShowOriginalRatio = !(Math.abs(mOriginalRatio - (float) (9.0 / 16.0)) < DEVIATION
            || Math.abs(mOriginalRatio - (float) (1.0)) < DEVIATION
            || Math.abs(mOriginalRatio - (float) (16.0 / 9.0)) < DEVIATION);
        Log.d("cropchanged", "crop change size");
    }

    /**
     * Processing click events
     *
     * @param button Button
     */
    final void dealOnclickEvent(BaseIconView button) {
        if (button == null) {
            return;
        }

        // The previous highlight is cleared first so that at most one button appears selected;
        // clicking the button that is already selected leaves it selected.
        if (mSelectedButton != null) {
            mSelectedButton.isButtonSelected(false);
            button.isButtonSelected(true);
            mSelectedButton = button;
        } else {
            mSelectedButton = button;
            mSelectedButton.isButtonSelected(true);
        }
    }

    /**
     * Initialize components
     */
    private void initView() {
        mButtonBaseSize = new BaseIconView(mOperationPanel.getContext(),
            BaseIconView.IconModel.NEW_CROP_SIZE_9_16);
        mButtonInversBaseSize = new BaseIconView(mOperationPanel.getContext(),
            BaseIconView.IconModel.NEW_CROP_SIZE_16_9);
        mButtonSquareSize = new BaseIconView(mOperationPanel.getContext(),
            BaseIconView.IconModel.NEW_CROP_SIZE_1_1);
        mButtonOriginalSize = new BaseIconView(mOperationPanel.getContext(),
            BaseIconView.IconModel.NEW_CROP_SIZE_ORIGINAL);

        mButtonBaseSize.setNeedDrawText(false);
        mButtonInversBaseSize.setNeedDrawText(false);
        mButtonSquareSize.setNeedDrawText(false);
        mButtonOriginalSize.setNeedDrawText(false);

        // A ratio that matches no preset selects the original button.
        if (Math.abs(mAspectRatio - (float) (16.0 / 9.0)) < DEVIATION) {
            mSelectedButton = mButtonInversBaseSize;
        } else if (Math.abs(mAspectRatio - (float) (1.0)) < DEVIATION) {
            mSelectedButton = mButtonSquareSize;
        } else if (Math.abs(mAspectRatio - (float) (9.0 / 16.0)) < DEVIATION) {
            mSelectedButton = mButtonBaseSize;
        } else {
            mSelectedButton = mButtonOriginalSize;
        }
        dealOnclickEvent(mSelectedButton);

        // Ids are assigned before the listeners because onClick tells the buttons apart by id.
        // Generated ids keep them distinct from each other and from R.id values.
        mButtonBaseSize.setId(View.generateViewId());
        mButtonInversBaseSize.setId(View.generateViewId());
        mButtonSquareSize.setId(View.generateViewId());
        mButtonOriginalSize.setId(View.generateViewId());

        LinearLayout innerLayout = mOperationPanel.findViewById(R.id.crop_size_inner_layout);
        // The row order is 16:9, 1:1, 9:16, then original if it is shown.
        innerLayout.addView(mButtonInversBaseSize);
        innerLayout.addView(mButtonSquareSize);
        innerLayout.addView(mButtonBaseSize);
        if (needShowOriginalRatio) {
            innerLayout.addView(mButtonOriginalSize);
            mButtonOriginalSize.setOnClickListener(mOnClickListener);
        }

        mButtonBaseSize.setOnClickListener(mOnClickListener);
        mButtonInversBaseSize.setOnClickListener(mOnClickListener);
        mButtonSquareSize.setOnClickListener(mOnClickListener);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public String getAspectRatioName() {
        String name;
        // Any ratio that matches no preset falls back to the original-ratio name.
        if (Math.abs(mAspectRatio - (float) (9.0 / 16.0)) < DEVIATION) {
            name = mContext.getString(R.string.newui_crop_size_9_16);
        } else if (Math.abs(mAspectRatio - (float) (1.0)) < DEVIATION) {
            name = mContext.getString(R.string.newui_crop_size_1_1);
        } else if (Math.abs(mAspectRatio - (float) (16.0 / 9.0)) < DEVIATION) {
            name = mContext.getString(R.string.newui_crop_size_16_9);
        } else {
            name = mContext.getString(R.string.newui_crop_size_original);
        }
        return name;
    }

    @Override
    int getOperationLayout() {
        return R.layout.operation_crop_change_size;
    }

    @Override
    public int getOperationPanelHeight() {
        // Landscape uses a fixed height of 72 dp.
        return LayoutHelper.isPort() ? super.getOperationPanelHeight() : ScreenUtils.dp2px(HEIGHT_LAND);
    }

    @Override
    protected void inflateOperationPanel() {
        super.inflateOperationPanel();

        // initView needs the inflated panel, both to find the inner layout and to supply the
        // buttons' context.
        if (mOperationPanel != null) {
            initView();
        }
    }
}
