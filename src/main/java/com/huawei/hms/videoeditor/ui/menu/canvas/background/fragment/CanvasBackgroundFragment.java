/*
 * Sets the canvas background of main lane clips from one panel. The first list joins three blur
 * items and eight colour items, so positions 0 to 2 are blurs and 3 to 10 are colours; canvasAt
 * maps a position back to its canvas. The picture list is filled from the cloud: initColumns leads
 * the columns observer to load the first column's first page, and that page's data replaces
 * mPictures. A picture is applied from its local path, or it is downloaded first and applied when
 * the download succeeds while it is still selected. Every choice goes through applyCanvas, which
 * keeps the choice in mPicked so ticking "apply to all" can replay it on the whole main lane.
 */
package com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEBlur;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.adapter.ChromaMattingAdapter;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.adapter.TextTemplateItemAdapter;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.viewmodel.CanvasDownloadViewModel;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The canvas background panel of the main lane: a blur of the clip itself (three strengths), a
 * plain colour or a picture of the cloud's backgrounds (downloaded first) behind the selected clip
 * (or the clip under the playhead), or behind every main lane clip when "apply to all" is ticked.
 */
public class CanvasBackgroundFragment extends MenuBaseFragment {
    /**
     * Blur strengths of the first list rows; row i uses BLUR_SIZES[i].
     */
    private static final float[] BLUR_SIZES = {1f, 2f, 3f};

    /**
     * Parallel to COLOR_ICONS and COLOR_NAMES: index i of each array belongs to the same colour,
     * which is shown at list position 3 + i.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, Color.YELLOW,
        Color.GREEN, Color.BLUE, Color.MAGENTA};

    private static final int[] COLOR_ICONS = {R.drawable.panels_bg_black, R.drawable.panels_bg_white,
        R.drawable.panels_bg_gray, R.drawable.panels_bg_red, R.drawable.panels_bg_yellow, R.drawable.panels_bg_green,
        R.drawable.panels_bg_blue, R.drawable.panels_bg_magenta};

    private static final int[] COLOR_NAMES = {R.string.panels_color_black, R.string.panels_color_white,
        R.string.panels_color_gray, R.string.panels_color_red, R.string.panels_color_yellow,
        R.string.panels_color_green, R.string.panels_color_blue, R.string.panels_color_magenta};

    private ImageView mCertainIv;

    private CheckBox mApplyAll;

    private ChromaMattingAdapter mAdapter;

    private SelectedViewModel mSelectedViewModel;

    private CanvasDownloadViewModel mCanvasDownloadViewModel;

    private final List<MaterialsCutContent> mPictures = new ArrayList<>();

    private TextTemplateItemAdapter mPictureAdapter;

    /**
     * The last choice, held as a factory: each call builds a new HVECanvas, so every clip given
     * the background gets its own object, and "apply to all" can replay the choice later.
     */
    private Supplier<HVECanvas> mPicked;

