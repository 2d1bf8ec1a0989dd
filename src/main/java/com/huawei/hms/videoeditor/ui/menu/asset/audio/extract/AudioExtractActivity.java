/*
 * Lists the device's videos from MediaStore, newest first. A tap extracts that video's audio on a
 * background thread into a timestamped .m4a, inside the app's files directory under extract and
 * the project id. The result comes back to the UI thread. A negative duration shows a no-audio
 * toast and leaves the list open. Otherwise the AudioData goes back with RESULT_OK and the
 * activity finishes. isExtracting lets only one extraction run at a time.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.extract;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.AudioData;
import com.huawei.hms.videoeditor.ui.common.utils.ConstantUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video of the device and extracts its sound. The result carries the extracted audio as
 * AudioData under "audio_select_result", named by the project's next extract number
 * ("audio_old_index_key" + 1); the file goes into the project's extract folder.
 */
public class AudioExtractActivity extends BaseUiActivity {
    private static final String TAG = "AudioExtractActivity";

    private static final String RESULT_KEY = "audio_select_result";

    /**
     * Each entry is {file path, display name}, in query order.
     */
    private final List<String[]> mVideos = new ArrayList<>();

    private String mProjectId;

    /**
     * The count of extracted audios passed in by the caller; the new audio's name uses this count
     * plus one.
     */
    private int mOldIndex;

    /**
     * Set in extract and cleared in onExtracted, both on the UI thread, so a second tap can't
     * start another extraction while one runs.
     */
    private volatile boolean isExtracting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_extract);
        Intent intent = getIntent();
        mProjectId = intent.getStringExtra(ConstantUtils.AUDIO_INDEX_KEY);
        mOldIndex = intent.getIntExtra(ConstantUtils.AUDIO_OLD_INDEX_KEY, 0);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.panels_extract_audio);
        loadVideos();
        // loadVideos has already filled the list in onCreate, so the empty view and the adapter
        // see every row from the start.
        findViewById(R.id.tv_empty).setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rv_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoAdapter());
    }

    private void loadVideos() {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
            null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor adds nothing.
            while (cursor != null && cursor.moveToNext()) {
                mVideos.add(new String[] {cursor.getString(0), cursor.getString(1)});
            }
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "loadVideos: " + e.getMessage());
        }
    }

    private void extract(String videoPath) {
        // A tap while an extraction is running is dropped with no message.
        if (isExtracting) {
            return;
        }
        isExtracting = true;
        // The name and folder are computed on the UI thread before the worker starts. With
        // mOldIndex 2, for example, the name is formatted with 3.
        String name = getString(R.string.panels_extracted_audio_name, mOldIndex + 1);
        File dir = new File(getFilesDir(), "extract" + File.separator + (mProjectId == null ? "" : mProjectId));
        new Thread(() -> {
            // A millisecond timestamp as the file name keeps the files of one project apart.
            File outFile = new File(dir, System.currentTimeMillis() + ".m4a");
            long duration = -1;
            try {
                // If the folder can't be created, duration stays -1 and is reported like a video
                // without audio.
                if (dir.isDirectory() || dir.mkdirs()) {
                    duration = AudioExtractUtils.extractAudio(videoPath, outFile);
                }
            } catch (IOException | RuntimeException e) {
                SmartLog.e(TAG, "extract: " + e.getMessage());
            }
            // Copied into an effectively final local so the UI-thread lambda can capture it.
            long result = duration;
            runOnUiThread(() -> onExtracted(name, outFile, result));
        }, TAG).start();
    }

    private void onExtracted(String name, File outFile, long duration) {
        // Cleared before the outcome check, so after a failure the user can tap another video.
        isExtracting = false;
        if (duration < 0) {
            ToastWrapper.makeText(this, getString(R.string.video_no_audio), Toast.LENGTH_SHORT).show();
            return;
        }
        AudioData audioData = new AudioData();
        audioData.setName(name);
        audioData.setPath(outFile.getPath());
        audioData.setDuration(duration);
        Intent data = new Intent();
        data.putExtra(RESULT_KEY, audioData);
        setResult(RESULT_OK, data);
        finish();
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_audio_extract_video, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String[] video = mVideos.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(video[1]);
            // Each row captures its own path.
            holder.itemView.setOnClickListener(v -> extract(video[0]));
        }

        @Override
        public int getItemCount() {
            return mVideos.size();
        }
    }
}
