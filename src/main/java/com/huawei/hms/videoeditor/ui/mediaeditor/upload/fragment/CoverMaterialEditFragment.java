/*
 * Lays transformable rectangles over a cover preview, one per asset in the material-edit list, and
 * keeps them in step with the editor and the activity-scoped view models. initObject resolves the
 * view models and looks up the editor from the "uuid" argument; initData and initEvent dereference
 * those view models, so they must already be set. initData and several observers rebuild the
 * overlays from the view model's lists, while the text and text-edit observers find an overlay by
 * its uuid tag and re-read its asset's rectangle. Each overlay's listener turns gestures into
 * position, size, rotation, history, selection and text-edit requests. The settings observer
 * registered in initEvent is removed in onDestroyView.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.upload.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.OnMaterialEditListener;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.TextDefaultView;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.TransformView;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverConstantHolder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModelFactory;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextPanelViewModel;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.EasyPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 封面文字编辑fragment
 *
 */
public class CoverMaterialEditFragment extends BaseUiFragment {
    /**
     * Checked by vibrate before the vibrator service is used; if the permission is not granted,
     * vibrate returns without doing anything.
     */
    private static final String[] VIBRATE_PERMISSION = {"android.permission.VIBRATE"};

    private static final String TAG = "CoverMaterialEditFragment";

    /**
     * 震动时间（毫秒）
     */
    private static final long VIBRATE_TIME = 30;

    /**
     * May stay null: it is set in initObject from the uuid argument, or in onResume from
     * CoverConstantHolder, so callers guard against null before using it.
     */
    HuaweiVideoEditor mEditor;

    MaterialEditViewModel mMaterialEditViewModel;

    SelectedViewModel mSelectedViewModel;

    MenuClickViewModel mMenuClickViewModel;

    /**
     * Parent of every overlay view; it is cleared and refilled on each rebuild, and its visibility
     * follows the view model's show flag.
     */
    private FrameLayout mContentLayout;

    /**
     * Copied from the "uuid" argument; an empty or null value means no editor lookup happens in
     * initObject.
     */
    private String mEditorUuid;

    /**
     * Created once in initEvent and kept for reuse, so a repeated initEvent registers the same
     * instance again; it is unregistered in onDestroyView.
     */
    private ContentObserver mContentObserver;
    private TextEditViewModel mTextEditViewModel;
    TextPanelViewModel mTextPanelViewModel;
    /**
     * With mLastSelectWordTime, records the word asset hit by the last press on the container; an
     * empty uuid and a time of 0 mean no pending press, and onTap reads both to decide whether to
     * open text editing.
     */
    String mLastSelectWordUUID = "";
    long mLastSelectWordTime = 0;

    @Override

    public int getContentViewId() {
        return R.layout.fragment_cover_word_edit;
    }

