/*
 * Shows a note dialog that names both stopping choices and asks the user to confirm clearing. The
 * user's answer, cancel or clear, goes to a listener that the caller supplies. onCreate inflates
 * the layout, then sizes the window, looks up the views, fills in the default texts and wires the
 * two buttons, in that order, because each step reads fields set by the step before. Neither
 * button dismisses the dialog, so closing it is up to the listener.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class StopServiceNoteDialog extends Dialog {

    private Context mContext;

    private TextView description1;

    private TextView description2;

    private TextView cleartitle;

    private TextView detials;

    private TextView cancle;

    private TextView clear;

    private OnClickListener onClickListener;

    private TextView title;

    public StopServiceNoteDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_stopservice);

        init();
        initView();
        initData();
        initEvent();
    }

    /**
     * On big screens the window is centered and capped at 328 dp wide. Elsewhere it is
     * bottom-aligned at the screen width minus 32 dp. It uses full width when there is no context
     * or not enough room. The decor view keeps 16 dp of bottom padding, which lifts the panel off
     * the screen edge.
     */
    private void init() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();

            if (this.mContext != null) {
                boolean isBigScreen = PadUtil.isBigScreenExpand(this.mContext);
                window.setGravity(isBigScreen ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                int pageMaxWidth = ScreenBuilderUtil.getScreenWidth(this.mContext) - SizeUtils.dp2Px(32.0f);
                // Guards against a screen narrower than the 32 dp margin, which would otherwise
                // give a zero or negative width.
                if (pageMaxWidth > 0) {
                    attributes.width = isBigScreen ? Math.min(pageMaxWidth, SizeUtils.dp2Px(328.0f)) : pageMaxWidth;
                } else {
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(16.0f));
            window.setAttributes(attributes);
        }
        // Touching outside the window does not cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Overrides the default body text. Call it after onCreate, because the view fields stay null
     * until initView runs.
     */
    public void setDetials(String detials) {
        this.detials.setText(detials);
    }

    /**
     * Writes to the layout's title view rather than the window title, under the same timing rule.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Replaces the clear_sure text shown above the buttons, under the same timing rule.
     */
    public void setClearTitle(String title) {
        this.cleartitle.setText(title);
    }

    private void initView() {
        title = findViewById(R.id.title);
        detials = findViewById(R.id.detials);
        description1 = findViewById(R.id.description1);
        description2 = findViewById(R.id.description2);
        cleartitle = findViewById(R.id.cleartitle);
        cancle = findViewById(R.id.tv_cancel);
        clear = findViewById(R.id.tv_clear);
    }

    /**
     * description1 and description2 reuse the stop_flower and stop_and_clear labels, so the note
     * names both choices. cleartitle gets the clear_sure string.
     */
    private void initData() {
        title.setText(R.string.note);
        detials.setText(R.string.note_detial);
        description1.setText(R.string.stop_flower);
        description2.setText(R.string.stop_and_clear);
        cleartitle.setText(R.string.clear_sure);
    }

    /**
     * Only cancel and clear are clickable. The title, details and descriptions are static text.
     */
    private void initEvent() {
        cancle.setOnClickListener(new OnClickRepeatedListener(view -> cancelClicked(view)));
        clear.setOnClickListener(new OnClickRepeatedListener(view -> clearClicked(view)));
    }

    /**
     * Calls onCancle when a listener is set and ignores the click otherwise.
     */
    private void cancelClicked(View view) {
        if (null == onClickListener) {
            return;
        }
        onClickListener.onCancle();
    }

    /**
     * Calls onClear when a listener is set and ignores the click otherwise.
     */
    private void clearClicked(View view) {
        if (null == onClickListener) {
            return;
        }
        onClickListener.onClear();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks for the two buttons. Neither callback is followed by an automatic dismiss.
     */
    public interface OnClickListener {

        /**
         * callback at the click event of cancle
         */
        void onCancle();

        /**
         * callback at the click event of clear
         */
        void onClear();

    }

}
