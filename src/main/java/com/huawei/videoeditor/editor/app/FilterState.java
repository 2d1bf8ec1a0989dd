/*
 * Filter editing state: the constructor starts a background thread that applies each listed filter
 * to the project's cover bitmap and then builds the FilterPanelController from the resulting map
 * of filter names to previews. createOperationPanel, called from show(), waits for that thread
 * when the panel is not ready, so the previews are complete before the panel appears. Back clicks
 * report the chosen filter and its seek bar progress before the base class handles them.
 */
package com.huawei.videoeditor.editor.app;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.filter.ColorLookUpTable;
import com.huawei.videoeditor.editor.filter.FilterInfo;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.editor.tools.ActionBarInfo.ActionBarMode;
import com.huawei.videoeditor.editor.ui.Action;
import com.huawei.videoeditor.editor.ui.ActionBar;
import com.huawei.videoeditor.editor.ui.FilterPanelController;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.app.App;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.gles.glutils.BitmapLoader;
import com.huawei.videolib.log.Logger;

import java.util.HashMap;

public class FilterState extends EditorState {

    /**
     * Started in the constructor and joined by createOperationPanel.
     */
    private Thread mFilterBitmapGenerateThread;
    FilterPanelController mUIController;
    /**
     * Filters that get a preview, in this order; an entry whose filter object or lookup image
     * cannot be created is skipped.
     */
    FilterInfo[] mFilterBitmapInfo = {
        FilterInfo.MODEM, FilterInfo.MIST, FilterInfo.INS, FilterInfo.MILKTEA,
        FilterInfo.MOSS, FilterInfo.HARDCORE, FilterInfo.AFTERNOON, FilterInfo.WARMSUN,
        FilterInfo.SUNSET, FilterInfo.SEA, FilterInfo.FOREST, FilterInfo.MORNING
    };
    /**
     * Previews keyed by the localized filter name, filled by the generating thread before it
     * creates the panel.
     */
    HashMap<String, Bitmap> mFilterHashMap = new HashMap<>();
    Context mContext;
    static final Logger LOG = new Logger("DefaultStyle");

    // builds a filtered preview of the cover for every filter in the background
    private void generateFilterBitmap(final FilterState filterState) {
        mFilterBitmapGenerateThread = new Thread() {
            @Override
            public void run() {
                // The application context must be the App class to reach its DataManager, which
                // builds each filter object from the FilterInfo's filter entry.
                DataManager dataManager = ((App) mContext.getApplicationContext()).getDataManager();
                Bitmap rawData = getPlayerInterface().getProjectInfo().getCoverBitmap();

                for (int i = 0; i < mFilterBitmapInfo.length; i++) {
                    IFilter filter = (IFilter) dataManager.createObject(mFilterBitmapInfo[i].filter);
                    if (filter != null) {
                        // The filter's lookup image is applied to the cover through
                        // ColorLookUpTable; a null at any step leaves that filter out of the map.
                        Bitmap stack = BitmapLoader.getPicture(mContext, filter.getFilter());
                        if (stack != null) {
                            Bitmap resultImage = ColorLookUpTable.paraBitmap(rawData, stack);
                            if (resultImage != null) {
                                mFilterHashMap.put(mContext.getString(mFilterBitmapInfo[i].filterName), resultImage);
                                LOG.d("generate filterbitmap" + i);
                            }
                        }
                    }
                }
                // The panel is created only after the loop, so it receives the fully built map.
                mUIController = new FilterPanelController(filterState, mFilterHashMap);
            }
        };
        mFilterBitmapGenerateThread.start();
    }

    /**
     * mContext is read through StateManager once super has run; preview generation begins right
     * away and runs alongside whatever follows construction.
     */
    public FilterState(StateManager stateManager, ActionBar actionBar) {
        super(stateManager, actionBar);
        mContext = getContext();
        generateFilterBitmap(this);
        LOG.d("create mUIController");
    }

    @Override
    public ActionBarInfo getDefaultActionBarInfo() {
        ActionBarInfo actionBarInfo = new ActionBarInfo();
        actionBarInfo.setActionBarMode(ActionBarMode.TAB_MODE);
        actionBarInfo.setActionBarTitle(mStateManager.getContext().getString(R.string.filter),
            null);
        checkSaveAction(actionBarInfo);
        return actionBarInfo;
    }

    @Override
    protected FilterPanelController createOperationPanel() {
        // the panel is created by the generating thread, so wait for it to finish
        if (mUIController == null) {
            try {
                // If the wait is interrupted it ends early, and the panel is returned as whatever
                // the thread has set so far, possibly null.
                mFilterBitmapGenerateThread.join();
            } catch (InterruptedException e) {
                LOG.d("waiting for generate filter bitmap failed");
            }
        }
        return mUIController;
    }

    @Override
    public boolean onClick(Action action) {
        // Only BACK is reported; a RuntimeException from reporting is logged and swallowed so the
        // back action still reaches the base class.
        if (Action.BACK == action) {
            try {
                if (null != mUIController.getFinalFilterName()) {
                    ReportToBigData.report(ReportToBigData.REPORT_CHOOSE_CERTAIN_FILTER, String.format("{filter:%s,progress:%s}", mUIController.getFinalFilterName(),mUIController.getFinalSeekBarProgress()));
                }
            } catch (RuntimeException e) {
                LOG.e("ReportToBigData Fail376");
            }
        }
        return super.onClick(action);
    }

    @Override
    public void show() {
        // The base show() hides the progress bar, so it is shown again here and playback resumes.
        super.show();
        mStateManager.setProgressBarVisible(true);
        mStateManager.getPlayerInterface().resume();
        ReportToBigData.report(ReportToBigData.REPORT_ENTER_FILTER_TAB, "{type:filter}");
    }

}
