/*
 * Keeps one working HVEWordStyle, mWordStyle, shows it across seven ViewPager2 pages, and writes
 * each edit both to it and to the selected word asset. Page controls call applyStyle with a
 * change. applyStyle edits mWordStyle, hands it to the asset, stores a separate copy in
 * TextEditViewModel as the style for later texts, and refreshes the timeline. In the other
 * direction, setWordStyle copies a style in and rebinds every page; it runs when the selected text
 * changes or the keyboard flag or font column changes. Releasing a seek bar also rebinds every
 * page. The font page chains cloud loaders: font columns, the first column's fonts, then the
 * download of a tapped font.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.videoeditor.apk.support.EditTextStyleObserver;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsAuthResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutFatherColumn;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.common.download.columns.ColumnsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.download.download.MaterialDownloadViewModel;
import com.huawei.hms.videoeditor.ui.common.download.materials.MaterialsLoaderViewModel;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseMaterialsAuthFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.LabelHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.SetTypeHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.ShadowColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.adapter.StrokesColorHolder;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.adapter.TextTemplateItemAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextEditViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel.TextPanelViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The style page of the text panel: the colour, stroke, shadow, label (background), layout and
 * bold/italic/underline and the font (the cloud's fonts) of the selected text, one tab each. A
 * change is applied to the selected text at once and kept as the panel's style for the next text.
 */
public class EditTextStyleFragment extends MenuBaseMaterialsAuthFragment {
    private static final String TAG = "EditTextStyleFragment";

    /**
     * Colour alpha runs from 0 to 255 while the opacity bars run from 0 to PERCENT; withAlpha and
     * alphaPercent convert between the two.
     */
    private static final int MAX_ALPHA = 255;

    private static final int PERCENT = 100;

    /**
     * Upper ends of the seek bars; the shadow values are floats in the style and are cast to int
     * for the bars.
     */
    private static final int MAX_STROKE_FINENESS = 100;

    private static final float MAX_SHADOW_BLUR = 100f;

    private static final float MAX_SHADOW_DISTANCE = 100f;

    private static final float MAX_SHADOW_ANGLE = 360f;

    private static final int MAX_SPACE = 100;

    /**
     * The font page loads one page of 40 fonts into a grid of four columns.
     */
    private static final int FONT_PAGE_SIZE = 40;

    private static final int FONT_SPAN_COUNT = 4;

    /**
     * Palette shared by every colour page; each literal begins with 0xFF, so all twelve have full
     * alpha, which is why stored colours are ORed with full alpha before being matched to a
     * swatch.
     */
    private static final List<Integer> COLORS = Arrays.asList(0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFF9800,
        0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63);

    /**
     * Public so syncWordStyle can read the kept style of another panel.
     */
    public TextEditViewModel mTextEditViewModel;

    private TextPanelViewModel mTextPanelViewModel;

    /**
     * The selected text whose style is edited; while it is null, edits change only the working and
     * kept styles.
     */
    private HVEWordAsset mWordAsset;

    /**
     * Working style the pages show and applyStyle edits; it starts as a default style and is
     * replaced by a new copy in setWordStyle.
     */
    private HVEWordStyle mWordStyle = new HVEWordStyle();

    private TabLayout mTabLayout;

    private ViewPager2 mViewPager;

    private ViewPagerAdapter mViewPagerAdapter;

    /**
     * Font loaders scoped to this fragment, used in order: columns, the fonts of a column,
     * downloads.
     */
    private ColumnsLoaderViewModel mFontColumnsViewModel;

    private MaterialsLoaderViewModel mFontLoaderViewModel;

    private MaterialDownloadViewModel mFontDownloadViewModel;

    /**
     * Font items, refilled in place by onItemsChanged; the font page's adapter is built over this
     * same list.
     */
    private final List<MaterialsCutContent> mFontList = new ArrayList<>();

    /**
     * Null until the font page's holder is created, and replaced each time that holder is created
     * again.
     */
    private TextTemplateItemAdapter mFontAdapter;

    public static EditTextStyleFragment newInstance() {
        return new EditTextStyleFragment();
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_edit_text_style;
    }

