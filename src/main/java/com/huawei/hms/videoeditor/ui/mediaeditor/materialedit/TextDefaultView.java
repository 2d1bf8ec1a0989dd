package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame of a text (word) asset: a TransformView whose edit icon opens the text for editing.
 */
public class TextDefaultView extends TransformView {
    public TextDefaultView(Context context) {
        this(context, null);
    }

    public TextDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaterialType(MaterialEditData.MaterialType.WORD);
    }
}
