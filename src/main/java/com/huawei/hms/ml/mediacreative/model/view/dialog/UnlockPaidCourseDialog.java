/*
 * Shows a bottom dialog for unlocking a paid course. It displays a profile image and nickname, a
 * message, the price on the confirm button, and a checkbox whose label contains a clickable span
 * added by TermsTextStyleUtils. The content view is set and the views are wired in the
 * constructor, so everything is ready as soon as the object exists. Confirm starts disabled and
 * works only while the checkbox is ticked. Presses go to an optional listener. Cancel is the only
 * button that also dismisses the dialog, and the back key is consumed.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.util.TermsTextStyleUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.Locale;

/**
 * Dialog for unlocking a paid course
 *
 */
public class UnlockPaidCourseDialog extends Dialog {

    /**
     * Non-selected transparency
     */
    private static final float ALPHA = 0.4f;

    /**
     * Optional. Each callback is skipped while this is null.
     */
    private OnClickListener mClickListener;

    /**
     * Shown as the nickname. An empty value falls back to the app name.
     */
    private final String mCourseNickName;

    private final String mCourseMessage;

    /**
     * The image source passed to Glide. If loading fails, the logo drawable is shown instead.
     */
    private final String mCourseProfile;

    /**
     * Used as the label of the confirm button.
     */
    private final String mCoursePrice;

    private final Context mContext;

    private CheckBox mCheckbox;

    private TextView mCheckTitle;

    private TextView mCourseCancelTv;

    private TextView mCourseConfirmTv;

    private ImageFilterView mCoursePayTipsImage;

    /**
     * Creates the dialog for unlocking a paid course
     *
     * @param context       the context
     * @param profile       the profile
     * @param nickName      the nickName
     * @param priceInfo     the price
     * @param courseMessage the course message
     */
    public UnlockPaidCourseDialog(Context context, String profile, String nickName,
                                  String priceInfo, String courseMessage) {
        // setContentView must run before initView and initEvent, because both look up views from
        // this layout. initView must also run before initEvent, which attaches listeners to the
        // fields that initView fills.
        super(context, R.style.DialogTheme);

        setContentView(R.layout.unlock_paid_course_dialog_layout);
        mContext = context;
        mCourseNickName = nickName;
        mCourseProfile = profile;
        mCoursePrice = priceInfo;
        mCourseMessage = courseMessage;
        initView();
        initEvent();
    }

    private void initEvent() {
        mCoursePayTipsImage.setOnClickListener(new OnClickRepeatedListener(view -> UnlockPaidCourseDialog.this.tipsClicked(view)));
        // Keeps confirm in step with the checkbox. When ticked, confirm is enabled at full
        // opacity; when unticked, it is disabled at ALPHA 0.4, which matches the starting state
        // set in initView.
        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Judge whether the checkbox is selected
                if (mCheckbox.isChecked()) {
                    mCourseConfirmTv.setAlpha(1.0f);
                    mCourseConfirmTv.setEnabled(true);
                } else {
                    mCourseConfirmTv.setEnabled(false);
                    mCourseConfirmTv.setAlpha(ALPHA);
                }
                AutoTrackClick.onViewClick(view);
            }
        });
        mCourseConfirmTv.setOnClickListener(new OnClickRepeatedListener(view -> confirmClicked(view)));
        mCourseCancelTv.setOnClickListener(new OnClickRepeatedListener(view -> cancelClicked(view)));

        // Consumes the back key, so the back key never cancels this dialog.
        setOnKeyListener((dialogInterface, keyCode, event) -> isBackKey(dialogInterface, keyCode, event));

        // Rebuilds the check title as a SpannableString from the text that initView formatted. It
        // then colors the sign substring with the focus color and adds a jump span to it, sized
        // from dp_12.
        SpannableString spannable = new SpannableString(mCheckTitle.getText());
        String targetSign = ResUtils.getString(mContext, R.string.tutorials_pay_dialog_sign);
        int size = (int) ResUtils.getDimension(mContext, R.dimen.dp_12);
        TermsTextStyleUtils.setTextAttrs(spannable, targetSign, R.color.color_text_focus, false, false);
        TermsTextStyleUtils.addJumpSpannable(spannable, targetSign, size, 2, mContext);
        TextViews.setText(mCheckTitle, spannable);
        // LinkMovementMethod lets the clickable span in the TextView receive taps. A highlight
        // color of 0 stops the pressed span from being tinted.
        mCheckTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mCheckTitle.setHighlightColor(0);
    }

    /**
     * Click listener for the dialog buttons
     *
     */
    public interface OnClickListener {
        /**
         * Cancel button click event
         */
        void onCancelClick();

        /**
         * Confirm button click event
         */
        void onConfirmClick();

        /**
         * Payment tips button click event
         */
        void onTipsClick();
    }

    /**
     * Fills the views from the constructor arguments and then sets the window's position and size.
     */
    private void initView() {
        ImageFilterView profileImage = findViewById(R.id.user_profile_image);
        ((TextView) findViewById(R.id.user_nickname_tv)).setText(StringUtil.isEmpty(mCourseNickName)
                ? mContext.getResources().getString(R.string.app_name) : mCourseNickName);
        mCoursePayTipsImage = findViewById(R.id.pay_tips_image);
        ((TextView) findViewById(R.id.message_tv)).setText(mCourseMessage);
        mCheckbox = findViewById(R.id.checkbox);
        mCheckTitle = findViewById(R.id.check_title);
        // Inserts the sign string into the title template using Locale.ROOT. initEvent later
        // searches for the same sign text to style it.
        String checkInfo = String.format(Locale.ROOT, ResUtils.getString(mContext, R.string.tutorials_pay_dialog_title),
                ResUtils.getString(mContext, R.string.tutorials_pay_dialog_sign));
        mCheckTitle.setText(checkInfo);
        mCourseConfirmTv = findViewById(R.id.confirm_tv);
        // Confirm stays disabled and dimmed until the checkbox is ticked.
        mCourseConfirmTv.setEnabled(false);
        mCourseConfirmTv.setAlpha(ALPHA);
        mCourseConfirmTv.setText(mCoursePrice);

        mCourseCancelTv = findViewById(R.id.cancel_tv);
        mCoursePayTipsImage.setVisibility(View.INVISIBLE);

        Glide.with(mContext).load(mCourseProfile).error(R.drawable.logo).into(profileImage);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowparam = window.getAttributes();
            windowparam.gravity = Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL;
            window.setAttributes(windowparam);
            // The width is the screen width minus 32 dp and the height wraps the content. For a
            // 1080-pixel screen where 32 dp is 96 px, the window is 984 px wide. The 16 dp bottom
            // padding lifts the window off the screen edge.
            window.setLayout(ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(mContext, 16.0f));
        }
    }

    private void tipsClicked(View view) {
        if (null != mClickListener) {
            mClickListener.onTipsClick();
        }
    }

    /**
     * Leaves the dialog open, so the listener decides whether to dismiss it.
     */
    private void confirmClicked(View view) {
        if (null != mClickListener) {
            mClickListener.onConfirmClick();
        }
    }

    /**
     * The only handler that dismisses the dialog, and it dismisses even when no listener is set.
     */
    private void cancelClicked(View view) {
        if (null != mClickListener) {
            mClickListener.onCancelClick();
        }
        dismiss();
    }

    /**
     * Returns true for KEYCODE_BACK on both key-down and key-up events, which marks the key as
     * handled. Other keys pass through to the default handling.
     */
    private static boolean isBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set click listener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mClickListener = onClickListener;

    }
}
