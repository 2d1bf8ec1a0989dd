/*
 * Hosts the template editing screen and shares a ModuleEditViewModel with the fragments of its
 * navigation graph. It reads the template uuid, name, description, entrance and selected assets
 * from the launching intent, and passes the intent extras plus the template duration to the graph.
 * A text-entry panel follows the soft keyboard: show and hide events set the view model's keyboard
 * flag, fill the field with the selected word and lift the panel by the keyboard height, while
 * typed text flows back into the view model. On destroy the editor and the template resource are
 * released.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.commonutils.KeyBoardUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.navigator.FixFragmentNavigator;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateWordData;
import com.huawei.hms.videoeditor.ui.template.viewmodel.ModuleEditViewModel;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoModuleDetailActivity extends BaseUiActivity {

    private static final String TAG = "VideoModuleDetailActivity";

    public static final String EDITOR_UUID = "editor_uuid";
    /**
     * Key under which the template duration is put into the bundle handed to the navigation graph.
     */
    public static final String TEMPLATE_VIDEO_DURATION = "TEMPLATE_VIDEO_DURATION";
    public static final String THIRD_FROM_SOURCE = "source";

    /**
     * Intent extra holding the entrance value; it defaults to 0 when absent.
     */
    public static final String TEMPLATE_DETAIL_ENTRANCE = "template_detail_entrance";
    public static final int ENTRANCE_AUTO_CREATE_2 = 1001;
    public static final int ENTRANCE_MODULE = 2002;
    public static final int ENTRANCE_AUTO_CREATE_3 = 3003;

    /**
     * Panel wrapping the text field; it is shown above the soft keyboard and hidden when the
     * keyboard closes.
     */
    private RelativeLayout mTextTemplateLayout;
    /**
     * Last full text reported by the watcher.
     */
    private String mEditTextString;
    private EditText mTextTemplateEdit;
    private ImageView mTextTemplateConfirmTv;
    private String mTemplateResourceUuid;
    private ModuleEditViewModel mModuleEditViewModel;
    private String mName;
    private String mDescription;
    private String mSource;

    /**
     * Read from the "TEMPLATE_DURATION" extra, 0 if absent.
     */
    private long mTemplateDuration;

    // 从哪个入口进入的标记位
    private int mEntranceFrom = 0;

    /**
     * Character cap enforced by the input filter; input past it triggers showMaxTextToast.
     */
    private static final int MAX_TEXT = 180;
    public int getEntranceFrom() {
        return mEntranceFrom;
    }

    public long getTemplateDuration() {
        return mTemplateDuration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: initView finds the views, initObject builds the view model and
        // keyBoardUtil, and initEvent attaches listeners to both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        SmartLog.i(TAG, "onCreate");
        SafeIntent safeIntent = new SafeIntent(getIntent());
        initView(safeIntent);
        initObject(safeIntent);
        initEvent();
        mSource = safeIntent.getStringExtra("source");
        ActivityUtils.addActivity(mSource, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The editor is stopped (renderer first, then editor) and dropped from the view model,
        // except when the source is "main_home_auto_crate", where it is left running.
        if (null != mModuleEditViewModel.getEditor() && (!"main_home_auto_crate".equals(mSource))) {
            mModuleEditViewModel.getEditor().stopRenderer();
            mModuleEditViewModel.getEditor().stopEditor();
            mModuleEditViewModel.setEditor(null);
        }
        if (mTemplateResourceUuid != null && TemplateResource.getInstance(mTemplateResourceUuid) != null) {
            TemplateResource.getInstance(mTemplateResourceUuid).destroy();
        }
        ActivityStackUtil.getInstance().removeActivity(this);
        // Detaches the layout listener added in initObject.
        keyBoardUtil.removeLayoutListener();
    }

    private KeyBoardUtil keyBoardUtil;
    /**
     * Both listeners hold the activity through a WeakReference and do nothing once it has been
     * collected.
     */
    private KeyBoardListener keyBoardListener = new KeyBoardListener(this);
    private VideoTextWatch videoTextWatch = new VideoTextWatch(this);

    /**
     * Height from the latest keyboard-show event, 0 until one arrives; used as the panel's bottom
     * margin.
     */
    private int mSoftKeyboardHeight = 0;


    private void initEvent() {
        keyBoardUtil.setOnKeyBoardChangeListener(keyBoardListener);
        mTextTemplateEdit.addTextChangedListener(videoTextWatch);
        InputFilter[] filters = {new InputTextFilterUtils(MAX_TEXT, () -> showMaxTextToast(VideoModuleDetailActivity.this))};
        mTextTemplateEdit.setFilters(filters);
        // The confirm icon only hides the keyboard; the text is already in the view model through
        // afterTextChanged.
        mTextTemplateConfirmTv.setOnClickListener(new OnClickRepeatedListener(
            (View view) -> hideKeyboardInternal(VideoModuleDetailActivity.this, view)));
    }

    public static class KeyBoardListener implements KeyBoardUtil.OnKeyBoardChangeListener {
        private WeakReference<VideoModuleDetailActivity> keyBoardReference;

        public KeyBoardListener(VideoModuleDetailActivity activity) {
            keyBoardReference = new WeakReference<>(activity);
        }

        @Override
        public void keyBoardHide(int height) {
            VideoModuleDetailActivity keyBoardActivity = keyBoardReference.get();
            if (keyBoardActivity != null) {
                keyBoardActivity.keyBoardHide();
            }
        }

        @Override
        public void keyBoardShow(int height) {
            VideoModuleDetailActivity keyBoardActivity = keyBoardReference.get();
            if (keyBoardActivity != null) {
                keyBoardActivity.keyBoardShow(height);
            }
        }
    }

    /**
     * Only afterTextChanged forwards to the activity; the other two callbacks are empty.
     */
    public static class VideoTextWatch implements TextWatcher {
        private WeakReference<VideoModuleDetailActivity> videoTextWatchReference;

        public VideoTextWatch(VideoModuleDetailActivity activity) {
            videoTextWatchReference = new WeakReference<>(activity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            VideoModuleDetailActivity videoActivity = videoTextWatchReference.get();
            if (videoActivity != null) {
                videoActivity.afterTextChanged(edit);
            }
        }
    }

    private void afterTextChanged(Editable edit) {
        String currentEt = edit.toString();
        // The whole current text is copied on every edit, not just the changed range.
        mEditTextString = currentEt;
        if (mModuleEditViewModel != null) {
            mModuleEditViewModel.setTemplateText(currentEt);
        }
    }

    private void keyBoardHide() {
        mModuleEditViewModel.setKeyBordShow(false);
        // Collapses the panel, which also drops focus from the field.
        showInputLayout(false);
    }

    private void keyBoardShow(int height) {
        // The height is stored even when there is no word data, so a later applyWordData can reuse
        // it.
        mSoftKeyboardHeight = height;
        mModuleEditViewModel.setKeyBordShow(true);
        // 键盘打开，设置数据
        TemplateWordData wordData = mModuleEditViewModel.getTemplateWordData();
        if (wordData != null) {
            int selectIndex = mModuleEditViewModel.getTextTemplateEditSelectIndex();
            String content;
            // An untyped word uses its plain content.
            if (wordData.getWordAssetType() == null) {
                content = wordData.getWordContent();
            } else if (wordData.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE) {
                List<String> templateWordList = wordData.getTemplateWordList();
                if (selectIndex >= 0 && selectIndex < templateWordList.size()) {
                    content = templateWordList.get(selectIndex);
                } else if (!ArrayUtil.isEmpty(templateWordList) && wordData.getTemplatePosition() < templateWordList
                    .size()) {
                    content = templateWordList.get(wordData.getTemplatePosition());
                } else {
                    content = wordData.getWordContent();
                }
            } else {
                content = wordData.getWordContent();
            }
            // Null or empty content clears the field, so text from a previous word does not
            // linger.
            if (!StringUtil.isEmpty(content)) {
                mTextTemplateEdit.setText(content);
            } else {
                mTextTemplateEdit.setText("");
            }
            showInputLayout(true);
        }
    }

    private void initObject(SafeIntent safeIntent) {
        ActivityStackUtil.getInstance().add(this);
        mModuleEditViewModel = new ViewModelProvider(VideoModuleDetailActivity.this, factory)
            .get(ModuleEditViewModel.class);
        mTemplateResourceUuid = safeIntent.getStringExtra("templateResUuid");
        mName = safeIntent.getStringExtra("name");
        mDescription = safeIntent.getStringExtra("description");
        mEntranceFrom = safeIntent.getIntExtra(TEMPLATE_DETAIL_ENTRANCE, 0);

        // Assets are loaded into the view model only when this extra is present, and the project
        // is then updated only if the template resource exists.
        ArrayList selectAssetList = safeIntent.getParcelableArrayListExtra("module_select_result");

        TemplateResource templateResource = TemplateResource.getInstance(mTemplateResourceUuid);

        if (null != selectAssetList) {
            // 导入素材
            mModuleEditViewModel.initData(selectAssetList);
            if (templateResource != null) {
                mModuleEditViewModel.updateDataProject(templateResource);
            }
        }

        // Created here rather than in initView because initEvent and onDestroy both use it.
        keyBoardUtil = new KeyBoardUtil(VideoModuleDetailActivity.this);
        keyBoardUtil.addLayoutListener();
        // Each new word-data value either refills the panel or opens the keyboard, through
        // applyWordData.
        mModuleEditViewModel.getTextTemplateEdit().observe(VideoModuleDetailActivity.this,
            (TemplateWordData wordData) -> applyWordData(VideoModuleDetailActivity.this, wordData));
    }

    private void initView(SafeIntent safeIntent) {
        Fragment fragment =
            getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_module_detail);
        // Without the host fragment, no graph is set and no duration is read, so mTemplateDuration
        // stays 0.
        if (fragment != null) {
            NavController controller = NavHostFragment.findNavController(fragment);
            // The navigator is registered before setGraph so that the graph's destinations can
            // resolve it.
            controller.getNavigatorProvider().addNavigator(new FixFragmentNavigator(this,
                fragment.getChildFragmentManager(), fragment.getId()));

            // 向Fragment传递数据
            Bundle bundle = safeIntent.getExtras();
            // With no extras, a fresh bundle is created so the duration is still passed.
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Read under "TEMPLATE_DURATION" but put into the bundle under
            // TEMPLATE_VIDEO_DURATION.
            mTemplateDuration = safeIntent.getLongExtra("TEMPLATE_DURATION", 0);
            // A failure here is only logged; the graph is still set.
            try {
                bundle.putLong(TEMPLATE_VIDEO_DURATION, mTemplateDuration);
            } catch (Throwable e) {
                SmartLog.e("SafeBundle", "putLong exception: " + e.getMessage());
            }
            controller.setGraph(R.xml.nav_graph_video_module_detail_t, bundle);
        }
        // These lookups run whether or not the host fragment was found.
        mTextTemplateLayout = findViewById(R.id.include_edit);
        mTextTemplateEdit = findViewById(R.id.edit_text_template);
        mTextTemplateConfirmTv = findViewById(R.id.img_certain);
    }

    // 显示输入布局
    public void showInputLayout(boolean isShow) {
        if (!isShow) {
            mTextTemplateEdit.clearFocus();
            mTextTemplateEdit.setFocusable(false);
            mTextTemplateEdit.setFocusableInTouchMode(false);
            mTextTemplateLayout.setVisibility(View.GONE);
            hideKeyboard();
            return;
        }
        mTextTemplateLayout.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams =
            (ConstraintLayout.LayoutParams) mTextTemplateLayout.getLayoutParams();
        // The bottom margin equals the keyboard height: a height of 800 puts the panel 800 px up,
        // just above the keyboard.
        if (layoutParams != null) {
            layoutParams.setMargins(0, 0, 0, mSoftKeyboardHeight);
        }
        mTextTemplateEdit.setFocusable(true);
        mTextTemplateEdit.setFocusableInTouchMode(true);
        mTextTemplateEdit.requestFocus();
        // Moves the cursor to the end of the text; a RuntimeException is logged rather than
        // thrown.
        try {
            mTextTemplateEdit.setSelection(mTextTemplateEdit.getText().length());
        } catch (RuntimeException runtimeException) {
            SmartLog.w(TAG, "showInputLayout setSelection " + runtimeException.getMessage());
        }
    }

    public void showKeyboardForTextTemplate() {
        SmartLog.i("showKeyboard", "showKeyboardForTextTemplate");
        // 打开键盘
        mTextTemplateEdit.setFocusableInTouchMode(true);
        // The field is focused before the soft input is toggled, so typing goes to it.
        mTextTemplateEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard through a toggle.
        inputMethodManager.toggleSoftInputFromWindow(mTextTemplateEdit.getWindowToken(),
            InputMethodManager.SHOW_FORCED, 0);
    }

    // 隐藏输入框
    public void hideKeyboard() {
        // Uses the decor view's token, so the keyboard hides whichever view holds focus.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The clicked view is ignored.
     */
    private static void hideKeyboardInternal(VideoModuleDetailActivity activity, View view) {
        activity.hideKeyboard();
    }


    private static void applyWordData(VideoModuleDetailActivity activity, TemplateWordData wordData) {
        Boolean keyboardShown = activity.mModuleEditViewModel.getKeyBordShow().getValue();
        // If the flag was never set (null) or is true, the panel is refilled at once with the
        // stored height. If it is false, the keyboard is opened instead.
        if (keyboardShown == null || keyboardShown) {
            activity.keyBoardShow(activity.mSoftKeyboardHeight);
        } else {
            activity.showKeyboardForTextTemplate();
        }
    }

    /**
     * The count is formatted with the default locale's NumberFormat, while the template itself
     * uses Locale.ROOT.
     */
    private static void showMaxTextToast(VideoModuleDetailActivity activity) {
        ToastWrapper.makeText(activity,
            String.format(Locale.ROOT, activity.getResources().getString(R.string.most_text),
                NumberFormat.getInstance().format(MAX_TEXT))).show();
    }

    /**
     * The description and name come straight from the intent extras and may be null.
     */
    public String getDescription() {
        return mDescription;
    }

    public String getName() {
        return mName;
    }
}