    /**
     * Stores the editor uuid under the "uuid" key, which is the key initObject reads back.
     */
    public static CoverMaterialEditFragment newInstance(String uuid) {
        Bundle args = new Bundle();
        args.putString("uuid",uuid);
        CoverMaterialEditFragment fragment = new CoverMaterialEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override

    public void initView(View rootView) {
        mContentLayout = rootView.findViewById(R.id.content_layout);
    }

    @Override
    public void initData() {
        // Each emission clears the container and adds one overlay per entry in list order, so
        // later entries are drawn above earlier ones; an empty list leaves no overlays.
        mMaterialEditViewModel.getSelectMaterials().observe(this, materialEditDataList -> {
            mContentLayout.removeAllViews();
            for (MaterialEditData materialEditData : materialEditDataList) {
                addMaterialRectView(materialEditData);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        // Only ACTION_DOWN is handled here, and false is always returned, so the event is never
        // consumed by this listener.
        mContentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The pending press is reset first, so a press that misses, or hits a tail or
                    // non-word asset, cannot let a later onTap open text editing from an older
                    // press.
                    mLastSelectWordUUID = "";
                    mLastSelectWordTime = 0;
                    HVEPosition2D point = new HVEPosition2D(event.getX(), event.getY());
                    if (mEditor == null) {
                        return false;
                    }
                    HVETimeLine timeLine = mEditor.getTimeLine();
                    HVEAsset selectedAsset = null;
                    if (timeLine != null && timeLine.getStickerCoverLane() != null) {
                        // Hit-tests the touch point against the sticker cover lane, passing a
                        // fixed constant as the second argument; the same call is made in onTap.
                        selectedAsset = timeLine.getStickerCoverLane().
                                getRectByPosition(point, 2147483646L);
                    }
                    // A miss clears the live selection and returns early, leaving the pending
                    // press empty.
                    if (selectedAsset == null) {
                        mSelectedViewModel.setNoLiveSelectedData();
                        SmartLog.e(TAG, "editor has no cover");
                        return false;
                    }
                    mSelectedViewModel.setLiveSelectedData(selectedAsset);
                    // Only non-tail word assets record the pending press and push their style to
                    // the text-edit view model; other hits only update the selection.
                    if(selectedAsset instanceof HVEWordAsset){
                        HVEWordAsset selectedWord = (HVEWordAsset) selectedAsset;
                        if(!selectedWord.isTail()){
                            mLastSelectWordUUID = selectedWord.getUuid();
                            mLastSelectWordTime = System.currentTimeMillis();
                            mTextEditViewModel.setWordStyle(selectedWord.getWordStyle());
                        }
                    }
                }
                return false;
            }
        });
        // Shows or hides all overlays at once by toggling the container, without rebuilding them.
        mMaterialEditViewModel.getIsMaterialEditShow().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                mContentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
        // The emitted value is ignored; any emission rebuilds every overlay from getMaterialList.
        mMaterialEditViewModel.getRefreshState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                refreshMaterialList();
            }
        });
        // Uses the first asset of the sticker cover lane, not the current selection, as the target
        // whose overlay is updated when text editing opens or closes.
        mMaterialEditViewModel.getIsTextEditState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOpen) {
                if (mEditor != null && mEditor.getTimeLine() != null
                        && mEditor.getTimeLine().getStickerCoverLane() != null) {
                    HVEAsset selectedAsset = mEditor.getTimeLine().getStickerCoverLane().getAssetByIndex(0);
                    if (selectedAsset == null) {
                        SmartLog.e(TAG, "selectedAsset is null");
                        return;
                    }
                    // Closing with null or empty text clears the material-edit data instead of
                    // updating the overlay.
                    if (!isOpen && (mMaterialEditViewModel.getText().getValue() == null ||
                            TextUtils.isEmpty(mMaterialEditViewModel.getText().getValue()))) {
                        mMaterialEditViewModel.clearMaterialEditData();
                        return;
                    }
                    if (!(selectedAsset instanceof HVEVisibleAsset)) {
                        SmartLog.e(TAG, "selectedAsset is unValid");
                        return;
                    }
                    HVEVisibleAsset asset = (HVEVisibleAsset) selectedAsset;
                    String uuid = asset.getUuid();
                    // Scans overlays for a TextDefaultView whose tag equals the asset uuid;
                    // overlays with empty tags are skipped, and only the first match is updated
                    // before returning.
                    for (int i = 0; i < mContentLayout.getChildCount(); i++) {
                        View childAt = mContentLayout.getChildAt(i);
                        if (childAt instanceof TextDefaultView) {
                            TextDefaultView transformView = (TextDefaultView) childAt;
                            if (TextUtils.isEmpty((String) transformView.getTag())) {
                                continue;
                            }
                            if (uuid.equals(transformView.getTag())) {
                                // The second flag is !isOpen, so the overlay's icon state depends
                                // on whether text editing is open, matching how
                                // addMaterialRectView uses the edit-text status.
                                transformView.setDrawIconStatus(true, !isOpen,
                                        false, true);
                                transformView.setTag(asset.getUuid());
                                transformView.setRectangularPoints(asset.getRect(),
                                        asset.getSize(), asset.getRotation());
                                return;
                            }
                        }
                    }
                } else {
                    SmartLog.e(TAG, "mEditor is null");
                }
            }
        });
        // Applies new text to the selected word asset, then seeks the timeline to its current time
        // so the asset's rectangle reflects the new text before the overlay is resized.
        mMaterialEditViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                if (mEditor != null && mEditor.getTimeLine() != null && mEditor.getTimeLine().getStickerCoverLane() != null) {
                    HVEAsset selectedAsset = mSelectedViewModel.getSelectedAsset(mActivity);
                    // Falls back to the material-edit view model's asset only while a cover text
                    // is being added; otherwise a missing selection makes the instanceof check
                    // below return.
                    if(selectedAsset == null && mMenuClickViewModel.isAddCoverTextStatus()){
                        SmartLog.w(TAG, "selectedAsset is null");
                        selectedAsset = mMaterialEditViewModel.getSelectAsset();
                    }
                    if (!(selectedAsset instanceof HVEVisibleAsset)) {
                        return;
                    }
                    HVEVisibleAsset visibleAsset = (HVEVisibleAsset) selectedAsset;
                    String uuid = visibleAsset.getUuid();
                    // Only word assets take the text; other visible assets still go through the
                    // seek and overlay update.
                    if (visibleAsset instanceof HVEWordAsset) {
                        HVEWordAsset wordAsset = (HVEWordAsset) visibleAsset;
                        wordAsset.setText(text);
                    }
                    // The seek callback posts the overlay work to the UI thread because it touches
                    // views; the rectangle is read from the asset only after the seek finishes.
                    mEditor.seekTimeLine(mEditor.getTimeLine().getCurrentTime(), () ->
                            mActivity.runOnUiThread(() -> {
                                for (int i = 0; i < mContentLayout.getChildCount(); i++) {
                                    View childAt = mContentLayout.getChildAt(i);
                                    if (childAt instanceof TextDefaultView) {
                                        TextDefaultView transformView = (TextDefaultView) childAt;
                                        if (TextUtils.isEmpty((String) transformView.getTag())) {
                                            continue;
                                        }
                                        if (uuid.equals(transformView.getTag())) {
                                            // Unlike the text-edit observer, the second flag is
                                            // always false here.
                                            transformView.setDrawIconStatus(true, false,
                                                    false, true);
                                            transformView.setTag(visibleAsset.getUuid());
                                            transformView.setRectangularPoints(visibleAsset.getRect(),
                                                    visibleAsset.getSize(), visibleAsset.getRotation());
                                            return;
                                        }
                                    }
                                }
                            }));
                } else {
                    SmartLog.e(TAG, "mEditor is null");
                }
            }
        });
        // Created lazily so repeated initEvent calls reuse one observer instance.
        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if (mActivity == null || mActivity.getContentResolver() == null) {
                        return;
                    }
                    // Reads a global setting with 0 as the default; the value is only logged and
                    // does not change what follows.
                    int value = Settings.Global.getInt(mActivity.getContentResolver(),
                            "navigationbar_is_min", 0);
                    SmartLog.d(TAG, "onChange value1:" + value);
                    // The rebuild is posted 100 ms later on the looper of the thread running
                    // onChange instead of running immediately.
                    new Handler().postDelayed(() -> refreshMaterialList(), 100);
                }
            };
        }
        // Registered on the whole global settings URI with descendants included, so any global
        // setting change leads to a rebuild.
        mActivity.getContentResolver().registerContentObserver(Settings.Global.CONTENT_URI,
                true, mContentObserver);
    }

    @Override
    public void initObject() {
        // Missing arguments become an empty bundle, so the uuid reads as null and the editor
        // lookup is skipped.
        Bundle args = getArguments();
        if(args == null){
            args = new Bundle();
        }
        // Menu view models come from a factory keyed by the activity's hash code and are scoped to
        // the activity, so other fragments of the same activity get the same instances;
        // MaterialEditViewModel uses the inherited mFactory instead.
        MenuBaseViewModelFactory menuFactory = new MenuBaseViewModelFactory(mActivity.getApplication(), mActivity.hashCode());
        mMaterialEditViewModel = new ViewModelProvider(mActivity, mFactory).get(MaterialEditViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, menuFactory).get(SelectedViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, menuFactory).get(MenuClickViewModel.class);
        mTextEditViewModel = new ViewModelProvider(mActivity, menuFactory).get(TextEditViewModel.class);
        mTextPanelViewModel = new ViewModelProvider(mActivity, menuFactory).get(TextPanelViewModel.class);
        String uuid;
        // A failure while reading the bundle is logged and treated as an empty uuid.
        try {
            uuid = args.getString("uuid");
        } catch (Throwable e) {
            SmartLog.e("SafeBundle", "getString exception: " + e.getMessage());
            uuid = "";
        }
        mEditorUuid = uuid;
        // With an empty uuid the editor remains null until onResume tries the holder.
        if (!TextUtils.isEmpty(mEditorUuid)) {
            mEditor = HuaweiVideoEditor.getInstance(mEditorUuid);
        }
        if (mEditor == null) {
            SmartLog.e(TAG, "mEditor is null");
            SmartLog.e(TAG, "mEditor is null");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters only when initEvent created the observer, which avoids passing null to the
        // resolver.
        if (mContentObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mContentObserver);
        }
        super.onDestroyView();
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    @Override
    public void initViewModelObserve() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only fills a missing editor; an editor found in initObject is kept, and the holder's
        // reference may itself yield null.
        if (mEditor == null) {
            if (CoverConstantHolder.getInstance().getEditor() != null) {
                mEditor = CoverConstantHolder.getInstance().getEditor().get();
            }
        }
    }

    /**
     * Rebuilds from getMaterialList, not from the LiveData used in initData; a null list leaves
     * the container empty.
     */
    final void refreshMaterialList() {
        mContentLayout.removeAllViews();
        if (mMaterialEditViewModel.getMaterialList() != null) {
            for (MaterialEditData materialEditData : mMaterialEditViewModel.getMaterialList()) {
                addMaterialRectView(materialEditData);
            }
        }
    }

    /**
     * Builds one overlay for an asset, binds it by uuid tag, and attaches a listener that turns
     * gestures into asset and view model changes.
     */
    private void addMaterialRectView(MaterialEditData data) {
        // Null data or a data item without an asset adds nothing.
        if(data == null || data.getAsset() == null){
            SmartLog.e(TAG, "data is unValid");
            return;
        }
        TransformView rectView;
        MaterialEditData.MaterialType materialType = data.getMaterialType();
        switch (materialType) {
            // Word overlays are text views limited to the canvas area, sized from the editor
            // canvas when an editor exists; their icon state depends on whether text editing is
            // active.
            case WORD:
                rectView = new TextDefaultView(mActivity);
                rectView.setEnableOutAreaLimit(true);
                if (mEditor != null) {
                    rectView.setAssetWidth(mEditor.getCanvasWidth());
                    rectView.setAssetHeight(mEditor.getCanvasHeight());
                }
                rectView.setDrawIconStatus(true, !mMenuClickViewModel.isEditTextStatus(),
                        false, true);
                break;
            case MAIN_LANE:
            case PIP_LANE:
                // Main and picture-in-picture lanes make the container visible unless the asset is
                // a tail or its source file is missing, then fall through to a plain TransformView
                // like the default case.
                if (!data.getAsset().isTail() && !data.getAsset().isPrimalFileMissed()) {
                    mContentLayout.setVisibility(View.VISIBLE);
                }
                // fall through
            default:
                rectView = new TransformView(mActivity);
                break;
        }
        rectView.setMaterialType(materialType);
        // The uuid tag is how the text and text-edit observers find this overlay later.
        rectView.setTag(data.getAsset().getUuid());
        rectView.setRectangularPoints(data.getAsset().getRect(),
                data.getAsset().getSize(), data.getAsset().getRotation());
        rectView.setOnEditListener(new OnMaterialEditListener() {
            // oldSize is the size captured at finger down and fixes the aspect ratio used by
            // onScaleRotate; isGenerateAction is set by fling and scale and cleared in onFingerUp.
            HVESize oldSize;
            boolean isGenerateAction;

            @Override
            public void onCopy() {
                SmartLog.i(TAG, "[onCopy] start");
                // The first callback of a touch records one history entry and clears the
                // once-touch flag, so later callbacks in the same touch add no more entries.
                if (rectView.isOnceTouch() && mEditor != null) {
                    HistoryRecorder.getInstance(mEditor).add(3, 10010);
                    rectView.setOnceTouch(false);
                }
                mMaterialEditViewModel.setMaterialCopy(data);
            }

            @Override
            public void onDelete() {
                SmartLog.i(TAG, "[onDelete] start");
                if (rectView.isOnceTouch() && mEditor != null) {
                    HistoryRecorder.getInstance(mEditor).add(3, 10012);
                    rectView.setOnceTouch(false);
                }
                // After the delete request, every overlay is rebuilt from the view model's current
                // list.
                mMaterialEditViewModel.setMaterialDelete(data);
                refreshMaterialList();
            }

            @Override
            public void onEdit() {
                SmartLog.i(TAG, "[onEdit] start");
                switch (data.getMaterialType()) {
                    case WORD:
                        // Edit and two-finger tap only open text editing for word materials; other
                        // types ignore them.
                        mMaterialEditViewModel.setTextDefaultEdit(data);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDoubleFingerTap() {
                SmartLog.i(TAG, "[onDoubleFingerTap] start");
                switch (data.getMaterialType()) {
                    case WORD:
                        mMaterialEditViewModel.setTextDefaultEdit(data);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFling(float x, float y) {
                SmartLog.i(TAG, "[onFling] start  " + x + ": " + y );
                if(data.getAsset() == null){
                    SmartLog.i(TAG, "data.getAsset()");
                    return;
                }
                if(mEditor == null || mEditor.getTimeLine() == null){
                    SmartLog.i(TAG, "mEditor");
                    return;
                }
                isGenerateAction = true;
                HVEPosition2D hvePosition2D = data.getAsset().getPosition();
                if(hvePosition2D == null){
                    SmartLog.i(TAG, "hvePosition2D");
                    return;
                }
                // Adds the fling offsets to the current position; for example, a position of (100,
                // 200) with x = 5 and y = -3 becomes (105, 197).
                float xPos = hvePosition2D.xPos + x;
                float yPos = hvePosition2D.yPos + y;
                data.getAsset().setPosition(xPos, yPos);
                // Renders at the holder's current time, then re-reads the rectangle at once,
                // unlike onScaleRotate, which waits for a seek callback.
                mEditor.refresh(CoverConstantHolder.getInstance().getCurrentTime());
                SmartLog.i(TAG, "setRectangularPoints start");
                rectView.setRectangularPoints(data.getAsset().getRect(),
                        data.getAsset().getSize(), data.getAsset().getRotation());
            }

            @Override
            public void onFingerDown() {
                SmartLog.i(TAG, "[onFingerDown] start");
                if (data.getAsset() == null || data.getAsset().getPosition() == null
                        || data.getAsset().getSize() == null || mEditor == null
                        || mEditor.getTimeLine() == null) {
                    return;
                }
                HVESize size = data.getAsset().getSize();
                // A new HVESize is built so the baseline keeps the width and height at finger down
                // even after setSize changes the asset.
                oldSize = new HVESize(size.width, size.height);
            }

            @Override
            public void onMove() {
                if (rectView.isOnceTouch() && mEditor != null) {
                    HistoryRecorder.getInstance(mEditor).add(3, 1005);
                }
            }

            @Override
            public void onScaleRotate(float scale, float rotate) {
                SmartLog.i(TAG, "[onScaleRotate] start");
                if (data == null || data.getAsset() == null || mEditor == null
                        || mEditor.getTimeLine() == null) {
                    return;
                }
                if(rectView.isOnceTouch()) {
                    HistoryRecorder.getInstance(mEditor).add(3, 1005);
                    rectView.setOnceTouch(false);
                }
                // Scale is clamped to at least 0.2, so the asset cannot shrink below one fifth of
                // its current width in one step.
                if(scale < 0.2f){
                    scale = 0.2f;
                }
                isGenerateAction = true;
                HVESize size = data.getAsset().getSize();
                float viewOldWidth = size.width;
                // Without a finger-down baseline, the current size becomes the baseline.
                if(oldSize == null){
                    oldSize = new HVESize(size.width, size.height);
                }
                // Width is scaled from the current width and height follows the baseline ratio;
                // for example, a current width of 400 with scale 1.5 gives 600, and a 400×200
                // baseline gives ratio 0.5 and height 300, with the casts truncating fractions.
                float wh = oldSize.height * 1.0f / oldSize.width;
                data.getAsset().setSize((int) (viewOldWidth * scale),(int) (viewOldWidth * scale * wh));
                data.getAsset().setRotation(rotate);
                // The overlay is updated on the UI thread only after the seek finishes, so it
                // reads the rectangle produced by the new size and rotation.
                mEditor.seekTimeLine(mEditor.getTimeLine().getCurrentTime(), new HuaweiVideoEditor.SeekCallback() {
                    @Override
                    public void onSeekFinished() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rectView.setRectangularPoints(data.getAsset().getRect(),
                                        data.getAsset().getSize(), data.getAsset().getRotation());
                            }
                        });
                    }
                });
            }

            @Override
            public void onFingerUp() {
                SmartLog.i(TAG, "[onFingerUp] start");
                if (data.getAsset() == null || data.getAsset().getPosition() == null
                        || mEditor == null || mEditor.getTimeLine() == null) {
                    return;
                }
                // Clears the action flag only when an asset, position and editor are present;
                // otherwise the flag stays as it was.
                if (!isGenerateAction) {
                    return;
                }
                isGenerateAction = false;
            }

            @Override
            public void onVibrate() {
                SmartLog.i(TAG, "[onVibrate] start");
                vibrate();
            }

            @Override
            public void onFullToRender(boolean isFullToRender) {

            }

            @Override
            public void onTap(HVEPosition2D point) {
                SmartLog.i(TAG, "[onTap] start");
                if (mEditor == null) {
                    return;
                }
                // Repeats the cover-lane hit test at the tap point to decide between clearing,
                // text editing and reselection.
                HVEAsset selectedAsset = null;
                HVETimeLine timeLine = mEditor.getTimeLine();
                if (timeLine != null && timeLine.getStickerCoverLane() != null) {
                    selectedAsset = timeLine.getStickerCoverLane().
                            getRectByPosition(point, 2147483646L);
                }
                if (selectedAsset == null) {
                    SmartLog.e(TAG, "cover asset is null");
                    // When the text template is being edited, temporarily disable the selection of the floating button that does not edit the text.
                    if (mMenuClickViewModel.isEditTextStatus()) {
                        return;
                    }
                    // Click to leave the assets area to clear the model
                    mMaterialEditViewModel.clearMaterialEditData();
                    mSelectedViewModel.setNoLiveSelectedData();
                    return;
                }

                // Text assets that are not normal templates are passed to the text panel as clicked input.
                if (selectedAsset instanceof HVEWordAsset && !selectedAsset.isTail() &&
                        ((HVEWordAsset) selectedAsset).getWordAssetType()
                        != HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE) {
                    mTextPanelViewModel.setClickInputText(selectedAsset);
                }
                // Opens text editing only when the container recorded a press on the same
                // non-tail, non-template word asset within 500 ms. For example, a press on word A
                // at 1000 ms and a tap on A at 1300 ms opens editing; a tap at 1600 ms resets the
                // pending press and falls through.
                long curTime = System.currentTimeMillis();
                if (mLastSelectWordTime == 0 || curTime - mLastSelectWordTime >= 500 || !(selectedAsset instanceof HVEWordAsset) || ((HVEWordAsset) selectedAsset).isTail() ||
                        ((HVEWordAsset) selectedAsset).getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE  ||
                        !selectedAsset.getUuid().equals(mLastSelectWordUUID)) {
                    mLastSelectWordTime = 0;
                    mLastSelectWordUUID = "";
                } else {
                    mMaterialEditViewModel.setTextDefaultEdit(data);
                    return;
                }
                // Tapping this overlay's own asset re-captures the baseline size; tapping another
                // asset moves the live selection to it.
                if (selectedAsset.getUuid().equals(data.getAsset().getUuid())) {
                    onFingerDown();
                } else {
                    mSelectedViewModel.setLiveSelectedData(selectedAsset);
                }
            }
        });

        // Each overlay covers the whole content layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added after the listener is attached, so the view is interactive as soon as it is in the
        // container.
        mContentLayout.addView(rectView, layoutParams);
        if (data.getAsset() == null) {
            return;
        }
        // Each overlay is made visible on its own; the container's visibility is controlled
        // separately.
        rectView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives a short vibration of VIBRATE_TIME milliseconds when the VIBRATE permission is granted
     * and the vibrator service is available, and does nothing otherwise.
     */
    final void vibrate() {
        // The permission array is wrapped in a list because EasyPermission.isGranted takes a List.
        List<String> permissions = new ArrayList<>(Arrays.asList(VIBRATE_PERMISSION));
        if (!EasyPermission.isGranted(mActivity, permissions)) {
            return;
        }
        Vibrator vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // This API requires android.permission.VIBRATE.
        if (vib == null) {
            return;
        }
        vib.vibrate(VIBRATE_TIME);
    }

}
