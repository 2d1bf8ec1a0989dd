/*
 * Loads project data for the editor off the main thread. loadData runs an AsyncTask that parses
 * the start intent into InputData, builds a ProjectInfo from it and stores both on the loader. The
 * result, which may be null, then goes to the listener on the main thread. updateData forwards new
 * URIs only after that load has succeeded.
 */
package com.huawei.videoeditor.editor.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.huawei.videoeditor.editor.data.parser.InputData;
import com.huawei.videoeditor.editor.data.parser.InputDataParser;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.utils.Utils;
import com.huawei.videolib.log.Logger;

import java.util.List;

public class VideoEditDataLoader {
    static final Logger LOG = Logger.get("VideoEditDataLoader");
    ProjectInfo mProjectInfo;
    Context mContext;
    OnDataLoadedListener mListener;
    InputData mInputData;
    PlayerInterface mPlayerInterface;
    /**
     * Created once in the constructor. An AsyncTask can execute only once, so loadData works only
     * once per loader.
     */
    private AsyncTask<Intent, Void, ProjectInfo> mTask;

    public VideoEditDataLoader(Context context, PlayerInterface playerInterface) {
        mContext = context;
        mPlayerInterface = playerInterface;
        mTask = new DataLoaderTask(this);
    }

    public void loadData(Intent startIntent) {
        mTask.execute(startIntent);
    }

    /**
     * Must be set before the task finishes, because onPostExecute reads it only once.
     */
    public void setDataLoadListener(OnDataLoadedListener listener) {
        mListener = listener;
    }

    public void updateData(List<Uri> updateUris) {
        if (mProjectInfo == null) {
            LOG.w("project isn't ready");
        } else if (mInputData == null) {
            LOG.w("input hasn't been initialized");
        } else {
            mInputData.updateData(updateUris);
        }
    }

    /**
     * Static, with the loader passed in explicitly, so it holds no implicit reference to an outer
     * instance.
     */
    static class DataLoaderTask extends AsyncTask<Intent, Void, ProjectInfo> {
        private VideoEditDataLoader loader;

        DataLoaderTask(VideoEditDataLoader dataLoader) {
            loader = dataLoader;
        }

        @Override
        protected ProjectInfo doInBackground(Intent... startIntents) {
            ProjectInfo projectInfo = null;
            // Only the first intent is parsed. An empty array returns null.
            if (!Utils.isEmpty(startIntents)) {
                InputData inputData = InputDataParser.parseData(loader.mContext, startIntents[0]);

                if (loader.mContext == null || inputData == null) {
                    VideoEditDataLoader.LOG.d("doInBackground loader.mContext or inputData is null.");
                } else {
                    projectInfo = new ProjectInfo(loader.mContext, inputData);

                    // The loader's fields are set only after the project has been updated from the
                    // player interface.
                    projectInfo.updateProjectInfo(loader.mPlayerInterface);

                    loader.mInputData = inputData;
                    loader.mProjectInfo = projectInfo;
                }

            }
            return projectInfo;
        }

        @Override
        protected void onPostExecute(ProjectInfo project) {
            super.onPostExecute(project);
            if (loader.mListener != null) {
                // Called even when loading failed, in which case project is null.
                loader.mListener.onDataLoaded(project);
            }
        }
    }

    /**
     * Callback for loading data
     */
    public interface OnDataLoadedListener {
        /**
         * Callback for loading data finished
         *
         * @param projectInfo Information about the project, including data and project settings.
         */
        void onDataLoaded(ProjectInfo projectInfo);

    }
}
