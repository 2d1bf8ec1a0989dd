package com.huawei.videoeditor.editor.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final TextEditor editor;

    SubmitClickListener(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        // pass the edited text to the listener
        if (editor.mListener != null) {
            // Text is delivered before hiding; with no listener the edit is discarded.
            editor.mListener.onTextChanged(editor.mEditText.getText().toString());
        }

        // hide the editor
        editor.hide();
    }
}
