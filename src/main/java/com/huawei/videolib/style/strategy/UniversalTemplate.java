/*
 * Holds a copy of the current material list together with shared helpers: filtering the user's
 * chosen media and turning a list's end time into milliseconds.
 */
package com.huawei.videolib.style.strategy;

import android.util.Log;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

public class UniversalTemplate {
    private static final Logger LOG = new Logger("UniversalTemplate");

    private List<AbstractMaterial> mMaterialArrayList = new ArrayList<>();

    /**
     * Keeps entries that are not deleted and drops repeats by equals, so [a, deleted b, a] gives
     * [a]. If every entry is deleted, the input array is returned as it was.
     */
    public static MediaFileInfo[] getUserSelectedMaterials(MediaFileInfo[] mediaInfos) {
        ArrayList<MediaFileInfo> infos = new ArrayList<>();

        int size = mediaInfos.length;
        for (int i = 0; i < size; i++) {
            if (!mediaInfos[i].isDelete() && !infos.contains(mediaInfos[i])) {
                infos.add(mediaInfos[i]);
            }
        }

        if (infos.isEmpty()) {
            LOG.d("All material is deleted, so default material is used!");
        } else {
            mediaInfos = infos.toArray(new MediaFileInfo[infos.size()]);
        }

        return mediaInfos;
    }

    /**
     * get the duration of the material list.
     *
     * @param materials material list.
     * @return duration in ms
     */
    public int getMaterialListDurationMs(ArrayList<AbstractMaterial> materials) {
        // A null list is logged and gives 0. An empty list also gives 0, and otherwise the last
        // end is truncated to ms, so 7.25 s gives 7250.
        int result = 0;

        if (materials == null) {
            LOG.e("materials is null, can not get duration from it.");
        } else {
            double duration = 0;
            int size = materials.size();
            if (size != 0) {
                duration = materials.get(size - 1).mEndTimeSec;
            } else {
                Log.d("UniversalTemplate", "MaterialArrayList is empty");
            }
            result = (int) (duration * 1000.0);
        }
        return result;
    }

    /**
     * Copies the references into the owned list, so later adds or removes on the passed list do
     * not change it.
     */
    protected void setMaterialList(ArrayList<AbstractMaterial> materials) {
        mMaterialArrayList.clear();
        mMaterialArrayList.addAll(materials);
    }
}
