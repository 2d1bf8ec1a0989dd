/*
 * Adds a duration label to the picker cell for video items. The label is formatted as mm:ss, or
 * h:mm:ss once the length reaches an hour, from the millisecond value in the item's AssetInfo.
 */
package com.huawei.phoneservice.feedback.media.impl.adapter.holder.media;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.AssetInfo;
import com.huawei.hms.videoeditor.apk.support.MediaItem;
import com.huawei.phoneservice.feedback.R;

import java.util.Locale;

public class VideoDurationHolder extends MediaItemHolder {
    private TextView duration;

    public VideoDurationHolder(@NonNull View view) {
        super(view);
        duration = view.findViewById(R.id.tv_duration);
    }

    @Override
    public void bind(MediaItem mediaItem) {
        super.bind(mediaItem);
        if (duration != null) {
            // The AssetInfo size field is read as a duration in milliseconds, and assetInfo must
            // be an AssetInfo for the cast to succeed.
            long timeInMillis = ((AssetInfo) mediaItem.assetInfo).size;
            String hint = "";
            // A negative value keeps its sign as a leading "-" and is then formatted from its
            // absolute value.
            if (timeInMillis < 0) {
                hint = "-";
            }
            timeInMillis = Math.abs(timeInMillis);
            // Rounds to the nearest second: 59,500 ms becomes 60 s and prints "01:00", while
            // 3,725,000 ms becomes 3725 s and prints "1:02:05".
            timeInMillis = (timeInMillis + 500) / 1000;
            long seconds = timeInMillis % 60;
            long minutes = (timeInMillis / 60) % 60;
            long hours = (timeInMillis / 3600);
            String retText = (hours > 0) ? String.format(Locale.getDefault(), "%s%d:%02d:%02d",
                    hint, hours, minutes, seconds) :
                    String.format(Locale.getDefault(), "%s%02d:%02d", hint, minutes, seconds);

            duration.setText(retText);
        }
    }
}
