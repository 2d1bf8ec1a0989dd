/*
 * Drives the chroma key of the selected clip from a three-item list and a slider. The colour item
 * reads the clip's frame at the playhead from its source file and takes the centre pixel. It
 * writes that pixel's red, green and blue into the clip's chroma key effect, creating the effect
 * first when the clip has none. The strength and shadow items show the slider at the effect's
 * stored value, and moving the slider writes the value back under the matching key and refreshes
 * the preview. mItem remembers which item the slider edits, and the strength item is clickable
 * only once a chroma key effect exists.
 */
package com.huawei.hms.videoeditor.ui.menu.edit.chromamatting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsConstant;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.adapter.ChromaMattingAdapter;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chroma cutout panel of a picture-in-picture clip: the colour item keys out the colour at
 * the centre of the clip's frame under the playhead; strength and shadow are then set with the
 * slider.
 */
public class ChromaMattingFragment extends MenuBaseFragment {
    /**
     * The three indices follow the order in which initView adds the items.
     */
    private static final int ITEM_COLOR = 0;

    private static final int ITEM_STRENGTH = 1;

    private static final int ITEM_SHADOW = 2;

    /**
     * Keys of the effect's integer values for strength and shadow.
     */
    private static final String KEY_STRENGTH = "strenth";

    private static final String KEY_SHADOW = "shadow";

    private ImageView mCertainIv;

    private MySeekBar mSeekBar;

    private TextView mValueTv;

    private RecyclerView mRecyclerView;

    private ChromaMattingAdapter mAdapter;

    private SelectedViewModel mSelectedViewModel;

    /**
     * Index of the last clicked item; -1 before any click.
     */
    private int mItem = -1;

    /**
     * An item of the panel's list, bound by ChromaMattingAdapter.
     */
    public static class Item {
        public final int icoId;

        public final String name;

        public Item(int icoId, String name) {
            this.icoId = icoId;
            this.name = name;
        }
    }

    public static ChromaMattingFragment newInstance() {
        return new ChromaMattingFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_panel_chroma_matting;
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.panels_chroma_matting);
        mCertainIv = view.findViewById(R.id.iv_certain);
        mSeekBar = view.findViewById(R.id.sb_items);
        mValueTv = view.findViewById(R.id.sb_items_detail);
        mRecyclerView = view.findViewById(R.id.rv_chroma);
        // The slider runs from 0 to 100, with its anchor at 0.
        mSeekBar.setMinProgress(0);
        mSeekBar.setMaxProgress(100);
        mSeekBar.setAnchorProgress(0);
        // Mirrored in right-to-left layouts.
        mSeekBar.setScaleX(ScreenBuilderUtil.isRTL() ? -1f : 1f);
        // Hidden until strength or shadow is picked.
        mSeekBar.setVisibility(View.INVISIBLE);
        List<Item> items = new ArrayList<>();
        items.add(new Item(R.drawable.ico_chroma_color, getString(R.string.panels_chroma_color)));
        items.add(new Item(R.drawable.ico_qiangdu, getString(R.string.panels_chroma_strength)));
        items.add(new Item(R.drawable.ico_chroma_shadow, getString(R.string.panels_chroma_shadow)));
        mAdapter = new ChromaMattingAdapter(mActivity, items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mSelectedViewModel = new ViewModelProvider(mActivity, mFactory).get(SelectedViewModel.class);
    }

    @Override
    public void initData() {
        // Strength can be picked only if the selected clip already has a chroma key effect.
        mAdapter.setStrengthClickable(getChromaEffect() != null);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(this::onItemClick);
        mSeekBar.setOnProgressChangedListener(progress -> {
            mValueTv.setText(String.valueOf(progress));
            HVEEffect effect = getChromaEffect();
            // Colour has no slider value. With strength picked the value goes to KEY_STRENGTH;
            // otherwise it goes to KEY_SHADOW.
            if (effect != null && mItem != ITEM_COLOR) {
                effect.setIntVal(mItem == ITEM_STRENGTH ? KEY_STRENGTH : KEY_SHADOW, progress);
                UIHWEditorManager.getInstance().refresh(mActivity);
            }
        });
        mCertainIv.setOnClickListener(new OnClickRepeatedListener(v -> mActivity.onBackPressed()));
    }

