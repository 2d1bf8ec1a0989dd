/*
 * Adds nothing to VideoEditorLauncherActivity and runs its behavior under its own class name.
 */
package com.huawei.videoeditor.storytemplate;

import com.huawei.hms.ml.mediacreative.VideoEditorLauncherActivity;

public class FACardStoryTemplateActivity extends VideoEditorLauncherActivity {

}
