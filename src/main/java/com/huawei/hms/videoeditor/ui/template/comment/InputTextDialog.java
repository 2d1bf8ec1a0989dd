/*
 * A dialog anchored to the bottom of the screen for typing a comment, with a send button and an
 * anonymous checkbox. The constructor runs initView, initObject and initEvent in that order: the
 * later steps use the views found first and the keyboard helper and input manager created second.
 * An InputTextFilterUtils filter caps text at MAX_NUMBER and reports overflow through onExceed. An
 * Enter press is consumed once the text holds LINE_FEED_COUNT line separators. Sending first asks
 * onSendComment, then passes the trimmed text to onTextSend and dismisses. Every dismissal reports
 * the remaining text through onDialogDismiss.
 */
package com.huawei.hms.videoeditor.ui.template.comment;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.huawei.hms.videoeditor.commonutils.AccessibilityUtil;
import com.huawei.hms.videoeditor.commonutils.HiDataBusUtils;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SoftKeyBoardUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.Timer;
import java.util.TimerTask;

public class InputTextDialog extends AppCompatDialog {

    /**
     * The length cap handed to InputTextFilterUtils; input beyond it triggers dispatchExceed.
     */
    private static final int MAX_NUMBER = 100;

    /**
     * Read from the system property; if the property is unset, isCanLineFeed treats the value as
     * null and sets no limit.
     */
    private static final String LINE_FEED_VALUE = System.getProperty("line.separator");

    /**
     * With 9, text that already holds nine separators refuses the next Enter press, while eight
     * still allows one more.
     */
    private static final int LINE_FEED_COUNT = 9;

    private final String mDefaultValue;
    private final String mHintValue;


    private EditText mEditText;
    private ImageView mSendImage;

    private CheckBox anonymouslyView;
    private TextView selectAnonymousView;
    private final Activity mContext;
    private SoftKeyBoardUtils mSoftKeyBoardUtils;
    private InputMethodManager mInputMethodManager;

    private OnInputTextSendListener mOnInputTextSendListener;

    /**
     * The timer and its task delay the keyboard request. Only cancelTimer releases them, and the
     * dialog itself never calls it.
     */
    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * onSendComment is a gate: when it returns false nothing is sent and the dialog stays open.
     * onTextSend only ever receives trimmed, non-empty text.
     */
    public interface OnInputTextSendListener {
        void onTextSend(String comment);

        void onDialogDismiss(String comment);

        boolean onSendComment(String content);

        void onExceed();
    }

    public InputTextDialog(Activity context,String defaultValue,String hintValue) {
        super(context, R.style.InputTextDialog);
        mContext = context;
        mDefaultValue = defaultValue;
        mHintValue = hintValue;
        initView();
        initObject();
        initEvent();

    }