    private void onItemClick(int position) {
        // Stored first, so slider changes go to the item just clicked.
        mItem = position;
        if (position == ITEM_COLOR) {
            mSeekBar.setVisibility(View.INVISIBLE);
            pickColor();
            return;
        }
        HVEEffect effect = getChromaEffect();
        // Without an effect there is nothing to adjust, so the slider stays hidden.
        if (effect == null) {
            mSeekBar.setVisibility(View.INVISIBLE);
            return;
        }
        mSeekBar.setVisibility(View.VISIBLE);
        // The slider and label start at the stored value; a stored 40 puts the slider at 40 and
        // shows "40".
        int value = effect.getIntVal(position == ITEM_STRENGTH ? KEY_STRENGTH : KEY_SHADOW);
        mSeekBar.setProgress(value);
        mValueTv.setText(String.valueOf(value));
    }

    private HVEEffect getChromaEffect() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        if (asset == null) {
            return null;
        }
        List<HVEEffect> effects = asset.getEffectsWithType(HVEEffect.HVEEffectType.CHROMAKEY);
        // Only the first chroma key effect is used.
        return effects.isEmpty() ? null : effects.get(0);
    }

    /**
     * Keys out the colour at the centre of the selected clip's frame under the playhead.
     */
    private void pickColor() {
        HVEAsset asset = mSelectedViewModel.getSelectedAsset(mActivity);
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(mActivity);
        // Only visible assets can carry the effect, and nothing happens without one or without an
        // editor.
        if (!(asset instanceof HVEVisibleAsset) || editor == null) {
            return;
        }
        Bitmap frame = readFrame(asset, UIHWEditorManager.getInstance().getCurrentTime(mActivity));
        if (frame == null) {
            // A frame that cannot be read leaves the clip unchanged.
            ToastWrapper.makeText(mActivity, getString(R.string.panels_chroma_no_frame), Toast.LENGTH_SHORT).show();
            return;
        }
        // Samples the centre pixel: a 1920 by 1080 frame is read at (960, 540).
        int color = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        // The bitmap is freed right after the pixel is read, since only the colour value is kept.
        frame.recycle();
        // The history step comes before the effect is created or changed, and it is removed if no
        // effect can be made.
        HistoryRecorder.getInstance(editor).add(3, HistoryActionType.ADD_EMBED_CHROMA_KEY);
        HVEEffect effect = getChromaEffect();
        // Later picks reuse the existing effect and only change its colour.
        if (effect == null) {
            // the material the app copies from its assets ("chroma") on start
            effect = ((HVEVisibleAsset) asset).appendEffectUniqueOfType(new HVEEffect.Options(HVEEffect.CHROMA_KEY, "",
                MaterialsConstant.DEFAULT_PATH + File.separator + HVEEffect.CHROMA_KEY_PATH), HVEEffect.HVEEffectType.CHROMAKEY);
        }
        if (effect == null) {
            HistoryRecorder.getInstance(editor).remove();
            return;
        }
        effect.setIntVal("colorR", Color.red(color));
        effect.setIntVal("colorG", Color.green(color));
        effect.setIntVal("colorB", Color.blue(color));
        // Now that an effect exists, strength becomes clickable and that row is redrawn.
        mAdapter.setStrengthClickable(true);
        mAdapter.notifyItemChanged(ITEM_STRENGTH);
        UIHWEditorManager.getInstance().refresh(mActivity);
    }

    private static Bitmap readFrame(HVEAsset asset, long timelineTime) {
        // Still images are decoded whole from their file.
        if (asset.getType() == HVEAsset.HVEAssetType.IMAGE) {
            return BitmapFactory.decodeFile(asset.getPath());
        }
        // Maps timeline time to source time: a timeline time of 5000, a start of 3000 and a
        // trim-in of 1000 give 3000. A playhead before the clip start is held at the trimmed
        // start.
        long clipTime = Math.max(0, timelineTime - asset.getStartTime()) + asset.getTrimIn();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(asset.getPath());
            // getFrameAtTime takes microseconds, so clipTime is multiplied by 1000; OPTION_CLOSEST
            // asks for the nearest frame rather than only key frames.
            return retriever.getFrameAtTime(clipTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            // A source that cannot be opened gives null, which pickColor reports with a toast.
            return null;
        } finally {
            try {
                // Released in finally, so the retriever is freed on every path, including the
                // early return.
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }
}
