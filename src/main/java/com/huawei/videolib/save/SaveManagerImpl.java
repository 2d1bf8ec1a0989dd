/*
 * Holds the list of materials to save, logging each one's media type, file path and start and end
 * times when constructed. The lifecycle methods have empty bodies, progress always reads 0 and the
 * surface pool argument is ignored, so calling them has no effect. The surface manager list starts
 * empty and is not filled by any method here.
 */
package com.huawei.videolib.save;

import android.support.annotation.NonNull;
import android.view.Surface;

import com.huawei.videolib.IRenderSurfaceListener;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.video.VideoSurfaceManager;

import java.util.ArrayList;
import java.util.List;

public class SaveManagerImpl implements ISaveManager {
    private static final Logger LOG = Logger.get(SaveManagerImpl.class.getSimpleName());
    ArrayList<Material> mPlayerList = null;
    private List<VideoSurfaceManager> mSurfaceManagerList = new ArrayList<>();

    public SaveManagerImpl(@NonNull ArrayList<Material> playerList) {

        // Each material is logged at error level with its type, path and start and end times
        // before the list is kept.
        int size = playerList.size();
        for (int i = 0; i < size; i++) {
            Material material = playerList.get(i);
            LOG.e("file type is" + material.getMediaType());
            LOG.e("file file is" + material.getFilePath());
            LOG.e("start time is " + material.getStartTimeMs());
            LOG.e("end time is " + material.getEndTimeMs());
        }
        mPlayerList = playerList;
    }

    @Override
    public void prepare(){
    }

    @Override
    public void start() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public int getProgressPercent() {
        // Fixed at 0; no progress is tracked here.
        return 0;
    }

    @Override
    public void setSurfacePool(List<Surface> surfaceList, IRenderSurfaceListener surfaceListener) {

    }
}
