package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.videoeditor.editor.tools.ColorfulUtils;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videolib.overlay.OverlayStyle;

/**
 * this method  EditText edit box display and animation ,No public classes
 */

class TextEditor {
    private static final String TAG = "TextEditor";

    /***
     * EditText bottom from 12dp
     */
    private static final int TWEVLE = 12;

    /**
     * halve
     */
    private static final int TWO = 2;

    /**
     * Delay before the edit box is prepared
     */
    private static final int DELAY_TIME = 100;

    /**
     * Computed once when the class loads; EditTextWatcher uses it as the gap between the limit
     * toast and the edit layout.
     */
    static final int MARGIN = LayoutHelper.dpToPixel(TWEVLE);

    /**
     * edit box
     */
    EditText mEditText;

    /**
     * tags style
     */
    OverlayStyle mStyle;

    /**
     * edit view container
     */
    View mEditLayout;
    RelativeLayout mRelativeLayout;
    Toast mToast;
    Dialog mDialog;
    Context mContext;

    /**
     * return listen
     */
    OnTextChangedListener mListener;

    /**
     * Character size
     */
    private int mSizeLimit = 0;

    /**
     * keyboard submit button
     */
    private View mSubmitButton;

    /**
     * Return button
     */
    private View mBackView;

    private Window mDialogWindow;

    /**
     * Field initializers run before either constructor body, so both runnables exist even when the
     * rest of setup is skipped.
     */
    private Runnable mPrepareEditRunnable = new PrepareEditRunnable(this);
    private Runnable mExitEditRunnable = new ExitEditRunnable(this);

    /**
     * structural method
     *
     * @param context
     * @param source
     */
    public TextEditor(Context context, String source, EditorController listener) {
        // Without a listener no dialog is built, the views stay null and mSizeLimit stays 0.
        if (listener == null) {
            Log.e(TAG, "listener is null");
        } else {
            mListener = listener;
            // Read before initEditView, which installs the length filter only when this limit is
            // positive.
            mSizeLimit = listener.getSizeLimit();
            initEditView(context, source, null);
        }
    }

    /***
     * structural method
     *
     * @param context
     * @param source
     * @param style
     */
    public TextEditor(Context context, String source, OverlayStyle style, OnTextChangedListener listener) {
        // This path never sets mSizeLimit, so input length is not filtered here.
        mListener = listener;
        initEditView(context, source, style);
    }

    /**
     * Hide the editor and the keyboard
     */
    final void hide() {
        mExitEditRunnable.run();
    }

    /**
     * Initial edit box
     *
     * @param context
     * @param source
     * @param style
     */
    private void initEditView(Context context, String source, OverlayStyle style) {
        mContext = context;
        mStyle = style;
        ContextThemeWrapper wrapper = ContextUtils.getHwThemeContext(context, "androidhwext:style/Theme.Emui");
        mDialog = new Dialog(wrapper, R.style.huaweiswipe_fullscreen_dialog_theme);
        mDialogWindow = mDialog.getWindow();

        // hide title
        mDialogWindow.requestFeature(1);
        // Window features and size are set before setContentView and show, since requestFeature is
        // rejected once content is added.
        updateDialogWindowSize();
        mDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setContentView(R.layout.text_editor);
        mDialog.show();

        // Set the edit box at the bottom can adapt to the navigation bar.
        View bottomLayout = mDialog.findViewById(R.id.layout_bottom);
        bottomLayout.setMinimumHeight(LayoutHelper.getNavigationBarHeight());
        // initializeViews
        initializeViews();

        // Set the display text content
        if (!TextUtils.isEmpty(source)) {
            // A null or empty source leaves the box empty; the watcher added in initializeViews
            // already sees this setText.
            mEditText.setText(source);
        }

        if (mSizeLimit > 0) {
            Log.d(TAG, "editor size limit : " + mSizeLimit);
            // Installed after setText, so a longer source is kept whole; only later input is
            // capped at mSizeLimit chars.
            mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mSizeLimit)});
        }

        // Select the text and show the keyboard after a short delay
        mEditText.postDelayed(mPrepareEditRunnable, DELAY_TIME);
        // Tapping the container closes the editor without submitting.
        mEditLayout.setOnClickListener(new EditLayoutClickListener(this));
    }

    /**
     * Needs the dialog content and mContext set first; mEditLayout must be found before
     * setEditLayoutMargin reads it.
     */
    private void initializeViews() {
        // submit button
        mSubmitButton = mDialog.findViewById(R.id.editor_submit);

        // return button
        mBackView = mDialog.findViewById(R.id.editor_back);
        mEditText = (EditText)mDialog.findViewById(R.id.editing_text_box);
        mRelativeLayout = (RelativeLayout)mDialog.findViewById(R.id.editor_layout);
        ColorfulUtils.decorateColorfulForEditText(mContext, mEditText);
        mEditLayout = mDialog.findViewById(R.id.editor_layout_container);
        setEditLayoutMargin(LayoutHelper.getNavigationBarHeight());
        mSubmitButton.setOnClickListener(new SubmitClickListener(this));
        mBackView.setOnClickListener(new BackClickListener(this));
        mEditText.addTextChangedListener(new EditTextWatcher(this));
    }

    /**
     * Hide the editor when paused
     */
    public void pause() {
        // The runnable is assigned at construction and never cleared, so pause always hides.
        if (mExitEditRunnable != null) {
            hide();
        }
    }

    /**
     * Set the bottom position of the edit box
     *
     * @param distance
     */
    public void setEditLayoutMargin(int distance) {
        if (mEditLayout == null) {
            Log.d(TAG, "editLayout is null!");
            return;
        }

        // Margins apply only under a FrameLayout parent; any other params are left unchanged.
        ViewGroup.LayoutParams params = mEditLayout.getLayoutParams();
        // Set layout margin
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)params;
            // Portrait lifts the layout from the bottom edge; landscape moves it in from the right
            // edge.
            if (LayoutHelper.isPort()) {
                frameParams.setMargins(0, 0, 0, distance);
            } else {
                frameParams.setMargins(0, 0, distance, 0);
            }
            mEditLayout.setLayoutParams(frameParams);
        }
    }

    /**
     * Requires mDialogWindow. Makes the window fill its parent and sets the decor minimum width to
     * the screen height value.
     */
    public void updateDialogWindowSize() {
        WindowManager.LayoutParams layoutParams = mDialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogWindow.setAttributes(layoutParams);
        mDialogWindow.getDecorView().setMinimumWidth(ContextUtils.getHeightPixels());
    }

    /**
     * callback interface class for editor control
     * these methods will be called back in editor control class
     */
    public interface EditorController extends OnTextChangedListener {
        /**
         * get maximum value to limit the editor inputing
         *
         * @return maximum value limiting the editor
         */
        int getSizeLimit();
    }

    /**
     * callback interface class for editor input
     * these methods will be called back in editor input class
     */
    public interface OnTextChangedListener {
        /**
         * called after the text of editor has been changed
         *
         * @param text input string
         */
        void onTextChanged(String text);
    }
}
