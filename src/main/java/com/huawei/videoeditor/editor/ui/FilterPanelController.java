/*
 * Drives the filter panel: it builds one filter object per slot of mFilterInfo, shows them in a
 * RecyclerView through FilterAdapter, and applies the chosen filter and its strength to the
 * player. The constructor creates the filter objects. inflateOperationPanel then builds the
 * preview list and marks the slot whose path matches the project's current filter, and initView
 * wires up the seek bar and adapter. FilterSeekBarListener reads and writes this class's
 * package-private fields and pushes level changes through setFilter. getFinalFilterName and
 * getFinalSeekBarProgress report the user's final choice.
 */
package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.huawei.videoeditor.editor.data.adapter.SmoothScrollLayoutManager;
import com.huawei.videoeditor.editor.filter.FilterAdapter;
import com.huawei.videoeditor.editor.filter.FilterInfo;
import com.huawei.videoeditor.editor.filter.SurfaceFilter;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.editor.ui.widget.SlideBar;
import com.huawei.videoeditor.editor.ui.widget.SlideBar.Mode;
import com.huawei.videoeditor.editor.ui.widget.SlideBar.OnSeekBarChangeListener;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.app.App;
import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Filter Panel.
 *
 */

public class FilterPanelController extends OperationPanelController {
    private static final Logger LOG = new Logger("DefaultStyle");
    /**
     * Max Bitmap Height.
     */
    private static final int BITMAP_HEIGHT = ScreenUtils.dp2px(60);
    FilterAdapter mFilterAdapter;
    /**
     * Index into mFilterInfo of the slot matching the project filter; it is the adapter's initial
     * selection and is updated by FilterSeekBarListener when a drag ends.
     */
    int mSelectedPosition;
    int mSeekBarStartProgress;//seekbar init position
    int mSeekBarProgressInt;//seekbar current position
    SlideBar mSeekBar;
    /**
     * initView stores a raw progress value here, but FilterSeekBarListener overwrites it with a
     * fraction of the max in 0..1, which is the form passed to setLevel.
     */
    float mSeekbarProgress;
    private RecyclerView mRecyclerView;
    private static final float INIT_FILTER_LEVEL = 1.0f;
    private List<SurfaceFilter> mFilterList = new ArrayList<SurfaceFilter>();
    private static final int DEFAULT_NO_FILTER_POSITION = -1;
    private Bitmap mBaseBitmap;
    private HashMap mHashMap;
    private Context mContext;
    private PlayerInterface mPlayerInterface;
    private static final double SEEKBAR_CHANGE_MIN = 0.05;
    private static final int FILTER_OFFSET = 2;
    /**
     * Slot order is list order: mFilterList, adapter positions and clicked positions all index
     * this array, so entries must not be reordered or removed without keeping those in step.
     */
    FilterData[] mFilterInfo = {
            new FilterData(FilterInfo.NULL), new FilterData(FilterInfo.BASE),
            new FilterData(FilterInfo.NULL), new FilterData(FilterInfo.MIST),
            new FilterData(FilterInfo.MODEM), new FilterData(FilterInfo.MORNING),
            new FilterData(FilterInfo.INS), new FilterData(FilterInfo.MILKTEA),
            new FilterData(FilterInfo.MOSS), new FilterData(FilterInfo.HARDCORE),
            new FilterData(FilterInfo.AFTERNOON), new FilterData(FilterInfo.WARMSUN),
            new FilterData(FilterInfo.SUNSET), new FilterData(FilterInfo.SEA),
            new FilterData(FilterInfo.FOREST)
    };
    /**
     * Created at field initialization and attached to the seek bar at the end of initView.
     */
    private OnSeekBarChangeListener mSeekBarChangeListener = new FilterSeekBarListener(this);

