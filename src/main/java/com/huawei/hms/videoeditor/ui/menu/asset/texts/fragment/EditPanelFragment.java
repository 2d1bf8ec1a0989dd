/*
 * Runs the text panel: a text box whose typing is written into the word asset being edited, and a
 * child area that shows one of three style pages chosen by tabs. initData picks the asset. When
 * editing, it takes the editor's selected asset. For a cover, it takes the selected track text in
 * TextPanelViewModel. Otherwise it adds a new text on the first sticker lane free for the default
 * span. setWordAsset then publishes the asset through the activity-scoped TextPanelViewModel and
 * TextEditViewModel, which the child pages read, so those view models are the state shared between
 * the panel and its pages. initData relies on the views from initView and the view models from
 * initViewModels.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextPanelViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * The text panel: the box the text is typed in and, under it, the style of the text
 * (EditTextStyleFragment). Opened to add a text (a new text is put on the timeline at the play
 * position), to edit the selected one, or for a cover text (the cover screen hands the text over).
 */
public class EditPanelFragment extends MenuBaseFragment {
    private static final String TAG = "EditPanelFragment";

    /**
     * Argument keys: the flags live in the arguments bundle so they are read back when the system
     * re-creates the fragment.
     */
    private static final String IS_COVER = "is_cover";

    private static final String IS_ANIMATION = "is_animation";

    private static final String IS_SHOW_KEYBOARD = "is_show_keyboard";

    private static final String IS_EDIT_OPERATE = "is_edit_operate";

    /**
     * Span of a new text, added to the timeline's current time to give its end; a lane counts as
     * free only if nothing on it overlaps that span.
     */
    private static final long DEFAULT_TEXT_DURATION = 3000L;

    private EditText mInputText;

    private View mConfirm;

    private TextPanelViewModel mTextPanelViewModel;

    private TextEditViewModel mTextEditViewModel;

    private MenuClickViewModel mMenuClickViewModel;

    /**
     * The text this panel edits; it stays null until setWordAsset gets a non-null asset, and while
     * it is null typing changes nothing.
     */
    private HVEWordAsset mWordAsset;

    private boolean isCover;

    private boolean isAnimation;

    private boolean isShowKeyBoard;

    private boolean isEditOperate;

    public static EditPanelFragment newInstance(boolean isCover, boolean isAnimation, boolean isShowKeyBoard) {
        // The edit flag is not set here; callers set it with setEditOperate, which also writes it
        // into these arguments.
        EditPanelFragment fragment = new EditPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_COVER, isCover);
        bundle.putBoolean(IS_ANIMATION, isAnimation);
        bundle.putBoolean(IS_SHOW_KEYBOARD, isShowKeyBoard);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True when the panel edits the selected text rather than adding one.
     */
    public void setEditOperate(boolean editOperate) {
        isEditOperate = editOperate;
        // Kept in the arguments as well as the field so initView reads it back after re-creation;
        // a fragment built without arguments gets a new bundle.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putBoolean(IS_EDIT_OPERATE, editOperate);
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_edit_panel;
    }

