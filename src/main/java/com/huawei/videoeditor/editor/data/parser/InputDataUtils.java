/*
 * Helpers for InputData parsing: finding the video path, and telling the user about dropped files
 * with a toast posted on the UI thread.
 */
package com.huawei.videoeditor.editor.data.parser;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.huawei.videoeditor.R;

import java.util.Locale;

final class InputDataUtils {

    /**
     * Prefers the media-path extra; otherwise takes the authority of the first file URI, which for
     * video.edit URIs is the file path, so a non-empty file URI list is needed when the media path
     * is null.
     */
    static String getVideoPath(InputData inputData) {
        String videoPath = inputData.getMediaSourcePath();
        if (videoPath == null) {
            videoPath = inputData.getFileUriList().get(0).getAuthority();
        }
        return videoPath;
    }

    /**
     * Does nothing for a count of zero; the context must be an Activity, since the toast is posted
     * through runOnUiThread.
     */
    static void showFileErrorToast(final Context context, final int count, final String source) {
        if (count > 0) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String toast;
                    // The single-video editor shows one fixed message; other sources use a plural
                    // string chosen by count and formatted with it, e.g. 2 dropped files put 2
                    // into the matching plural form.
                    if (InputDataParser.SINGLE_VIDEO_EDITOR.equalsIgnoreCase(source)) {
                        toast = context.getString(R.string.video_editor_material_not_support);
                    } else {
                        String format = context.getResources().getQuantityString(R.plurals.toast_resource_invalid, count);
                        toast = String.format(Locale.ROOT, format, count);
                    }

                    Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