    /**
     * Initialize the Filter Panel.
     *
     * @param stateDelegate state delegate
     * @param hashMap hash map for filter image
     */
    public FilterPanelController(@NonNull StateDelegate stateDelegate, HashMap<String, Bitmap> hashMap) {
        super(stateDelegate);
        this.mHashMap = hashMap;
        this.mContext = stateDelegate.getContext();
        this.mPlayerInterface = stateDelegate.getPlayerInterface();
        // Kept as the adapter's base bitmap; initView falls back to a black drawable when the
        // cover is null.
        mBaseBitmap = stateDelegate.getPlayerInterface().getProjectInfo().getCoverBitmap();
        // Filter objects must exist before inflateOperationPanel, because initFilterList reads
        // data.filter to decide which slots get a preview.
        initFilter();
    }

    private void initFilter() {
        // Requires the application context to be App; any other type throws ClassCastException
        // here.
        DataManager manager = ((App) (mContext.getApplicationContext())).getDataManager();
        for (int i = 0; i < mFilterInfo.length; i++) {
            FilterData data = mFilterInfo[i];
            // Slots whose info carries no filter class keep a null filter and later become null
            // entries in mFilterList.
            if (data.info.filter != null) {
                data.filter = (IFilter) manager.createObject(data.info.filter);
            } else {
                data.filter = null;
            }
        }
    }

    private void initFilterLevel() {
        for (int i = 0, size = mFilterInfo.length; i < size; i++) {
            FilterData data = mFilterInfo[i];
            // Resets every other slot to full strength 1.0, so only the selected slot keeps the
            // project's stored level.
            if (data.filter != null && (mSelectedPosition != i)) {
                data.filter.setLevel(INIT_FILTER_LEVEL);
            }
        }
    }

    private void initFilterList() {
        mFilterList.clear();
        SurfaceFilter surfaceFilter;
        // A null cover is replaced by the black drawable for the previews.
        Bitmap filterBitmap = mDelegate.getPlayerInterface().getProjectInfo().getCoverBitmap();
        DfxGuard.getPolicy().onDecodeImage();
        Bitmap scaledBitmap = null == filterBitmap ? (BitmapFactory.decodeResource(mOperationPanel.getResources(),
                R.drawable.black_720_1280)) : filterBitmap;

        //初始化滤镜列表，每个列表项显示同一张图
        IFilter mapInfo = mPlayerInterface.getProjectInfo().getFilter();
        // A null is added for filterless slots so list index i always matches mFilterInfo index i;
        // if several filters share the project filter's path, the last one sets mSelectedPosition.
        for (int i = 0, size = mFilterInfo.length; i < size; i++) {
            if (mFilterInfo[i].filter != null) {
                surfaceFilter = new SurfaceFilter(mFilterInfo[i].info, mFilterInfo[i].filter, scaledBitmap, mContext);
                if (mFilterInfo[i].filter.getPath().equals(mapInfo.getPath())) {
                    mSelectedPosition = i;
                    mFilterInfo[i].filter.setLevel(mapInfo.getLevel());
                }
            } else {
                surfaceFilter = null;
            }
            mFilterList.add(surfaceFilter);
        }
        // Must run after the loop, because it relies on mSelectedPosition to skip the selected
        // slot.
        initFilterLevel();
        LOG.d("initfilter succeed");

    }

