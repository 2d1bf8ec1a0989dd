/*
 * Gives the text dubbing screen a LiveData holding an entry value and works out where a task's
 * dubbing audio is stored under the current editor project, creating that folder when it is
 * missing. It also reports the member login flag.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.tts;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;

public class TextAiDubbingViewModel extends AndroidViewModel {

    /**
     * log
     */
    private static final String TAG = TextAiDubbingViewModel.class.getSimpleName();

    private static final String PROJECT = "project/";

    private static final String AI_DUBBING_PATH = "aiDubbing";

    private final MutableLiveData<Integer> textAiDubbingEnter = new MutableLiveData<>();

    public TextAiDubbingViewModel(@NonNull Application application) {
        super(application);
    }

    public void setTextAiDubbingEnter(Integer textAiDubbingEnter) {
        // postValue allows calls from any thread. Observers get the value later on the main
        // thread, and only the last of several quick posts is delivered.
        this.textAiDubbingEnter.postValue(textAiDubbingEnter);
    }

    public MutableLiveData<Integer> getTextAiDubbingEnter() {
        return textAiDubbingEnter;
    }

    /**
     * Returns an empty string when either task argument is empty or when no editor exists for
     * podId.
     */
    public String getAudioFileNameByTask(final String taskId, final String taskFileName, int podId) {
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(taskFileName)) {
            return "";
        }

        final HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(podId);
        if (null == editor) {
            SmartLog.e(TAG, "getAudioFileNameByTask: editor is null.");
            return "";
        }

        // Example: files dir /data/app/files and project id p1 give
        // /data/app/files/project/p1/aiDubbing.
        String filePath = getApplication().getFilesDir().getAbsolutePath() + File.separator +
                PROJECT + editor.getProjectId() + File.separator +
                AI_DUBBING_PATH;

        File file = new File(filePath);
        if (!file.exists()) {
            // The mkdirs result is only logged, so the path is returned even if the folder could
            // not be made.
            boolean mkdirRet = file.mkdirs();
            SmartLog.d(TAG, "file mkdirs " + mkdirRet);
        }
        // taskId and taskFileName are passed with no separator between them.
        return FrameworkDrmFactory.concatFour(filePath, File.separator, taskId, taskFileName);
    }

    public boolean getAccountLogin() {
        MemberSPUtils spUtils = MemberSPUtils.getInstance();
        return spUtils.getAccountLogin();
    }

}