    private void initEvent() {

        // When the keyboard hides, the field loses focus and the dialog closes, so the input is
        // not left on screen without a keyboard.
        mSoftKeyBoardUtils.setOnSoftKeyBoardChangeListener(new SoftKeyBoardUtils.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                mEditText.setFocusable(false);
                mEditText.setFocusableInTouchMode(false);
                mEditText.clearFocus();
                hideDialog();
            }
        });

        // Returns false so the touch still reaches the EditText, for example for cursor placement,
        // after focus is requested.
        mEditText.setOnTouchListener(this::requestEditFocus);

        // setFilters replaces any filters already on the view, including a maxLength set in
        // layout, so this filter is the only length rule.
        mEditText.setFilters(new InputFilter[]{new InputTextFilterUtils(MAX_NUMBER,
                this::dispatchExceed)});

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the selected and the clickable flags follow whether the current text is
                // empty.
                mSendImage.setSelected(!StringUtil.isEmpty(s.toString()));

                mSendImage.setClickable(!StringUtil.isEmpty(s.toString()));
            }
        });

        //click text sending button event
        mSendImage.setOnClickListener(new OnClickRepeatedListener(this::sendComment));

        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    hideDialog();
                    return false;
                case EditorInfo.IME_ACTION_DONE:
                case KeyEvent.KEYCODE_ENTER:
                    if (mInputMethodManager != null) {
                        if (mEditText.getText().length() > 0) {
                            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                            hideDialog();
                        }
                    }
                    return true;
                default:
                    return false;
            }
        });

        mEditText.setOnEditorActionListener(this::checkEditorAction);

        mEditText.setOnKeyListener((v, keyCode, event) -> false);

        // Back with repeat count 0 dismisses the dialog. Returning false also lets the dialog's
        // default back handling run.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                hideDialog();
            }
            return false;
        });

        // Fires on every dismissal path: keyboard hide, back and send. After a send the text has
        // already been cleared, so this receives an empty string.
        setOnDismissListener(dialog -> {
            if (mOnInputTextSendListener != null) {
                mOnInputTextSendListener.onDialogDismiss(mEditText.getText().toString().trim());
            }
        });
        anonymouslyView.setOnCheckedChangeListener(this::applyAnonymousSetting);
    }

    private void initObject() {
        // Runs before initEvent attaches the text watcher, so setting this initial text fires no
        // watcher callback.
        mEditText.setText(mDefaultValue);
        mEditText.setHint(mHintValue);
        anonymouslyView.setChecked(SPGuideUtils.getInstance().getCommentAnonymousSetting());
        selectAnonymousView.setText(SPGuideUtils.getInstance().getCommentAnonymousSetting() ? ResUtils.getString(mContext, R.string.unselect_anonymous) :
            ResUtils.getString(mContext, R.string.select_anonymous));
        mSoftKeyBoardUtils = new SoftKeyBoardUtils(mContext);

        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            // Asks the system to show the keyboard when the window gains focus; the timer below
            // also requests it.
            window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // The Timer runs its task once on its own background thread, 50 ms after scheduling.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(mEditText, 0);
            }
        };
        mTimer.schedule(mTimerTask, 50);

    }

    private void initView() {
        setContentView(R.layout.comment_input_text_dialog);
        mEditText = findViewById(R.id.add_common_edit);
        mSendImage = findViewById(R.id.add_common_image);

        anonymouslyView = findViewById(R.id.comment_anonymously_select);
        selectAnonymousView = findViewById(R.id.tv_select_anonymous);
        mEditText.setAccessibilityDelegate(AccessibilityUtil.createDisableLongClickDelegate());
    }

    /**
     * Check whether another line feed may still be entered
     *
     * @return true: the text has fewer than LINE_FEED_COUNT line feeds
     */
    private boolean isCanLineFeed() {
        // A missing view, like a missing separator property below, counts as allowed.
        if (mEditText == null) {
            return true;
        }
        // Get the text of the comment input box
        String commentValue = mEditText.getText().toString();
        if (LINE_FEED_VALUE == null) {
            return true;
        }
        int index = 0;
        int count = 0;
        // Counts non-overlapping occurrences and stops early once it reaches LINE_FEED_COUNT. For
        // example, "a\nb\nc" with separator "\n" counts 2 and returns true.
        while ((index = commentValue.indexOf(LINE_FEED_VALUE, index)) != -1) {
            index = index + LINE_FEED_VALUE.length();
            count++;
            if (count >= LINE_FEED_COUNT) {
                return false;
            }
        }
        return true;
    }
    /**
     * Called by the length filter; nothing happens when no listener is set.
     */
    private void dispatchExceed() {
        if (mOnInputTextSendListener != null) {
            mOnInputTextSendListener.onExceed();
        }
    }

    /**
     * Asks the listener first; only when it returns true does obtainCommentMessage send the text
     * and close the dialog.
     */
    private void sendComment(View v) {
        if (mOnInputTextSendListener.onSendComment(mEditText.getText().toString().trim())) {
            obtainCommentMessage();
        }
    }

    private boolean requestEditFocus(View v, MotionEvent event) {
        mEditText.requestFocus();
        return false;
    }

    /**
     * Consumes every SEND or DONE action, and consumes an Enter key-down only when isCanLineFeed
     * is false. Because && binds tighter than ||, the result is actionHandled || (keyEventDown &&
     * !isCanLineFeed()). For example, Enter pressed with eight separators returns false and the
     * line break goes in; with nine it returns true and the break is dropped.
     */
    private boolean checkEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean actionHandled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            actionHandled = true;
        }
        boolean keyEventDown = false;
        if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            keyEventDown = true;
        }

        return actionHandled || keyEventDown && !isCanLineFeed();
    }

    /**
     * Saves the choice, updates the label, and publishes the new value as sticky data on the
     * switch_anonymous channel.
     */
    private void applyAnonymousSetting(CompoundButton buttonView, boolean isChecked) {
        SPGuideUtils.getInstance().setCommentAnonymousSetting(isChecked);
        selectAnonymousView.setText(isChecked? ResUtils.getString(mContext, R.string.unselect_anonymous) : ResUtils.getString(mContext, R.string.select_anonymous));
        HiDataBusUtils.INSTANCE.with("switch_anonymous").setStickyData(isChecked);

    }

    public void setOnInputTextSendListener(OnInputTextSendListener onInputTextSendListener) {
        this.mOnInputTextSendListener = onInputTextSendListener;
    }

    /**
     * Cancelling both the Timer and its task stops a keyboard request that has not yet run. The
     * fields are then nulled, so a second call does nothing.
     */
    public void cancelTimer(){
        if (mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask = null;

        }
    }
    /**
     * The isShowing check makes repeated calls from keyboard hide, back and send dismiss only
     * once.
     */
    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }

    }

    /**
     * After sending the text message, send the message to the Activity
     *
     */
    public void obtainCommentMessage() {
        // Returns silently when there is no listener, no input manager, or only whitespace in the
        // field. Otherwise it hands over the trimmed text, hides the keyboard, clears the field
        // and then dismisses.
        SmartLog.d("InputTextDialog","obtainCommentMessage");
        if (mOnInputTextSendListener == null) {
            return;
        }
        if (mInputMethodManager == null) {
            return;
        }
        if (StringUtil.isEmpty(mEditText.getText().toString().trim())) {
            return;
        }
        mOnInputTextSendListener.onTextSend(mEditText.getText().toString().trim());
        mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.setText("");
        hideDialog();

    }


}
