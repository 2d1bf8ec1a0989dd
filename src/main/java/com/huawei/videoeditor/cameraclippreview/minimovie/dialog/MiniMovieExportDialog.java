/*
 * Shows export progress at the bottom of the screen as a progress bar with a percent label, plus
 * an icon that cancels. onCreate inflates the layout and then runs initView, initWindow and
 * initEvent. setProgress can be called at any time, but it updates the views only after onCreate
 * has found them. Both the cancel icon and the back key call the optional OnCancelClickListener
 * and then dismiss, so callers get one cancel path for either gesture. The context is held through
 * a WeakReference, and get() is called again each time a resource or screen size is needed.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

public class MiniMovieExportDialog extends Dialog {
    private static final String TAG = MiniMovieExportDialog.class.getSimpleName();

    private TextView mProgressTextView;

    private WeakReference<Context> mContext;

    private View mCustomLayout = null;

    private ProgressBar mProgressBar;

    private TextView mContentTextView;

    private ImageView mCancelImageView;

    private OnCancelClickListener mCancelClickListener;

    public MiniMovieExportDialog(@NonNull Context context) {
        super(context, R.style.MiniMovieDialogTheme);
        mContext = new WeakReference<>(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_dialog_progress_view);
        initView();
        initWindow();
        initEvent();
    }

    /**
     * set the OnCancelClickListener of the Dialog
     *
     * @param cancelClickListener OnCancelClickListener
     */
    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
    }

    /**
     * set the progress of the Dialog
     *
     * @param progress the progress value
     */
    public void setProgress(int progress) {
        // The views exist only after onCreate, so calls made before the first show are logged and
        // dropped instead of throwing a NullPointerException.
        if (mProgressBar == null) {
            SmartLog.i(TAG, "[setProgress] mProgressBar is null");
            return;
        }
        if (mProgressTextView == null) {
            SmartLog.i(TAG, "[setProgress] mProgressTextView is null");
            return;
        }
        mProgressBar.setProgress(progress);
        // The percent formatter multiplies its input by 100, so progress is first divided by 100
        // with BigDecimalUtil.div. A progress of 45 becomes 0.45 and shows as 45% in an English
        // locale.
        NumberFormat instance = NumberFormat.getPercentInstance();
        String percent = instance.format(BigDecimalUtil.div(progress, 100.0F, 2));
        mProgressTextView.setText(percent);
    }

    /**
     * initialize the contents of the Dialog
     */
    private void initView() {
        mContentTextView = findViewById(R.id.content);
        mProgressBar = findViewById(R.id.progress);

        // The track behind the progress gets a gray color from resources. The ColorStateList has a
        // single empty state set, which matches every view state, so this one color applies in all
        // states.
        int progressBackgroundResId = ResUtils.getColor(mContext.get(), R.color.emui_color_gray_4);
        ColorStateList progressBgTintList =
                new ColorStateList(
                        new int[][] {new int[0]}, // Empty state
                        new int[] {progressBackgroundResId});
        mProgressBar.setProgressBackgroundTintList(progressBgTintList);

        mProgressTextView = findViewById(R.id.progress_percent);
        mCancelImageView = findViewById(R.id.cancel);
        // Tints the cancel icon with a darker gray from the same palette.
        int imageColorResId = ResUtils.getColor(mContext.get(), R.color.emui_color_gray_8);
        mCancelImageView.setColorFilter(imageColorResId);

        mContentTextView.setText(
                ResUtils.getString(mContext.get(), R.string.mini_movie_export_progress_tip));
        // The icon has no visible text, so the content description lets accessibility services
        // announce what it does.
        mCancelImageView.setContentDescription(
                ResUtils.getString(mContext.get(), R.string.videoedit_cancel_save));
    }

    /**
     * initialize the callback method of the Dialog button
     */
    private void initEvent() {
        // The listener is read when the icon is clicked, so it can be set before or after the
        // dialog is shown.
        mCancelImageView.setOnClickListener(
                new OnClickRepeatedListener(
                        v -> {
                            if (mCancelClickListener != null) {
                                mCancelClickListener.onCancelClick();
                            }
                            dismiss();
                        }));
    }

    /**
     * initialize the Dialog Widow config
     */
    private void initWindow() {
        // A touch outside does not close the dialog; the back key is handled separately in
        // onKeyDown.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            SmartLog.d(TAG, "window is null");
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // The width is 43% of the screen width on a foldable, as reported by isTahittFoldable, and
        // 91.8% on other devices where isTahitiProduct is true. Elsewhere it is the screen width
        // minus 32 dp. The height always wraps the content.
        if (ScreenUtil.isTahitiProduct()) {
            if (ScreenUtil.isTahittFoldable(getOwnerActivity())) {
                window.setLayout((int) BigDecimalUtil.mul(ScreenBuilderUtil.getScreenWidth(),
                    0.43F), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout((int) BigDecimalUtil.mul(ScreenBuilderUtil.getScreenWidth(),
                    0.918F), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            window.setLayout(
                    ScreenBuilderUtil.getScreenWidth(mContext.get()) - SizeUtils.dp2Px(mContext.get(),
                    32.0F),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls the listener and then dismisses, like the cancel icon. Returning true marks
        // the key as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onCancelClick();
            }
            dismiss();
            return true;
        } else {
            // Every other key keeps the default Dialog handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * OnCancelClickListener
     */
    public interface OnCancelClickListener {
        /**
         * onCancelClick
         */
        void onCancelClick();
    }
}
