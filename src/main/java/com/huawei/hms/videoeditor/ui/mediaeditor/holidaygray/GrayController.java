/*
 * Turns a view grayscale while the current time falls inside a configured window. makeGray reads
 * the cached JSON that HolidayGrayDataManager wrote to shared preferences, parses it and passes it
 * to getHolidayGrayConfig. That method either applies a zero-saturation paint on a hardware layer
 * or calls removeGray to reset the layer.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network.HolidayGrayConfig;
import com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network.HolidayGrayResp;

import java.util.List;

public class GrayController {
    public GrayController() {
    }

    public static void getHolidayGrayConfig(HolidayGrayResp holidayGrayResp, View view) {
        // A null response returns without touching the view, so any gray layer already applied
        // stays in place.
        if (holidayGrayResp == null) {
            return;
        }
        List<HolidayGrayConfig> configs = holidayGrayResp.getConfigs();
        boolean isHoliday = false;
        // An empty config list means no window is active, so any gray layer is cleared.
        if (ArrayUtils.isEmpty(configs)) {
            removeGray(view);
            return;
        }
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < configs.size(); i++) {
            long startTime = TimeUtils.utcToTimeStamp(
                    configs.get(i).getStartTime(), "yyyy-MM-dd'T'HH:mm:ss'T+0800'");
            long endTime = TimeUtils.utcToTimeStamp(
                    configs.get(i).getEndTime(), "yyyy-MM-dd'T'HH:mm:ss'T+0800'");
            // Both window bounds are inclusive, and the loop stops at the first window that
            // contains the current time.
            if (currentTime >= startTime && currentTime <= endTime) {
                isHoliday = true;
                break;
            }
        }
        // The base version never goes gray, even inside a window.
        if (!isHoliday || MediaApplication.isBaseVersion()) {
            removeGray(view);
            return;
        }
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 0 maps every color to gray of matching luminance.
        colorMatrix.setSaturation(0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // Setting the paint on the view's hardware layer applies the filter to the whole view and
        // its children as one composited image.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void makeGray(View view) {
        if(view == null){
            return;
        }
        // With no stored config the JSON is the empty string; whatever GsonUtils returns for it
        // goes to getHolidayGrayConfig, which returns early on null.
        String configJson = SharedPreferenceUtil.get(HolidayGrayDataManager.SP_HOLIDAY_CONFIG_NAME)
                .getString(HolidayGrayDataManager.GRAY_HOLIDAY_INFO, "");
        HolidayGrayResp holidayGrayResp = GsonUtils.fromJson(configJson, HolidayGrayResp.class);
        getHolidayGrayConfig(holidayGrayResp, view);
    }

    public static void removeGray(View v) {
        if (v == null) {
            return;
        }
        // This resets any non-none layer type, including one set by other code, not only the gray
        // layer applied above.
        if (v.getLayerType() != View.LAYER_TYPE_NONE) {
            v.setLayerType(View.LAYER_TYPE_NONE, null);
        }

    }

}