    @Override
    public void initView(View view) {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        isCover = arguments.getBoolean(IS_COVER, false);
        isAnimation = arguments.getBoolean(IS_ANIMATION, false);
        isShowKeyBoard = arguments.getBoolean(IS_SHOW_KEYBOARD, false);
        // The field's current value is the default, so a setEditOperate call is honoured even when
        // the key is missing from the bundle.
        isEditOperate = arguments.getBoolean(IS_EDIT_OPERATE, isEditOperate);
        mInputText = view.findViewById(R.id.et_edit_panel_input);
        mConfirm = view.findViewById(R.id.iv_edit_panel_confirm);
        // A re-created fragment already has its restored child page in the container; adding only
        // when it is empty avoids a second page on top.
        if (getChildFragmentManager().findFragmentById(R.id.fl_edit_panel_style) == null) {
            getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_edit_panel_style, EditTextStyleFragment.newInstance())
                .commitAllowingStateLoss();
        }
        TabLayout tabs = view.findViewById(R.id.tab_edit_panel);
        // Tab order matters: the listener below maps position 1 to bubbles, 2 to word art and any
        // other position, including 0, to the style page.
        for (int title : new int[] {R.string.text_panel_style, R.string.edit_item2_1_12, R.string.edit_item2_1_13}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // Registered after the tabs are added, so the automatic selection of the first tab does
        // not replace the style page put in above. Each selection builds a new page instance, so a
        // page's own fields start over on every switch.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Fragment page = tab.getPosition() == 1 ? EditTextBubblesFragment.newInstance()
                    : tab.getPosition() == 2 ? EditTextFlowerFragment.newInstance() : EditTextStyleFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.fl_edit_panel_style, page)
                    .commitAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        // Scoped to the activity, so the child style pages get these same instances and see the
        // asset published here.
        mTextPanelViewModel = new ViewModelProvider(mActivity, mFactory).get(TextPanelViewModel.class);
        mTextEditViewModel = new ViewModelProvider(mActivity, mFactory).get(TextEditViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, mFactory).get(MenuClickViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        mMenuClickViewModel.getEditPanelAsset().observe(getViewLifecycleOwner(), this::setWordAsset);
        mTextPanelViewModel.getEditPanelInputValue().observe(getViewLifecycleOwner(), value -> {
            // A value equal to the box's text is skipped: setText would fire the watcher and
            // re-enter onInputChanged, and would reset the cursor. A new value puts the cursor
            // after its last character.
            if (value != null && !TextUtils.equals(value, mInputText.getText())) {
                mInputText.setText(value);
                mInputText.setSelection(value.length());
            }
        });
        // Keyboard visibility reported by the view model hides or shows the style area.
        mTextPanelViewModel.getKeyBordShow().observe(getViewLifecycleOwner(), shown -> onPanelStateChanged(this, shown));
    }

