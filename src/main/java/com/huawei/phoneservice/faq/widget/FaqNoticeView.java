/*
 * Builds its three children in code and drives them from one state value. setState picks which
 * children show; showErrorCode fills the icon, icon size and text for a code, then switches to the
 * error state. The per-code icons and sizes sit in two enum maps that callers may change at any
 * time. A change that concerns the code now on screen is applied at once. A change for any other
 * code waits for the next showErrorCode.
 */
package com.huawei.phoneservice.faq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.phoneservice.faq.R;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;

import java.util.EnumMap;
import java.util.Map;

/**
 * The FAQ screens' notice page: a loading wheel (state 2), or an error page (state 1) with an icon and a text. Each
 * error code has its own icon, icon size and text. The contact-us channel is the FAQ/feedback cloud's, so the page
 * holds no contact-us button; the screens' wish to hide it is only kept.
 */
public class FaqNoticeView extends LinearLayout {
    /**
     * Hides the whole view with GONE, so it takes no room in the screen's layout.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_LOADING = 2;

    /**
     * Holds the default icons of three codes, put here by the constructor; setErrorIcon replaces
     * or adds entries.
     */
    private final Map<FaqConstants.FaqErrorCode, Integer> errorIcons = new EnumMap<>(FaqConstants.FaqErrorCode.class);
    /**
     * Empty until setErrorIconSize is called; a code with no entry keeps whatever layout params
     * the icon already has.
     */
    private final Map<FaqConstants.FaqErrorCode, Integer> errorIconSizes =
        new EnumMap<>(FaqConstants.FaqErrorCode.class);

    private ProgressBar progressBar;
    private ImageView errorIcon;
    private TextView noticeTextView;
    /**
     * The code last shown, or null before any; the setters compare against it to tell whether
     * their change concerns the page on screen.
     */
    private FaqConstants.FaqErrorCode faqErrorCode;
    private boolean shouldHideContactUsButton;
    private int state = STATE_HIDDEN;

    public FaqNoticeView(Context context) {
        this(context, null);
    }

    public FaqNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A vertical, centred stack, so the wheel, icon and text sit one under another in the
        // middle of the view.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        errorIcon = new ImageView(context);
        noticeTextView = new TextView(context);
        noticeTextView.setGravity(Gravity.CENTER);
        // The order of addView sets the order from top to bottom: wheel, icon, text.
        addView(progressBar);
        addView(errorIcon);
        addView(noticeTextView);
        errorIcons.put(FaqConstants.FaqErrorCode.INTERNET_ERROR, R.drawable.faq_sdk_ic_no_network_vendor);
        errorIcons.put(FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR, R.drawable.faq_sdk_ic_no_server_vendor);
        errorIcons.put(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR, R.drawable.faq_sdk_ic_no_data_vendor);
        // Starts hidden, so nothing shows until a screen calls setState or showErrorCode.
        setState(STATE_HIDDEN);
    }

    /**
     * Shows the error page of the given code.
     */
    public void showErrorCode(FaqConstants.FaqErrorCode errorCode) {
        faqErrorCode = errorCode;
        errorIcon.setImageResource(errorIcons.get(errorCode));
        // With no size stored for this code, the icon keeps its current params, which may be a
        // size set for an earlier code.
        Integer size = errorIconSizes.get(errorCode);
        if (size != null) {
            // LinearLayout params with equal width and height give a square icon of the stored
            // size in pixels.
            LayoutParams params = new LayoutParams(size, size);
            errorIcon.setLayoutParams(params);
        }
        // Only the two named codes have their own text; EMPTY_DATA_ERROR and any other code fall
        // to the no-data text.
        switch (errorCode) {
            case INTERNET_ERROR:
                noticeTextView.setText(R.string.faq_sdk_no_network_vendor);
                break;
            case CONNECT_SERVER_ERROR:
                noticeTextView.setText(R.string.faq_sdk_server_error_vendor);
                break;
            default:
                noticeTextView.setText(R.string.faq_sdk_no_data_vendor);
                break;
        }
        // Switched last, so the page becomes visible with its icon and text already set.
        setState(STATE_ERROR);
    }

    public void setErrorIcon(FaqConstants.FaqErrorCode errorCode, int iconId) {
        errorIcons.put(errorCode, iconId);
        // Enum values compare by identity; while nothing has been shown, faqErrorCode is null and
        // never matches.
        if (errorCode == faqErrorCode) {
            errorIcon.setImageResource(iconId);
        }
    }

    public void setErrorIconSize(FaqConstants.FaqErrorCode errorCode, int size) {
        errorIconSizes.put(errorCode, size);
        if (errorCode == faqErrorCode) {
            errorIcon.setLayoutParams(new LayoutParams(size, size));
        }
    }

    public void setShouldHideContactUsButton(boolean shouldHide) {
        shouldHideContactUsButton = shouldHide;
    }

    /**
     * A value other than the three constants makes the view visible with all three children gone.
     * For example, setState(5) gives VISIBLE, a hidden wheel and a hidden icon and text.
     */
    public void setState(int state) {
        this.state = state;
        setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        int errorVisibility = state == STATE_ERROR ? View.VISIBLE : View.GONE;
        errorIcon.setVisibility(errorVisibility);
        noticeTextView.setVisibility(errorVisibility);
    }

    /**
     * Screens may set their own text here; the next showErrorCode overwrites it.
     */
    public TextView getNoticeTextView() {
        return noticeTextView;
    }

    public FaqConstants.FaqErrorCode getFaqErrorCode() {
        return faqErrorCode;
    }
}
