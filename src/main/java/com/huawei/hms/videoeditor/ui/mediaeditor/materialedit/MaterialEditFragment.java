/*
 * Turns touches on the editor's preview into selection and in-place edits. A touch selects the
 * asset drawn under it through SelectedViewModel. A change of selection builds one
 * MaterialEditData in MaterialEditViewModel, and each change of that list rebuilds one
 * TransformView per entry in mContentLayout. The frame's listener writes moves, sizes and
 * rotations straight into the asset, then refreshes or seeks the editor so the preview shows them.
 * Delete, copy and text edit go out as menu clicks through MenuClickViewModel, and one history
 * entry is added per gesture, before its first change.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.MaterialEditObserver;
import com.huawei.hms.videoeditor.apk.support.MultiCallback;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.data.operator.TextOperatorMenu;
import com.huawei.hms.videoeditor.ui.menu.arch.viewmodel.MenuClickViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit frame over the editor's preview: a tap on the preview selects the text, sticker or clip under it, and the
 * frame of the selected asset moves, scales and turns it; its corner icons delete, copy and edit it (through the same
 * menu items as the selected asset's menu row).
 */
public class MaterialEditFragment extends BaseUiFragment {
    private static final String TAG = "MaterialEditFragment";

    private FrameLayout mContentLayout;

    private MaterialEditViewModel mMaterialEditViewModel;

    private SelectedViewModel mSelectedViewModel;

