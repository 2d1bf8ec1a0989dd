package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.huawei.videoeditor.editor.tools.LabelEditorUtils;
import com.huawei.videoeditor.utils.LayoutHelper;

class EditTextWatcher implements TextWatcher {
    final TextEditor editor;

    EditTextWatcher(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence == null) {
            Log.e("TextEditor", "onTextChanged: charSequence is null");
            return;
        }
        // The shown text is the input fitted to mStyle; a shorter result means the input exceeds
        // what can be displayed.
        CharSequence text = LabelEditorUtils.getShowedText(editor.mContext, charSequence.toString(), 0, editor.mStyle).getText();

        // Determine whether to display a restricted display message in limiting text mode
        if (text.length() < charSequence.length()) {
            editor.mEditText.setBackgroundResource(R.drawable.toast_frame);
            // Stays empty when the context is not an Activity, making edit equal the full screen
            // height.
            Rect r = new Rect();
            // Get the visible display frame of the window
            if (editor.mContext instanceof Activity) {
                ((Activity) editor.mContext).getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(r);
            }

            // Screen height
            int screenHeight = LayoutHelper.getScreenHeight();
            // Gets the height of the activity top and editor top
            int edit;

            // The top of editor to keyboard top
            edit = screenHeight - r.bottom;

            // Cancel the last Toast
            if (editor.mToast != null) {
                // Cancelling first keeps only one limit toast visible while typing continues.
                editor.mToast.cancel();
            }
            editor.mToast = Toast.makeText(editor.mContext, R.string.limit_text_toast, Toast.LENGTH_LONG);
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int high = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Unspecified specs give the toast its natural height. Example: screen 2000, toast
            // 100, edit 800, layout 150, MARGIN 36 gives 1000 - 50 - 986 = -36, lifting it above
            // center.
            editor.mToast.getView().measure(width, high);
            // editor layout height
            int relativeLayoutHeight = editor.mRelativeLayout.getMeasuredHeight();

            // vertical offset of the toast
            int toastHeightOffset = (screenHeight / 2) - (editor.mToast.getView().getMeasuredHeight() /
                    2) - ((edit + relativeLayoutHeight) + TextEditor.MARGIN);
            // Set toast display space
            editor.mToast.setGravity(Gravity.CENTER, 0, toastHeightOffset);
            editor.mToast.show();
        } else {
            editor.mEditText.setBackgroundResource(R.drawable.layer_toast_frame);
        }

        // Runs on every change, including the initial source text.
        if (editor.mContext instanceof Activity) {
            // Notify the activity of user interaction
            ((Activity) editor.mContext).onUserInteraction();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