    @Override
    public void initData() {
        // Cases: when editing, the editor's selected asset for this activity is converted to a
        // word asset; otherwise the selected track text is read. When editing or for a cover, that
        // asset is used if present, and nothing is set if it is null. With neither flag, a new
        // text is always added, even if one was selected.
        HVEWordAsset selected = isEditOperate ? mTextPanelViewModel.convertToWordAsset(
            UIHWEditorManager.getInstance().getSelectedAsset(mActivity.hashCode()))
            : mTextPanelViewModel.getSelectedTrackWordAsset();
        if (selected != null && (isEditOperate || isCover)) {
            setWordAsset(selected);
        } else if (!isEditOperate && !isCover) {
            setWordAsset(addWordAsset());
        }
        if (isAnimation) {
            SmartLog.i(TAG, "the text animation opens from the animation menu");
        }
        // Each change of the box reaches onInputChanged once the edit is applied.
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
            }
        });
        // The keyboard is closed before leaving, and the back press runs only while
        // isValidActivity reports true.
        mConfirm.setOnClickListener(new OnClickRepeatedListener(view -> {
            hideKeyboard();
            if (isValidActivity()) {
                mActivity.onBackPressed();
            }
        }));
        if (isShowKeyBoard) {
            // Posted so focus and the keyboard request run after the box is attached and laid out.
            mInputText.post(() -> runPosted(this));
        }
    }

    /**
     * Puts a new text with the panel's style on the timeline at the play position, on the first
     * sticker lane free there (or a new one).
     */
    private HVEWordAsset addWordAsset() {
        // Without a timeline nothing is added; the null return is then ignored by setWordAsset.
        HVETimeLine timeLine = mTextPanelViewModel.getTimeLine();
        if (timeLine == null) {
            SmartLog.e(TAG, "addWordAsset: no timeline");
            return null;
        }
        long start = timeLine.getCurrentTime();
        long end = start + DEFAULT_TEXT_DURATION;
        HVEStickerLane freeLane = null;
        for (HVEStickerLane lane : timeLine.getAllStickerLane()) {
            boolean isFree = true;
            for (HVEAsset asset : lane.getAssets()) {
                // Overlap test on [start, end): an asset blocks the lane if it starts before end
                // and ends after start. With start 5000 and end 8000, an asset from 8000 to 9000
                // leaves the lane free, while one from 7000 to 8500 blocks it.
                if (asset.getStartTime() < end && asset.getEndTime() > start) {
                    isFree = false;
                    break;
                }
            }
            // The first free lane in getAllStickerLane order is taken.
            if (isFree) {
                freeLane = lane;
                break;
            }
        }
        if (freeLane == null) {
            // With no free lane a new sticker lane is appended; if that also gives null, nothing
            // is added.
            freeLane = timeLine.appendStickerLane();
        }
        if (freeLane == null) {
            return null;
        }
        // The new text starts with the placeholder string and, when the panel has a kept style,
        // takes that style so consecutive texts look alike.
        HVEWordAsset wordAsset = freeLane.appendWord(getString(R.string.inputtext), start, DEFAULT_TEXT_DURATION);
        if (wordAsset != null && mTextEditViewModel.getWordStyle() != null) {
            wordAsset.setWordStyle(mTextEditViewModel.getWordStyle());
        }
        // The new text is reported to MenuClickViewModel and the timeline is refreshed so it
        // appears.
        mMenuClickViewModel.setAddWordAsset(wordAsset);
        mTextPanelViewModel.updateTimeLine();
        return wordAsset;
    }

    private void setWordAsset(HVEWordAsset wordAsset) {
        // Null is ignored, so a failed add or a missing selection leaves the previous asset in
        // place.
        if (wordAsset == null) {
            return;
        }
        mWordAsset = wordAsset;
        // Publishes the asset three ways: as the selected text, as the input value the text box
        // observer shows, and as the style the style page starts from.
        mTextPanelViewModel.setSelectedTrackWordAsset(wordAsset);
        mTextPanelViewModel.setEditPanelInputValue(wordAsset);
        mTextEditViewModel.setWordStyleFromAsset(wordAsset);
    }

    private void onInputChanged(String text) {
        // Nothing to write without an asset; an unchanged text is skipped, which also ends the
        // loop with the input value observer.
        if (mWordAsset == null || TextUtils.equals(text, mWordAsset.getText())) {
            return;
        }
        // An emptied box stores the placeholder string, so this method never writes an empty text
        // to the asset.
        mWordAsset.setText(TextUtils.isEmpty(text) ? getString(R.string.inputtext) : text);
        // The text is marked as changed and then the timeline is redrawn.
        mTextPanelViewModel.setTextChange(true);
        mTextPanelViewModel.updateTimeLine();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard on the text box.
     */
    public static void runPosted(EditPanelFragment fragment) {
        // The fragment may have been left, or its view not yet built, by the time the posted call
        // runs.
        if (!fragment.isValidActivity() || fragment.mInputText == null) {
            return;
        }
        // The box is focused first, because the input method opens only for a view that has focus.
        fragment.mInputText.requestFocus();
        InputMethodManager imm =
            (InputMethodManager) fragment.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(fragment.mInputText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The keyboard opened (true) or closed: the style pages give it room.
     */
    public static void onPanelStateChanged(EditPanelFragment fragment, Boolean isKeyboardShown) {
        // A missing root or container is ignored. Keyboard shown hides the style area; false or
        // null shows it.
        View styleView = fragment.mRootView == null ? null : fragment.mRootView.findViewById(R.id.fl_edit_panel_style);
        if (styleView != null) {
            styleView.setVisibility(Boolean.TRUE.equals(isKeyboardShown) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        // Clears the selected text in the shared view model so a later panel does not pick this
        // text up as selected.
        mTextPanelViewModel.setSelectedTrackWordAsset(null);
        return super.onBackPressed();
    }
}