    public static CanvasBackgroundFragment newInstance() {
        return new CanvasBackgroundFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_canvas_background;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_background);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mApplyAll = view.findViewById(R.id.cb_apply);
        mApplyAll.setText(R.string.panels_apply_all);
        // Blurs are added before colours, and canvasAt relies on this order.
        List<ChromaMattingFragment.Item> items = new ArrayList<>();
        for (int i = 0; i < BLUR_SIZES.length; i++) {
            items.add(new ChromaMattingFragment.Item(R.drawable.panels_bg_blur,
                getString(R.string.panels_blur_level, i + 1)));
        }
        for (int i = 0; i < COLORS.length; i++) {
            items.add(new ChromaMattingFragment.Item(COLOR_ICONS[i], getString(COLOR_NAMES[i])));
        }
        mAdapter = new ChromaMattingAdapter(mActivity, items);
        mAdapter.setStrengthClickable(true);
        RecyclerView recyclerView = view.findViewById(R.id.rv_background);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        mPictureAdapter = new TextTemplateItemAdapter(this, mActivity, mPictures, R.layout.adapter_add_sticker_item);
        // Picture thumbnails are 56 dp wide.
        mPictureAdapter.setImageViewWidth(SizeUtils.dp2Px(mActivity, 56));
        RecyclerView pictures = view.findViewById(R.id.rv_background_pictures);
        pictures.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        pictures.setAdapter(mPictureAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
        mCanvasDownloadViewModel = new ViewModelProvider(this, mFactory).get(CanvasDownloadViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // Only the first column is loaded, starting at page 0.
        mCanvasDownloadViewModel.getColumns().observe(getViewLifecycleOwner(), columns -> {
            if (columns != null && !columns.isEmpty()) {
                mCanvasDownloadViewModel.loadMaterials(columns.get(0), 0);
            }
        });
        mCanvasDownloadViewModel.getPageData().observe(getViewLifecycleOwner(), list -> {
            // Each delivered page replaces the pictures shown.
            mPictures.clear();
            mPictures.addAll(list);
            mPictureAdapter.notifyDataSetChanged();
        });
        mCanvasDownloadViewModel.getDownloadSuccess().observe(getViewLifecycleOwner(), this::onPictureDownloaded);
        mCanvasDownloadViewModel.getDownloadFail().observe(getViewLifecycleOwner(), this::onDownloadFail);
    }

    @Override
    public void initData() {
        mAdapter.setOnItemClickListener(position -> {
            // Negative positions are ignored.
            if (position >= 0) {
                applyCanvas(() -> canvasAt(position));
            }
        });
        mApplyAll.setOnCheckedChangeListener((button, isChecked) -> {
            // Unticking leaves the clips as they are, and ticking before anything was picked does
            // nothing.
            if (isChecked && mPicked != null) {
                applyCanvas(mPicked);
            }
        });
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
        mPictureAdapter.setOnItemClickListener(new TextTemplateItemAdapter.OnItemClickListener() {
            @Override
            public void onDownloadClick(int position) {
                onPictureClick(position, true);
            }

            @Override
            public void onItemClick(int position) {
                onPictureClick(position, false);
            }
        });
        mCanvasDownloadViewModel.initColumns();
    }

    private void onPictureClick(int position, boolean isDownload) {
        if (position < 0 || position >= mPictures.size()) {
            return;
        }
        MaterialsCutContent content = mPictures.get(position);
        // The old selection is passed to the download, so a failure can put it back.
        int previous = mPictureAdapter.getSelectPosition();
        mPictureAdapter.setSelectPosition(position);
        mPictureAdapter.notifyDataSetChanged();
        // A plain click on a picture that is already on disk applies it at once; the download
        // button always goes through downloadColumn.
        if (!isDownload && !TextUtils.isEmpty(content.getLocalPath())) {
            applyPicture(content.getLocalPath(), content.getContentId());
        } else {
            mCanvasDownloadViewModel.downloadColumn(previous, position, position, content);
        }
    }

    private void onPictureDownloaded(MaterialsDownloadInfo info) {
        // Stores the path on the material, so the next click applies it without a download.
        info.getContent().setLocalPath(info.getContentLocalPath());
        // A download that finishes after the user selected another picture is kept but not
        // applied.
        if (info.getPosition() == mPictureAdapter.getSelectPosition()) {
            applyPicture(info.getContentLocalPath(), info.getContentId());
        }
    }

    private void onDownloadFail(MaterialsDownloadInfo info) {
        ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
        // The selection goes back to the previous one only if the failed picture is still
        // selected.
        if (mPictureAdapter.getSelectPosition() == info.getPosition()) {
            mPictureAdapter.setSelectPosition(info.getPreviousPosition());
        }
        mPictureAdapter.notifyDataSetChanged();
    }

    /**
     * A downloaded background is a folder: its config names the picture in it.
     */
    private void applyPicture(String localPath, String cloudId) {
        String image = new AssetBeanAnalyer(localPath).getAssetPath();
        // When the config names no picture, localPath itself is used.
        String path = TextUtils.isEmpty(image) ? localPath : image;
        applyCanvas(() -> new HVECanvas(path, cloudId));
    }

    private HVECanvas canvasAt(int position) {
        // For example, position 1 gives blur 2f, and position 4 gives COLORS[1], white.
        if (position < BLUR_SIZES.length) {
            return new HVECanvas(new HVEBlur(BLUR_SIZES[position], 100f, 100f));
        }
        int color = COLORS[position - BLUR_SIZES.length];
        // Uses the colour's red, green and blue channels with alpha 255f.
        return new HVECanvas(new HVEColor(Color.red(color), Color.green(color), Color.blue(color), 255f));
    }

    private void applyCanvas(Supplier<HVECanvas> canvas) {
        // Stored before the timeline checks, so the choice is kept for "apply to all" even when
        // nothing can be applied now.
        mPicked = canvas;
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        HVETimeLine timeLine = editor == null ? null : editor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        // Lane 0 is the main lane.
        HVEVideoLane mainLane = timeLine.getVideoLane(0);
        if (mainLane == null) {
            return;
        }
        // The history step is taken before any clip changes, and it is dropped again when no clip
        // could be set.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.SET_CANVAS);
        if (mApplyAll.isChecked()) {
            // Each main lane clip gets its own canvas from a fresh canvas.get() call.
            for (HVEAsset asset : mainLane.getAssets()) {
                mainLane.setAssetCanvas(asset.getIndex(), canvas.get());
            }
        } else {
            HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
            // Falls back to the main lane clip from the track view model when nothing is selected
            // or the selection sits on another lane, such as a picture-in-picture clip.
            if (asset == null || asset.getLaneIndex() != 0) {
                asset = trackViewModel.getMainLaneAsset();
            }
            // A false result from setAssetCanvas means nothing changed, so the history step is
            // removed.
            if (asset == null || !mainLane.setAssetCanvas(asset.getIndex(), canvas.get())) {
                HistoryRecorder.getInstance(editor).remove();
                return;
            }
        }
        // Redraws the preview at the current time so the new background shows.
        editor.refresh(timeLine.getCurrentTime());
    }
}
