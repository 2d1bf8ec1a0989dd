package com.huawei.hms.videoeditor.ui.common.tools;

import android.os.Parcel;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between picked media (MediaData) and the media of template slots (MaterialData),
 * copying every field, crop and trim included.
 */
public final class CropDataHelper {
    private CropDataHelper() {
    }

    /**
     * One MaterialData for each picked media that has a path, in order; media without a path are
     * left out.
     */
    public static List<MaterialData> convertMediaDataToMaterialData(List<? extends MediaData> mediaDataList) {
        List<MaterialData> materialDataList = new ArrayList<>();
        if (mediaDataList == null) {
            return materialDataList;
        }
        for (MediaData mediaData : mediaDataList) {
            if (mediaData == null || TextUtils.isEmpty(mediaData.getPath())) {
                continue;
            }
            Parcel parcel = Parcel.obtain();
            try {
                mediaData.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                materialDataList.add(MaterialData.CREATOR.createFromParcel(parcel));
            } finally {
                parcel.recycle();
            }
        }
        return materialDataList;
    }

    public static MediaData convertMaterialDataToMediaData(MaterialData materialData) {
        return new MediaData(materialData);
    }
}
