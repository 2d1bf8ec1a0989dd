/*
 * Shows a confirmation dialog with three choices: stop the service, stop it and clear data, or
 * cancel. Each choice is passed to a listener that the caller supplies. onCreate inflates the
 * layout and then sizes the window, looks up the views, fills in the default texts and wires the
 * clicks, in that order, because each step reads the fields the step before it filled. No button
 * dismisses the dialog, so the listener decides what happens next.
 */
package com.huawei.hms.ml.mediacreative.model.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.huawei.videoeditor.member.utils.MemberSPUtils;

public class StopFlowerServiceDialog extends Dialog {

    private Context mContext;

    private TextView title;

    private TextView detials;

    private TextView stopService;

    private TextView cancle;

    private TextView stopAndClear;

    /**
     * Receives the button callbacks. It may stay null, and then every click is ignored.
     */
    private OnClickListener onClickListener;

    public StopFlowerServiceDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stopflower_service);

        init();
        initView();
        initData();
        initEvent();
    }

    /**
     * Places and sizes the window. On a big screen it is centered and at most 328 dp wide;
     * otherwise it sits at the bottom and spans the screen width minus 32 dp. For example, on a
     * 1600-pixel screen where 32 dp is 64 px and 328 dp is 656 px, the width is 656 px on a big
     * screen and 1536 px otherwise.
     */
    private void init() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();

            if (this.mContext != null) {
                boolean isBigScreen = PadUtil.isBigScreenExpand(this.mContext);
                window.setGravity(isBigScreen ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                int pageMaxWidth = ScreenBuilderUtil.getScreenWidth(this.mContext) - SizeUtils.dp2Px(32.0f);
                // If the screen is narrower than the 32 dp margin, the width falls back to
                // MATCH_PARENT instead of a zero or negative size.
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
            // Removes any decor padding so the content fills the computed width.
            window.getDecorView().setPaddingRelative(0,0,0,0);
            window.setAttributes(attributes);
        }
        // Touching outside the window does not cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the body text. Call it only after onCreate, because the view field stays null until
     * initView runs.
     */
    public void setDetials(String detials) {
        this.detials.setText(detials);
    }

    /**
     * Writes to the layout's own title view rather than the window title. The same timing rule as
     * setDetials applies.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    private void initView() {
        title = findViewById(R.id.title);
        detials = findViewById(R.id.detials);
        stopService = findViewById(R.id.stop_service);
        stopAndClear = findViewById(R.id.stop_and_clear);
        cancle = findViewById(R.id.cancle);
    }

    private void initData() {
        title.setText(R.string.stop_service);
        detials.setText(R.string.stop_service_detial);
        stopService.setText(R.string.stop_flower);
        stopAndClear.setText(R.string.stop_and_clear);
        // Hides the stop-and-clear option unless the member account is logged in and has a
        // non-empty user id.
        if(!MemberSPUtils.getInstance().getAccountLogin() || TextUtils.isEmpty(MemberSPUtils.getInstance().getAccountUserId())) {
            stopAndClear.setVisibility(View.GONE);
        }
        cancle.setText(R.string.cancel_wza);
    }

    private void initEvent() {
        // Each button is wrapped in OnClickRepeatedListener and routed to a private handler that
        // forwards to the listener.
        stopService.setOnClickListener(new OnClickRepeatedListener(view -> stopServiceClicked(view)));
        stopAndClear.setOnClickListener(new OnClickRepeatedListener(view -> clearDataClicked(view)));
        cancle.setOnClickListener(new OnClickRepeatedListener(view -> cancelClicked(view)));
    }

    /**
     * Calls onStopService when a listener is set. The dialog stays open either way.
     */
    private void stopServiceClicked(View view) {
        if (null == onClickListener) {
            return;
        }
        onClickListener.onStopService();
    }

    /**
     * Calls onClearData when a listener is set. This button can only be tapped while it is
     * visible, which requires the login check in initData to pass.
     */
    private void clearDataClicked(View view) {
        if (null == onClickListener) {
            return;
        }
        onClickListener.onClearData();
    }

    /**
     * Calls onCancle when a listener is set. The dialog is not dismissed here.
     */
    private void cancelClicked(View view) {
        if (null == onClickListener) {
            return;
        }
        onClickListener.onCancle();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks for the three buttons. Implementations must dismiss the dialog themselves if they
     * want it closed.
     */
    public interface OnClickListener {
        /**
         * set callback at the click event of stopService
         */
        void onStopService();

        /**
         * set callback at the click event of clearData
         */
        void onClearData();

        /**
         * set callback at the click event of cancleEdit
         */
        void onCancle();
    }

}
