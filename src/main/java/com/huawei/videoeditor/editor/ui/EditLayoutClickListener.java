/*
 * A tap on the edit layout container closes the editor through hide, just as the back button does.
 */
package com.huawei.videoeditor.editor.ui;

import android.view.View;

class EditLayoutClickListener implements View.OnClickListener {
    final TextEditor editor;

    EditLayoutClickListener(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.hide();
    }
}
