package com.huawei.videoeditor.editor.name;

import android.content.res.Resources;

/**
 * A source of an automatic movie title: a holiday, a place or a scene.
 */
public interface TitleStringHolder {
    String getTitleString(Resources resources);
}