    @Override
    public void initView(View view) {
        mTabLayout = view.findViewById(R.id.tab_text_style);
        mViewPager = view.findViewById(R.id.vp_text_style);
        // The pages are built in code by ViewPagerAdapter; the mediator names each tab from titles
        // by page position, so this order must match the PAGE_ constants.
        mViewPagerAdapter = new ViewPagerAdapter(this);
        mViewPager.setAdapter(mViewPagerAdapter);
        int[] titles = {R.string.text_style_color, R.string.text_style_stroke, R.string.text_style_shadow,
            R.string.text_style_label, R.string.text_style_layout, R.string.text_style_font_style,
            R.string.text_style_font};
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> tab.setText(titles[position])).attach();
    }

    @Override
    public void initViewModels() {
        super.initViewModels();
        mTextEditViewModel = new ViewModelProvider(mActivity, mFactory).get(TextEditViewModel.class);
        mTextPanelViewModel = new ViewModelProvider(mActivity, mFactory).get(TextPanelViewModel.class);
        mFontColumnsViewModel = new ViewModelProvider(this, mFactory).get(ColumnsLoaderViewModel.class);
        mFontLoaderViewModel = new ViewModelProvider(this, mFactory).get(MaterialsLoaderViewModel.class);
        mFontDownloadViewModel = new ViewModelProvider(this, mFactory).get(MaterialDownloadViewModel.class);
    }

    @Override
    public void initViewModelObservers() {
        // The input value is used only as a trigger: onTextValueChanged checks whether the
        // selected text has changed.
        mTextPanelViewModel.getEditPanelInputValue().observe(getViewLifecycleOwner(),
            value -> onTextValueChanged(this, value));
        mTextPanelViewModel.getIsHideKeyBoard().observe(getViewLifecycleOwner(), hide -> onFlagChanged(this, hide));
        mTextPanelViewModel.getFontColumn().observe(getViewLifecycleOwner(), column -> onStyleChanged(this, column));
        mFontColumnsViewModel.getColumnsData().observe(getViewLifecycleOwner(), this::onFontColumns);
        mFontLoaderViewModel.getPageData().observe(getViewLifecycleOwner(), items -> onItemsChanged(this, items));
        // Result of a font URL lookup: with content the download starts with the same positions;
        // without content it is handled as a failure.
        mFontDownloadViewModel.getLoadUrlInfo().observe(getViewLifecycleOwner(), info -> {
            if (info.getContent() != null) {
                mFontDownloadViewModel.downloadMaterials(info.getPreviousPosition(), info.getPosition(),
                    info.getContent());
            } else {
                onDownloadFail(info.getPosition(), info.getPreviousPosition());
            }
        });
        mFontDownloadViewModel.getDownloadInfo().observe(getViewLifecycleOwner(), new EditTextStyleObserver(this, 0));
    }

    @Override
    public void initData() {
        // Shows the selected text's style, or the kept style when no text is selected.
        onWordAssetChanged(this, mTextPanelViewModel.getSelectedTrackWordAsset());
        // Posted so it runs after the pager's first layout.
        mViewPager.post(() -> runPosted(this));
        // Starts the font chain by asking for the font father column.
        mFontColumnsViewModel.requestColums(MaterialsCutFatherColumn.TEXT_FONT_FATHER_COLUMN);
    }

    /**
     * The font columns came: the first one's fonts are listed.
     */
    private void onFontColumns(List<MaterialsCutContent> columns) {
        // A null or empty column list loads no fonts.
        if (columns == null || columns.isEmpty()) {
            return;
        }
        // The first column's name goes to the panel view model and its first 40 fonts are
        // requested.
        mTextPanelViewModel.setFontColumn(columns.get(0).getContentName());
        mFontLoaderViewModel.requestMaterialsData(columns.get(0), 0, FONT_PAGE_SIZE);
    }

    /**
     * A font was tapped: one already here is applied, another is downloaded first.
     */
    private void onFontClick(int position, boolean isDownload) {
        // Positions outside the font list are ignored.
        if (position < 0 || position >= mFontList.size()) {
            return;
        }
        MaterialsCutContent content = mFontList.get(position);
        // The previous selection is kept so a failed download can restore it.
        int previous = mFontAdapter.getSelectPosition();
        mFontAdapter.setSelectPosition(position);
        mFontAdapter.notifyDataSetChanged();
        // Same three paths as the grid pages: a local font is applied, a font without a URL has
        // its URL loaded first, otherwise it is downloaded.
        if (!isDownload && !TextUtils.isEmpty(content.getLocalPath())) {
            applyFont(content, content.getLocalPath());
        } else if (TextUtils.isEmpty(content.getDownloadUrl())) {
            mFontDownloadViewModel.loadMaterialUrlById(previous, position, content);
        } else {
            mFontDownloadViewModel.downloadMaterials(previous, position, content);
        }
    }

    private void onDownloadFail(int position, int previous) {
        ToastWrapper.makeText(mActivity, getString(R.string.result_illegal), Toast.LENGTH_SHORT).show();
        // Rolls back only when the failed font is still selected.
        if (mFontAdapter.getSelectPosition() == position) {
            mFontAdapter.setSelectPosition(previous);
        }
        mFontAdapter.notifyDataSetChanged();
    }

    private void applyFont(MaterialsCutContent content, String fontPath) {
        // The font path and cloud id go through applyStyle like any other change, and the
        // resulting working style is then posted as a font event.
        mTextPanelViewModel.setFontContent(content);
        applyStyle(style -> style.setFontPath(fontPath).setCloudId(content.getContentId()));
        mTextPanelViewModel.postFontEvent(mWordStyle);
    }

    /**
     * Shows this style in the pages (the selected text keeps its own).
     */
    private void setWordStyle(HVEWordStyle style) {
        // A null style is ignored and the pages keep what they show.
        if (style == null) {
            return;
        }
        // A new object filled by copyFrom, so later edits here do not reach the passed style
        // through the same reference; every page is then rebound. The adapter check covers a call
        // made before initView.
        mWordStyle = new HVEWordStyle();
        mWordStyle.copyFrom(style);
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives the second panel the style of the first.
     */
    public static void syncWordStyle(EditTextStyleFragment editTextStyleFragment,
        EditTextStyleFragment editTextStyleFragment2) {
        // Reads the first panel's kept style from its TextEditViewModel and shows it in the
        // second; the second panel's selected text is not touched.
        editTextStyleFragment2.setWordStyle(editTextStyleFragment.mTextEditViewModel.getWordStyle());
    }

    /**
     * Applies a change to the style and to the selected text.
     */
    private void applyStyle(StyleChange change) {
        // Order: edit the working style, give it to the selected text, then keep a separate copy
        // in TextEditViewModel. Because the copy is a different object, later edits to mWordStyle
        // do not change the kept style, and the kept style is what a newly added text takes.
        change.apply(mWordStyle);
        if (mWordAsset != null) {
            mWordAsset.setWordStyle(mWordStyle);
        }
        HVEWordStyle kept = new HVEWordStyle();
        kept.copyFrom(mWordStyle);
        mTextEditViewModel.setWordStyle(kept);
        // The null check covers a call made before initViewModels.
        if (mTextPanelViewModel != null) {
            mTextPanelViewModel.refreshTimeLine();
        }
    }

    /**
     * One edit of the working style, passed to applyStyle; call sites give it as a lambda.
     */
    private interface StyleChange {
        void apply(HVEWordStyle style);
    }

    /**
     * The selected text changed: its style is shown.
     */
    public static void onWordAssetChanged(EditTextStyleFragment fragment, HVEWordAsset wordAsset) {
        fragment.mWordAsset = wordAsset;
        // With no text the kept style is shown, so the pages start from what a new text would
        // take.
        fragment.setWordStyle(wordAsset != null ? wordAsset.getWordStyle() : fragment.mTextEditViewModel.getWordStyle());
    }

    /**
     * The text was typed: a new text takes the panel's style.
     */
    public static void onTextValueChanged(EditTextStyleFragment fragment, String value) {
        // The typed value is not read; only whether the selected text differs from the one shown.
        // After a new text is added and selected, the next value switches the pages to its style.
        HVEWordAsset selected = fragment.mTextPanelViewModel.getSelectedTrackWordAsset();
        if (selected != null && selected != fragment.mWordAsset) {
            onWordAssetChanged(fragment, selected);
        }
    }

    /**
     * The keyboard was shown or hidden: the pages show the selected text's style again.
     */
    public static void onFlagChanged(EditTextStyleFragment fragment, Boolean flag) {
        // Reloads the text's style so the pages match it again; with no text nothing changes.
        if (fragment.mWordAsset != null) {
            fragment.setWordStyle(fragment.mWordAsset.getWordStyle());
        }
    }

    /**
     * Another font column was chosen; the style pages keep showing the text's style.
     */
    public static void onStyleChanged(EditTextStyleFragment fragment, String column) {
        // Logs the column and then reloads the text's style in the same way as a keyboard change.
        SmartLog.d(TAG, "font column: " + column);
        onFlagChanged(fragment, Boolean.TRUE);
    }

    /**
     * A font was downloaded: the text takes it. One that failed is told and no longer picked.
     */
    public static void onDownloadInfoChanged(EditTextStyleFragment fragment, MaterialsDownloadInfo info) {
        // A failure rolls the font selection back; null info, any other state or a missing local
        // path stop before the font is applied.
        if (info != null && info.getState() == MaterialDownloadViewModel.DOWNLOAD_FAIL) {
            fragment.onDownloadFail(info.getPosition(), info.getPreviousPosition());
        }
        if (info == null || info.getState() != MaterialDownloadViewModel.DOWNLOAD_SUCCESS
            || info.getContentLocalPath() == null) {
            return;
        }
        fragment.applyFont(info.getContent(), info.getContentLocalPath());
    }

    /**
     * The fonts of the font column came.
     */
    public static void onItemsChanged(EditTextStyleFragment fragment, List items) {
        // Cleared first, so a null list empties the font grid.
        fragment.mFontList.clear();
        if (items != null) {
            fragment.mFontList.addAll(items);
        }
        // The font page may not exist yet; once it is created, its adapter is built over mFontList
        // and shows the items stored here.
        if (fragment.mFontAdapter != null) {
            fragment.mFontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After the first layout: the first page is shown with the text's style.
     */
    public static void runPosted(EditTextStyleFragment fragment) {
        // Does nothing before the views exist; otherwise jumps to the colour page without
        // animation and rebinds every page from mWordStyle.
        if (fragment.mViewPager == null) {
            return;
        }
        fragment.mViewPager.setCurrentItem(0, false);
        fragment.mViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * The auth callbacks only log.
     */
    @Override
    public void materialsAuthResult(MaterialsAuthResp materialsAuthResp, int position, int type, int requestHttpType) {
        SmartLog.d(TAG, "materialsAuthResult " + position);
    }

    @Override
    public void materialsAuthError(String failReason, int position, int type, int requestHttpType) {
        SmartLog.w(TAG, "materialsAuthError " + failReason);
    }

    @Override
    public void confirmAccountLogin(boolean isGoToMember, int position) {
        SmartLog.d(TAG, "confirmAccountLogin " + isGoToMember);
    }

    private static int withAlpha(int color, int percent) {
        // Keeps the colour's red, green and blue and sets alpha from a 0 to 100 percent. Example:
        // 50 gives 50 * 255 / 100 = 127 with integer division.
        return Color.argb(percent * MAX_ALPHA / PERCENT, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static int alphaPercent(int color) {
        // Inverse of withAlpha, rounded down: alpha 127 gives 12700 / 255 = 49, so a round trip
        // from 50 ends at 49.
        return Color.alpha(color) * PERCENT / MAX_ALPHA;
    }

    /**
     * The opacity a newly chosen colour takes: the current one, or full when there was none.
     */
    private static int visiblePercent(int color) {
        // Example: alpha 0 gives 0, which becomes 100, so a swatch picked after a fully
        // transparent colour is visible; alpha 102 keeps 40.
        int percent = alphaPercent(color);
        return percent == 0 ? PERCENT : percent;
    }

    /**
     * The pages of the style panel; the seek bars and palettes of each page report here.
     */
    public static class ViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Page positions; getItemViewType returns the position, so each is also the view type that
         * onCreateViewHolder switches on.
         */
        private static final int PAGE_COLOR = 0;

        private static final int PAGE_STROKE = 1;

        private static final int PAGE_SHADOW = 2;

        private static final int PAGE_LABEL = 3;

        private static final int PAGE_LAYOUT = 4;

        private static final int PAGE_FONT_STYLE = 5;

        private static final int PAGE_FONT = 6;

        /**
         * Fixed page count; it must match the seven tab titles in initView.
         */
        private static final int PAGE_COUNT = 7;

        private final EditTextStyleFragment fragment;

        private final List<Integer> colors = COLORS;

        /**
         * True while a seek bar is held; every touch callback sets it through onSeekTouch.
         */
        private boolean isTouching;

        ViewPagerAdapter(EditTextStyleFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The font style page: bold, italic and underline.
         */
        public static class TextStyleHolder extends RecyclerView.ViewHolder {
            public TextView bold;

            public TextView italics;

            public TextView underline;

            public TextStyleHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each page has its own view type, so a holder built for one page is only bound at
            // that page's position.
            return position;
        }

        @Override
        public int getItemCount() {
            return PAGE_COUNT;
        }

        private Context context() {
            // Pages are built with the fragment's activity as their context.
            return fragment.mActivity;
        }

        private LinearLayout newPage() {
            LinearLayout page = new LinearLayout(context());
            page.setOrientation(LinearLayout.VERTICAL);
            // Vertical page filling the pager with 12 dp padding on every side.
            int padding = SizeUtils.dp2Px(context(), 12);
            page.setPadding(padding, padding, padding, padding);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        private RecyclerView addPalette(LinearLayout page) {
            RecyclerView palette = new RecyclerView(context());
            // A horizontal strip of swatches, added at the top of a colour page.
            palette.setLayoutManager(new LinearLayoutManager(context(), RecyclerView.HORIZONTAL, false));
            page.addView(palette, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            return palette;
        }

        private MySeekBar addSeekBar(LinearLayout page, int titleRes, int max) {
            TextView title = new TextView(context());
            title.setText(titleRes);
            title.setTextColor(Color.WHITE);
            page.addView(title);
            MySeekBar seekBar = new MySeekBar(context());
            // A title above a MySeekBar running from 0 to max; the bar is returned so the caller
            // attaches its listeners.
            seekBar.setMinProgress(0);
            seekBar.setMaxProgress(max);
            page.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            return seekBar;
        }

        private TextView addToggle(LinearLayout row, int titleRes) {
            TextView toggle = new TextView(context());
            toggle.setText(titleRes);
            toggle.setTextColor(Color.WHITE);
            toggle.setGravity(Gravity.CENTER);
            int padding = SizeUtils.dp2Px(context(), 12);
            toggle.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 makes the toggles in a row share its width equally.
            row.addView(toggle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return toggle;
        }

        private LabelAdapter newPaletteAdapter() {
            // Each call builds a new swatch adapter over the shared palette, with 28 dp swatches.
            return new LabelAdapter(colors, SizeUtils.dp2Px(context(), 28));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout page = newPage();
            // One page per view type; position 5, the font style page, is built by the default
            // branch.
            switch (viewType) {
                case PAGE_COLOR: {
                    ColorHolder holder = new ColorHolder(page);
                    holder.colorList = addPalette(page);
                    holder.opacitySeekBar = addSeekBar(page, R.string.text_style_opacity, PERCENT);
                    // The listener objects get this adapter and the holder; their classes decide
                    // which touch and progress callback below each one runs.
                    holder.opacitySeekBar.setcTouchListener(new HolderTouchListener(this, holder, 1));
                    holder.opacitySeekBar.setOnProgressChangedListener(new ProgressListener(this, holder, 2));
                    return holder;
                }
                case PAGE_STROKE: {
                    StrokesColorHolder holder = new StrokesColorHolder(page);
                    holder.colorList = addPalette(page);
                    holder.finenessSeekBar = addSeekBar(page, R.string.text_style_stroke_width, MAX_STROKE_FINENESS);
                    holder.finenessSeekBar.setcTouchListener(new HolderTouchListener(this, holder, 2));
                    holder.finenessSeekBar.setOnProgressChangedListener(new ProgressListener(this, holder, 3));
                    return holder;
                }
                case PAGE_SHADOW: {
                    ShadowColorHolder holder = new ShadowColorHolder(page);
                    holder.colorList = addPalette(page);
                    holder.opacitySeekBar = addSeekBar(page, R.string.text_style_opacity, PERCENT);
                    // Each shadow bar has one listener object that serves both touch and progress.
                    ShadowColorSeekListener opacityListener = new ShadowColorSeekListener(this, holder);
                    holder.opacitySeekBar.setcTouchListener(opacityListener);
                    holder.opacitySeekBar.setOnProgressChangedListener(opacityListener);
                    holder.blurSeekBar = addSeekBar(page, R.string.text_style_shadow_blur, (int) MAX_SHADOW_BLUR);
                    ShadowColorSeekCallback blurListener = new ShadowColorSeekCallback(this, holder);
                    holder.blurSeekBar.setcTouchListener(blurListener);
                    holder.blurSeekBar.setOnProgressChangedListener(blurListener);
                    holder.distanceSeekBar = addSeekBar(page, R.string.text_style_shadow_distance,
                        (int) MAX_SHADOW_DISTANCE);
                    ShadowColorSeekHelper distanceListener = new ShadowColorSeekHelper(this, holder);
                    holder.distanceSeekBar.setcTouchListener(distanceListener);
                    holder.distanceSeekBar.setOnProgressChangedListener(distanceListener);
                    holder.angleSeekBar = addSeekBar(page, R.string.text_style_shadow_angle, (int) MAX_SHADOW_ANGLE);
                    ShadowStrokesSeekListener angleListener = new ShadowStrokesSeekListener(this, holder, 0);
                    holder.angleSeekBar.setcTouchListener(angleListener);
                    holder.angleSeekBar.setOnProgressChangedListener(angleListener);
                    return holder;
                }
                case PAGE_LABEL: {
                    LabelHolder holder = new LabelHolder(page);
                    holder.colorList = addPalette(page);
                    holder.opacitySeekBar = addSeekBar(page, R.string.text_style_opacity, PERCENT);
                    holder.opacitySeekBar.setcTouchListener(new HolderTouchListener(this, holder, 0));
                    holder.opacitySeekBar.setOnProgressChangedListener(new ProgressListener(this, holder, 0));
                    return holder;
                }
                case PAGE_LAYOUT: {
                    SetTypeHolder holder = new SetTypeHolder(page);
                    holder.wordSpaceSeekBar = addSeekBar(page, R.string.text_style_word_space, MAX_SPACE);
                    // Letter-spacing touch goes through onSetTypeTouch, and line-spacing progress
                    // goes straight to onSetTypeStyleSeekProgress.
                    holder.wordSpaceSeekBar.setcTouchListener(touching -> onSetTypeTouch(this, touching));
                    holder.wordSpaceSeekBar.setOnProgressChangedListener(new ProgressListener(this, holder, 1));
                    holder.rowSpaceSeekBar = addSeekBar(page, R.string.text_style_row_space, MAX_SPACE);
                    holder.rowSpaceSeekBar.setcTouchListener(touching -> onSetTypeTouch(this, touching));
                    holder.rowSpaceSeekBar.setOnProgressChangedListener(
                        progress -> onSetTypeStyleSeekProgress(this, holder, progress));
                    LinearLayout alignRow = new LinearLayout(context());
                    page.addView(alignRow);
                    holder.alignLeft = addToggle(alignRow, R.string.text_style_align_left);
                    holder.alignCenter = addToggle(alignRow, R.string.text_style_align_center);
                    holder.alignRight = addToggle(alignRow, R.string.text_style_align_right);
                    // Alignment values 0, 1 and 2, the same ones onBindViewHolder compares to mark
                    // the selected toggle.
                    holder.alignLeft.setOnClickListener(view -> setAlignment(0));
                    holder.alignCenter.setOnClickListener(view -> setAlignment(1));
                    holder.alignRight.setOnClickListener(view -> setAlignment(2));
                    return holder;
                }
                case PAGE_FONT: {
                    RecyclerView fonts = new RecyclerView(context());
                    fonts.setLayoutManager(new GridLayoutManager(context(), FONT_SPAN_COUNT));
                    // The font grid's adapter is stored on the fragment, where onItemsChanged and
                    // the download callbacks use it; it reads mFontList directly.
                    fragment.mFontAdapter = new TextTemplateItemAdapter(fragment, context(), fragment.mFontList,
                        R.layout.adapter_add_sticker_item);
                    fragment.mFontAdapter.setImageViewWidth(SizeUtils.dp2Px(context(), 72));
                    fragment.mFontAdapter.setOnItemClickListener(new TextTemplateItemAdapter.OnItemClickListener() {
                        @Override
                        public void onDownloadClick(int position) {
                            fragment.onFontClick(position, true);
                        }

                        @Override
                        public void onItemClick(int position) {
                            fragment.onFontClick(position, false);
                        }
                    });
                    fonts.setAdapter(fragment.mFontAdapter);
                    page.addView(fonts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                    // The font page needs no fields, so a bare anonymous holder is enough and
                    // onBindViewHolder binds nothing for it.
                    return new RecyclerView.ViewHolder(page) {
                    };
                }
                default: {
                    LinearLayout row = new LinearLayout(context());
                    page.addView(row);
                    TextStyleHolder holder = new TextStyleHolder(page);
                    // Each toggle flips its flag through applyStyle, then rebinds only this page
                    // so its selected state follows.
                    holder.bold = addToggle(row, R.string.text_style_bold);
                    holder.italics = addToggle(row, R.string.text_style_italics);
                    holder.underline = addToggle(row, R.string.text_style_underline);
                    holder.bold.setOnClickListener(view -> {
                        fragment.applyStyle(style -> style.setBold(!style.isBold()));
                        notifyItemChanged(PAGE_FONT_STYLE);
                    });
                    holder.italics.setOnClickListener(view -> {
                        fragment.applyStyle(style -> style.setItalics(!style.isItalics()));
                        notifyItemChanged(PAGE_FONT_STYLE);
                    });
                    holder.underline.setOnClickListener(view -> {
                        fragment.applyStyle(style -> style.setUnderline(!style.isUnderline()));
                        notifyItemChanged(PAGE_FONT_STYLE);
                    });
                    return holder;
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every page is bound from mWordStyle, so a rebind after setWordStyle or a seek bar
            // release shows the current style.
            HVEWordStyle style = fragment.mWordStyle;
            if (holder instanceof ColorHolder) {
                ColorHolder colorHolder = (ColorHolder) holder;
                LabelAdapter palette = newPaletteAdapter();
                // A new palette on each bind; the font colour ORed with full alpha matches its
                // opaque swatch even when the text is partly transparent.
                palette.setSelectedColor(style.getFontColor() | 0xFF000000);
                // The swatch colour comes from the view tag and takes the current opacity, or full
                // opacity if the text was fully transparent. Example: with the text at 40 percent,
                // a tap keeps 40 percent in the new colour.
                palette.setOnClickListener(view -> fragment.applyStyle(
                    s -> s.setFontColor(withAlpha((Integer) view.getTag(), visiblePercent(s.getFontColor())))));
                colorHolder.colorList.setAdapter(palette);
                // The opacity bar shows the font colour's alpha as a percentage.
                colorHolder.opacitySeekBar.setProgress(alphaPercent(style.getFontColor()));
            } else if (holder instanceof StrokesColorHolder) {
                StrokesColorHolder strokesHolder = (StrokesColorHolder) holder;
                LabelAdapter palette = newPaletteAdapter();
                palette.setSelectedColor(style.getStrokeColor() | 0xFF000000);
                // The stroke colour takes the swatch colour as it is, with no opacity kept from
                // the old one.
                palette.setOnClickListener(view -> fragment.applyStyle(s -> s.setStrokeColor((Integer) view.getTag())));
                strokesHolder.colorList.setAdapter(palette);
                // The stroke width is shown as it is stored, on a bar running from 0 to 100.
                strokesHolder.finenessSeekBar.setProgress(style.getStrokeFineness());
            } else if (holder instanceof ShadowColorHolder) {
                ShadowColorHolder shadowHolder = (ShadowColorHolder) holder;
                LabelAdapter palette = newPaletteAdapter();
                palette.setSelectedColor(style.getShadowColor() | 0xFF000000);
                // The shadow and label palettes use ViewPagerClickListener objects given this
                // adapter, the holder, the palette and a number.
                palette.setOnClickListener(new ViewPagerClickListener(this, shadowHolder, palette, 1));
                shadowHolder.colorList.setAdapter(palette);
                shadowHolder.opacitySeekBar.setProgress(alphaPercent(style.getShadowColor()));
                // Blur, distance and angle are floats in the style and are cast to int, dropping
                // any fraction, for the bars.
                shadowHolder.blurSeekBar.setProgress((int) style.getShadowBlur());
                shadowHolder.distanceSeekBar.setProgress((int) style.getShadowDistance());
                shadowHolder.angleSeekBar.setProgress((int) style.getShadowAngle());
            } else if (holder instanceof LabelHolder) {
                LabelHolder labelHolder = (LabelHolder) holder;
                LabelAdapter palette = newPaletteAdapter();
                palette.setSelectedColor(style.getBackgroundColor() | 0xFF000000);
                palette.setOnClickListener(new ViewPagerClickListener(this, labelHolder, palette, 0));
                labelHolder.colorList.setAdapter(palette);
                // The label's opacity bar shows the background colour's alpha as a percentage.
                labelHolder.opacitySeekBar.setProgress(alphaPercent(style.getBackgroundColor()));
            } else if (holder instanceof SetTypeHolder) {
                SetTypeHolder setTypeHolder = (SetTypeHolder) holder;
                // Letter and line spacing are shown as stored, on bars running from 0 to 100.
                setTypeHolder.wordSpaceSeekBar.setProgress(style.getWordSpace());
                setTypeHolder.rowSpaceSeekBar.setProgress(style.getRowSpace());
                // Exactly one alignment toggle is marked when the stored value is 0, 1 or 2; for
                // any other value none is.
                setTypeHolder.alignLeft.setSelected(style.getAlignment() == 0);
                setTypeHolder.alignCenter.setSelected(style.getAlignment() == 1);
                setTypeHolder.alignRight.setSelected(style.getAlignment() == 2);
            } else if (holder instanceof TextStyleHolder) {
                TextStyleHolder textStyleHolder = (TextStyleHolder) holder;
                // The toggles' selected state mirrors the three flags of the working style.
                textStyleHolder.bold.setSelected(style.isBold());
                textStyleHolder.italics.setSelected(style.isItalics());
                textStyleHolder.underline.setSelected(style.isUnderline());
            }
        }

        private void setAlignment(int alignment) {
            // Rebinds only the layout page so the alignment toggles show the new choice.
            fragment.applyStyle(style -> style.setAlignment(alignment));
            notifyItemChanged(PAGE_LAYOUT);
        }

        /**
         * A seek bar of the panel is touched (true) or let go (false).
         */
        private void onSeekTouch(boolean touching) {
            isTouching = touching;
            // On release every page is rebound from mWordStyle, so each bar and palette catches up
            // with changes made while dragging.
            if (!touching) {
                notifyDataSetChanged();
            }
        }

        public boolean isTouching() {
            // True between a touch and its release; nothing in this class reads it.
            return isTouching;
        }

        private void setFontAlpha(int percent) {
            // Only the alpha changes; the text colour keeps its red, green and blue.
            fragment.applyStyle(style -> style.setFontColor(withAlpha(style.getFontColor(), percent)));
        }

        private void setStrokeFineness(int fineness) {
            // Each setter wraps one field change in applyStyle, so the selected text and the kept
            // style follow every progress step.
            fragment.applyStyle(style -> style.setStrokeFineness(fineness));
        }

        private void setShadowAlpha(int percent) {
            // Shadow opacity changes only the shadow colour's alpha.
            fragment.applyStyle(style -> style.setShadowColor(withAlpha(style.getShadowColor(), percent)));
        }

        private void setBackgroundAlpha(int percent) {
            // Label opacity changes only the background colour's alpha.
            fragment.applyStyle(style -> style.setBackgroundColor(withAlpha(style.getBackgroundColor(), percent)));
        }

        private void setWordSpace(int space) {
            // Letter spacing, stored as the bar gives it.
            fragment.applyStyle(style -> style.setWordSpace(space));
        }

        private void setRowSpace(int space) {
            // Line spacing, stored as the bar gives it.
            fragment.applyStyle(style -> style.setRowSpace(space));
        }

        // Touch of the seek bars.

        private static void onSetTypeTouch(ViewPagerAdapter adapter, boolean touching) {
            // Every touch callback only forwards the flag to onSeekTouch, whatever page or holder
            // it names; the holder argument is not read.
            adapter.onSeekTouch(touching);
        }

        public static void onColorShadowTouch(ViewPagerAdapter adapter, ColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onLabelSeekTouch(ViewPagerAdapter adapter, LabelHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onColorSeekTouch(ViewPagerAdapter adapter, ColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onStrokesSeekTouch(ViewPagerAdapter adapter, StrokesColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onLabelShadowTouch(ViewPagerAdapter adapter, ShadowColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onMultiTypeTouch(ViewPagerAdapter adapter, StrokesColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onShadowColorCallbackSeekTouch(ViewPagerAdapter adapter, ShadowColorHolder holder,
            boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onShadowColorHelperSeekTouch(ViewPagerAdapter adapter, ShadowColorHolder holder,
            boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onShadowColorTouch(ViewPagerAdapter adapter, ShadowColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onShadowStrokesTouch(ViewPagerAdapter adapter, ShadowColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onTextStyleSeekTouch(ViewPagerAdapter adapter, TextStyleHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onStrokesSetTypeTouch(ViewPagerAdapter adapter, StrokesColorHolder holder,
            boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onTextStyleTouch(ViewPagerAdapter adapter, TextStyleHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onLabelTouch(ViewPagerAdapter adapter, LabelHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        public static void onShadowTouch(ViewPagerAdapter adapter, ShadowColorHolder holder, boolean touching) {
            adapter.onSeekTouch(touching);
        }

        // Progress of the seek bars: text opacity, stroke width, shadow opacity, blur, distance and
        // angle, label opacity, letter and line spacing.

        public static void onColorSeekProgress(ViewPagerAdapter adapter, ColorHolder holder, int progress) {
            // Both colour-page callbacks set the text opacity from the bar's 0 to 100.
            adapter.setFontAlpha(progress);
        }

        public static void onColorProgressChanged(ViewPagerAdapter adapter, ColorHolder holder, int progress) {
            adapter.setFontAlpha(progress);
        }

        public static void onStrokesSeekProgress(ViewPagerAdapter adapter, StrokesColorHolder holder, int progress) {
            // All four stroke callbacks set the stroke width from the bar's 0 to 100.
            adapter.setStrokeFineness(progress);
        }

        public static void onStrokesProgressChanged(ViewPagerAdapter adapter, StrokesColorHolder holder,
            int progress) {
            adapter.setStrokeFineness(progress);
        }

        public static void onStrokesStyleSeekProgress(ViewPagerAdapter adapter, StrokesColorHolder holder,
            int progress) {
            adapter.setStrokeFineness(progress);
        }

        public static void onShadowStrokesStrokesProgressChanged(ViewPagerAdapter adapter, StrokesColorHolder holder,
            int progress) {
            adapter.setStrokeFineness(progress);
        }

        public static void onShadowColorProgressChanged(ViewPagerAdapter adapter, ShadowColorHolder holder,
            int progress) {
            // Three callbacks set the shadow opacity from the bar's 0 to 100.
            adapter.setShadowAlpha(progress);
        }

        public static void onColorShadowProgressChanged(ViewPagerAdapter adapter, ShadowColorHolder holder,
            int progress) {
            adapter.setShadowAlpha(progress);
        }

        public static void onShadowProgressChanged(ViewPagerAdapter adapter, ShadowColorHolder holder, int progress) {
            adapter.setShadowAlpha(progress);
        }

        public static void onShadowColorCallbackSeekProgress(ViewPagerAdapter adapter, ShadowColorHolder holder,
            int progress) {
            // Blur, distance and angle go into the style as the bars give them, in the ranges 0 to
            // 100, 0 to 100 and 0 to 360.
            adapter.fragment.applyStyle(style -> style.setShadowBlur(progress));
        }

        public static void onShadowColorHelperSeekProgress(ViewPagerAdapter adapter, ShadowColorHolder holder,
            int progress) {
            adapter.fragment.applyStyle(style -> style.setShadowDistance(progress));
        }

        public static void onShadowStrokesShadowProgressChanged(ViewPagerAdapter adapter, ShadowColorHolder holder,
            int progress) {
            adapter.fragment.applyStyle(style -> style.setShadowAngle(progress));
        }

        public static void onLabelSeekProgress(ViewPagerAdapter adapter, LabelHolder holder, int progress) {
            // Both label callbacks set the background opacity.
            adapter.setBackgroundAlpha(progress);
        }

        public static void onLabelShadowProgressChanged(ViewPagerAdapter adapter, LabelHolder holder, int progress) {
            adapter.setBackgroundAlpha(progress);
        }

        public static void onSetTypeSeekProgress(ViewPagerAdapter adapter, SetTypeHolder holder, int progress) {
            // Two callbacks set letter spacing and two set line spacing; the holder is not read.
            adapter.setWordSpace(progress);
        }

        public static void onSetTypeProgressChanged(ViewPagerAdapter adapter, SetTypeHolder holder, int progress) {
            adapter.setWordSpace(progress);
        }

        public static void onSetTypeStyleSeekProgress(ViewPagerAdapter adapter, SetTypeHolder holder, int progress) {
            adapter.setRowSpace(progress);
        }

        public static void onStrokesSetTypeProgressChanged(ViewPagerAdapter adapter, SetTypeHolder holder,
            int progress) {
            adapter.setRowSpace(progress);
        }

        // Palette clicks of the label and shadow pages; the swatch view carries its colour.

        public static void onLabelItemClick(ViewPagerAdapter adapter, LabelHolder holder, LabelAdapter labelAdapter,
            View view) {
            // The swatch view's tag holds its colour; it takes the label's current opacity, or
            // full opacity if the label was fully transparent, as on the text colour page.
            int color = (Integer) view.getTag();
            adapter.fragment.applyStyle(
                style -> style.setBackgroundColor(withAlpha(color, visiblePercent(style.getBackgroundColor()))));
        }

        public static void onShadowColorItemClick(ViewPagerAdapter adapter, ShadowColorHolder holder,
            LabelAdapter labelAdapter, View view) {
            // The same rule for the shadow: the new colour keeps the shadow's opacity, or full
            // opacity if the shadow was fully transparent.
            int color = (Integer) view.getTag();
            adapter.fragment.applyStyle(
                style -> style.setShadowColor(withAlpha(color, visiblePercent(style.getShadowColor()))));
        }
    }
}