    private MenuClickViewModel mMenuClickViewModel;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_material_edit;
    }

    @Override
    public void initView(View view) {
        mContentLayout = view.findViewById(R.id.content_layout);
    }

    @Override
    public void initObject() {
        // The three view models are fetched with the activity as owner, so other fragments of the
        // activity get the same instances; that is how the selection and menu clicks reach this
        // fragment and leave it.
        mMaterialEditViewModel = new ViewModelProvider(mActivity, mFactory).get(MaterialEditViewModel.class);
        mSelectedViewModel = new ViewModelProvider(mActivity, menuBaseFactory).get(SelectedViewModel.class);
        mMenuClickViewModel = new ViewModelProvider(mActivity, menuBaseFactory).get(MenuClickViewModel.class);
    }

    @Override
    public void initData() {
        // Any change of the list, including the empty list posted by clearMaterialEditData,
        // rebuilds all frames from scratch.
        mMaterialEditViewModel.getSelectMaterials().observe(getViewLifecycleOwner(), list -> refreshMaterialList());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        // with no frame shown, a touch on the preview selects the asset under it and goes on to the preview
        mContentLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // View y grows downward and surface y upward, so y is flipped against the layout
                // height; a touch at y 100 in a 1000-high layout becomes surface y 900.
                selectAt(new HVEPosition2D(event.getX(), v.getHeight() - event.getY()));
            }
            return false;
        });
        mMaterialEditViewModel.getRefreshState().observe(getViewLifecycleOwner(), new MaterialEditObserver(this, 0));
        mMaterialEditViewModel.getIsMaterialEditShow().observe(getViewLifecycleOwner(), new MaterialEditObserver(this, 1));
        // The selection is framed whatever set it, whether a tap here or another part of the
        // editor.
        mSelectedViewModel.getLiveSelectedData().observe(getViewLifecycleOwner(), data -> showSelectedFrame());
    }

    @Override
    public void initViewModelObserve() {
    }

    @Override
    public int setViewLayoutEvent() {
        return 0;
    }

    private HuaweiVideoEditor getEditor() {
        return UIHWEditorManager.getInstance().getEditor(mActivity);
    }

    /**
     * The asset drawn at the point (surface coordinates) at the play head: texts and stickers first, then the
     * picture-in-picture lanes from the top, then the main lane.
     */
    private void selectAt(HVEPosition2D point) {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null || editor.getTimeLine() == null) {
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        // Sticker lanes come first, so texts and stickers win over clips at the same point.
        List<HVELane> lanes = new ArrayList<>(timeLine.getAllStickerLane());
        // Video lanes are added from the highest index down: with lanes 0, 1 and 2 the order is 2,
        // 1, 0, so lane 0 is checked last.
        for (int i = timeLine.getAllVideoLane().size() - 1; i >= 0; i--) {
            lanes.add(timeLine.getAllVideoLane().get(i));
        }
        for (HVELane lane : lanes) {
            HVEAsset asset = lane.getRectByPosition(point, timeLine.getCurrentTime());
            // The first lane that has an asset at the point and the current time decides; later
            // lanes are not asked.
            if (asset != null) {
                mSelectedViewModel.setLiveSelectedData(asset);
                return;
            }
        }
        // A touch that hits no asset clears the selection.
        mSelectedViewModel.setNoLiveSelectedData();
    }

    /**
     * The selected asset gets a frame while it is on the preview at the play head; else no frame is shown.
     */
    private void showSelectedFrame() {
        HuaweiVideoEditor editor = getEditor();
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        // A selected asset that is not a visible asset, or is not shown at the current time, gets
        // no frame; the list is cleared so any old frame goes away.
        if (editor == null || editor.getTimeLine() == null || !(asset instanceof HVEVisibleAsset)
            || !asset.isVisible(editor.getTimeLine().getCurrentTime())) {
            mMaterialEditViewModel.clearMaterialEditData();
            return;
        }
        MaterialEditData.MaterialType type;
        // Texts and stickers keep their own kind, and every other asset is framed as a clip: main
        // lane when its lane index is 0, picture-in-picture otherwise. FACE and PERSON are never
        // chosen here.
        switch (asset.getType()) {
            case WORD:
                type = MaterialEditData.MaterialType.WORD;
                break;
            case STICKER:
                type = MaterialEditData.MaterialType.STICKER;
                break;
            default:
                type = asset.getLaneIndex() == 0 ? MaterialEditData.MaterialType.MAIN_LANE
                    : MaterialEditData.MaterialType.PIP_LANE;
                break;
        }
        // addMaterialEditData replaces the list, so the selection yields at most one frame.
        mMaterialEditViewModel.addMaterialEditData(new MaterialEditData((HVEVisibleAsset) asset, type));
    }

    final void refreshMaterialList() {
        // Frames are removed and made again rather than updated, so each frame's listener closes
        // over the current data. The list read here is a copy, so another thread replacing it does
        // not affect this loop.
        mContentLayout.removeAllViews();
        for (MaterialEditData data : mMaterialEditViewModel.getMaterialList()) {
            addMaterialRectView(data);
        }
    }

    /**
     * kind 0 of MaterialEditObserver: the frames are drawn again where their assets are now.
     */
    public static void onStateChanged(MaterialEditFragment fragment, Boolean state) {
        fragment.refreshMaterialList();
    }

    /**
     * kind 1 of MaterialEditObserver: the frames are shown or hidden.
     */
    public static void onStatusChanged(MaterialEditFragment fragment, Boolean isShow) {
        // Only TRUE shows the frames; false and null hide them, and a GONE layout gets no touches
        // either.
        fragment.mContentLayout.setVisibility(Boolean.TRUE.equals(isShow) ? View.VISIBLE : View.GONE);
    }

    /**
     * A seek after an edit has drawn the asset: its frame follows it.
     */
    public static void handleSeekFinished(MaterialEditFragment fragment) {
        // Without an activity there is no UI thread to post to, so the update is dropped.
        if (fragment.mActivity == null) {
            return;
        }
        // Views may only be changed on the UI thread, so the work is posted there whatever thread
        // calls this.
        fragment.mActivity.runOnUiThread(() -> {
            for (int i = 0; i < fragment.mContentLayout.getChildCount(); i++) {
                View child = fragment.mContentLayout.getChildAt(i);
                // The tag set in addMaterialRectView links each frame view to its data; children
                // without it are left as they are.
                Object data = child.getTag(R.id.content_layout);
                if (child instanceof TransformView && data instanceof MaterialEditData) {
                    HVEVisibleAsset asset = ((MaterialEditData) data).getAsset();
                    ((TransformView) child).setRectangularPoints(asset.getRect(), asset.getSize(),
                        asset.getRotation());
                }
            }
        });
    }

    private void seek() {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null && editor.getTimeLine() != null) {
            // Seeking to the time already shown makes the editor render it again with the asset's
            // new size and rotation.
            editor.seekTimeLine(editor.getTimeLine().getCurrentTime(), new MultiCallback(this, 14));
        }
    }

    private void clickMenu(String menuCode) {
        // Only the code is set, so observers of the menu-click data act as if the matching menu
        // row item had been tapped.
        MenuItem item = new MenuItem();
        item.setMenuCode(menuCode);
        mMenuClickViewModel.setLiveClickMenuItem(item);
    }

    private void addMaterialRectView(MaterialEditData data) {
        if (data == null || data.getAsset() == null) {
            SmartLog.e(TAG, "data is unValid");
            return;
        }
        // Text assets get TextDefaultView and all others the plain TransformView; both are then
        // set to the data's kind.
        TransformView rectView = data.getMaterialType() == MaterialEditData.MaterialType.WORD
            ? new TextDefaultView(mActivity) : new TransformView(mActivity);
        rectView.setMaterialType(data.getMaterialType());
        // Edit and copy icons are shown only for texts and stickers, while delete and scale are
        // shown for every kind.
        boolean isOverlay = data.getMaterialType() == MaterialEditData.MaterialType.WORD
            || data.getMaterialType() == MaterialEditData.MaterialType.STICKER;
        rectView.setDrawIconStatus(true, isOverlay, isOverlay, true);
        // handleSeekFinished reads this tag back to find the frame's asset.
        rectView.setTag(R.id.content_layout, data);
        HVEVisibleAsset asset = data.getAsset();
        // The frame starts at the asset's current corners, size and rotation.
        rectView.setRectangularPoints(asset.getRect(), asset.getSize(), asset.getRotation());
        rectView.setOnEditListener(new OnMaterialEditListener() {
            // The asset's size when the fingers went down. onScaleRotate takes the aspect ratio
            // from it, so the ratio stays fixed for the whole gesture.
            private HVESize oldSize;

            private void recordOnce() {
                // TransformView sets onceTouch on each finger down. Clearing it here means a drag
                // of many moves records one history entry, taken before the first change.
                if (rectView.isOnceTouch() && getEditor() != null) {
                    HistoryRecorder.getInstance(getEditor()).add(3, HistoryActionType.CHANGE_EDITABLE);
                    rectView.setOnceTouch(false);
                }
            }

            @Override
            public void onDoubleFingerTap() {
            }

            @Override
            public void onTap(HVEPosition2D position) {
                // A tap on a frame counts as a tap on the preview: it may select another asset
                // under the point or clear the selection.
                selectAt(position);
            }

            @Override
            public void onFling(float velocityX, float velocityY) {
                // The two values are the finger's shift since the last event, already in surface
                // direction, and not speeds; the asset's position is moved by them.
                HVEPosition2D position = asset.getPosition();
                if (position == null) {
                    return;
                }
                recordOnce();
                asset.setPosition(position.xPos + velocityX, position.yPos + velocityY);
                HuaweiVideoEditor editor = getEditor();
                if (editor != null && editor.getTimeLine() != null) {
                    // refresh renders the current time with the new position, and the frame is
                    // then set from the asset's rect after the move.
                    editor.refresh(editor.getTimeLine().getCurrentTime());
                }
                rectView.setRectangularPoints(asset.getRect(), asset.getSize(), asset.getRotation());
            }

            @Override
            public void onVibrate() {
            }

            @Override
            public void onScaleRotate(float scale, float rotation) {
                HVESize size = asset.getSize();
                if (size == null) {
                    return;
                }
                recordOnce();
                // Falls back to the current size when onFingerDown found none.
                if (oldSize == null) {
                    oldSize = new HVESize(size.width, size.height);
                }
                // the width follows the fingers; the height keeps the ratio of when they went down
                float ratio = oldSize.height * 1.0f / oldSize.width;
                // scale is relative to the previous move, so it multiplies the current width. With
                // oldSize 400×300 (ratio 0.75), a current width of 400 and scale 1.1, the asset
                // becomes 440×330; the int cast drops fractions at each step.
                asset.setSize((int) (size.width * scale), (int) (size.width * scale * ratio));
                // The rotation passed in is absolute, so it is set, not added.
                asset.setRotation(rotation);
                seek();
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onDelete() {
                clickMenu("MENU_DELETE");
            }

            @Override
            public void onCopy() {
                clickMenu("MENU_COPY");
            }

            @Override
            public void onEdit() {
                // Only texts and stickers have an edit action; any other kind does nothing here.
                if (data.getMaterialType() == MaterialEditData.MaterialType.WORD) {
                    for (MenuItem item : TextOperatorMenu.getData(mActivity)) {
                        // Each text-menu item with this code is posted, so the text menu's own
                        // edit handling runs.
                        if ("SELECT_MENU_EDIT".equals(item.getMenuCode())) {
                            mMenuClickViewModel.setLiveClickMenuItem(item);
                        }
                    }
                } else if (data.getMaterialType() == MaterialEditData.MaterialType.STICKER) {
                    mMaterialEditViewModel.setStickerEdit(data);
                }
            }

            @Override
            public void onFullToRender(boolean isForce) {
            }

            @Override
            public void onFingerDown() {
                HVESize size = asset.getSize();
                // A new HVESize is made, so later setSize calls on the asset do not change this
                // snapshot.
                oldSize = size == null ? null : new HVESize(size.width, size.height);
            }

            @Override
            public void onFingerUp() {
            }
        });
        // MATCH_PARENT keeps the frame's view coordinates equal to the content layout's, which the
        // y flips in selectAt and TransformView rely on. Because the frame covers the whole
        // layout, it also takes the layout's touches.
        mContentLayout.addView(rectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