    private void initView() {
        if (mBaseBitmap == null) {
            DfxGuard.getPolicy().onDecodeImage();
            mBaseBitmap = BitmapFactory.decodeResource(mOperationPanel.getResources(), R.drawable.black_720_1280);
        }
        mSeekBar = mOperationPanel.findViewById(R.id.filter_seekbar);
        Utils.setMarginForTahitiProduct(mSeekBar,
                mContext.getResources().getDimensionPixelSize(R.dimen.filter_seekbar_lay_margin_left_value),
                mContext.getResources().getDimensionPixelSize(R.dimen.filter_seekbar_lay_margin_left_value));
        mSeekBar.setMode(Mode.FILTER_LEVEL_MODE);

        // The level is a fraction of the bar's max: a level of 0.6 with a max of 100 gives
        // progress 60.
        mSeekbarProgress = mPlayerInterface.getProjectInfo().getFilter().getLevel() * mSeekBar.getMax();
        mSeekBar.setProgress((int) mSeekbarProgress);
        mRecyclerView = mOperationPanel.findViewById(R.id.filter_recyclerview);
        mRecyclerView.setItemAnimator(null);
        // Portrait lays the filters out horizontally, landscape vertically.
        mRecyclerView.setLayoutManager(new SmoothScrollLayoutManager(mContext, LayoutHelper.isPort()
                ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        mFilterAdapter = new FilterAdapter(mFilterList, mOperationPanel);
        // Argument order matters: filter_gridline_width becomes originWidth and the 3dp height
        // becomes nowWidth in FilterItemDecoration.
        setWidthForFilterDivideView(mRecyclerView, mFilterAdapter, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.filter_gridline_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.common_kit_height_3dp));
        mFilterAdapter.setRecyclerView(mRecyclerView);
        mFilterAdapter.setSeekBar(mSeekBar);
        // The adapter is fully configured before setAdapter, so the first bind already sees the
        // selection, bitmaps and player.
        mFilterAdapter.setSelectedPosition(mSelectedPosition);
        mFilterAdapter.setBaseBitmap(mBaseBitmap);
        mFilterAdapter.setFilterHashMap(mHashMap);
        mFilterAdapter.setPlayerInterface(mPlayerInterface);
        mFilterAdapter.setSeekbarShowing(false);
        mRecyclerView.setAdapter(mFilterAdapter);
        LOG.d("initView succeed");
        // The listener is attached last, so the setProgress call above does not reach
        // FilterSeekBarListener.
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    /**
     * set filter divide view width.
     *
     * @param recyclerView  item view
     * @param adapter filter adapter
     * @param originWidth  origin width value
     * @param nowWidth set width value
     */
    private static void setWidthForFilterDivideView(RecyclerView recyclerView, FilterAdapter adapter, int originWidth,
                                                    int nowWidth) {
        if (null != recyclerView) {
            recyclerView.addItemDecoration(new FilterItemDecoration(adapter, nowWidth, originWidth));
        }
    }

    /**
     * get the selected filter name.
     *
     * @return filter name
     */
    public String getFinalFilterName() {
        // Position -1 means no item was clicked and is reported as no filter name instead of
        // indexing the array.
        if (mFilterAdapter.getClickedItemPosition() == DEFAULT_NO_FILTER_POSITION) {
            return null;
        }
        LOG.d("filter name is " + mContext.getString(mFilterInfo[mFilterAdapter.getClickedItemPosition()].info.filterName));
        // Otherwise the clicked position indexes mFilterInfo directly and its filterName string
        // resource is resolved.
        return mContext.getString(mFilterInfo[mFilterAdapter.getClickedItemPosition()].info.filterName);
    }

    /**
     * to obtain final seekbar progress.
     *
     * @return seekbar progress
     */
    public int getFinalSeekBarProgress() {
        // Last value written by FilterSeekBarListener.onProgressChanged; it stays 0 until the bar
        // reports a change.
        return mSeekBarProgressInt;
    }

    @Override
    int getOperationLayout() {
        return R.layout.filter_operation_panel;
    }

    @Override
    protected void inflateOperationPanel() {
        super.inflateOperationPanel();
        // Nothing is built when the base class produced no panel view. initFilterList must come
        // before initView, because the adapter takes mFilterList and mSelectedPosition.
        if (mOperationPanel != null) {
            initFilterList();
            initView();
            LOG.d("inflate operationpanel succeed");
        }
    }

    @Override
    void removeBottomView() {
        super.removeBottomView();
    }

    /**
     * to set filter of player interface.
     *
     * @param mapInfo filter
     */
    public void setFilter(IFilter mapInfo) {
        mPlayerInterface.setFilter(mapInfo);
    }

    /**
     * set seekbar change listener.
     *
     * @param seekBarChangeListener seekbar change Listener
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        // Before inflation there is no seek bar, so the call does nothing; otherwise it replaces
        // the FilterSeekBarListener set in initView.
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        }
    }
}
