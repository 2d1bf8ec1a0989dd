/*
 * Shows a bottom-anchored, full-width action sheet with delete, save, share and report rows, and
 * forwards each row tap to a caller-supplied ClickListener. The caller sets the channel and the
 * flags first; onCreate then inflates the layout, decides once which rows are visible from those
 * flags, and wires the row taps. show() then pins the window to the bottom edge at screen width.
 */
package com.huawei.hms.videoeditor.ui.template.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.FitSystemBarUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class MoreDialog extends AlertDialog {

    /**
     * With CHANNEL_TUTORIAL the save row is hidden; any other value leaves its visibility as the
     * layout sets it.
     */
    public static final int CHANNEL_TEMPLATE = 0;

    public static final int CHANNEL_TUTORIAL = 1;

    private Context mContext;

    private LinearLayout mDeleteLayout;

    private LinearLayout mReportLayout;

    private LinearLayout mSaveLayout;

    private LinearLayout mShareLayout;

    private boolean isUserMaterial;

    /**
     * When true, the delete row is shown and, unless the app is a base version, the report row is
     * hidden.
     */
    private boolean isShow;

    private boolean isLogIn;

    private ClickListener clickListener;

    private int mChannel = CHANNEL_TEMPLATE;


    /**
     * Only this constructor picks a theme itself; the other two pass theirs through to
     * AlertDialog.
     */
    public MoreDialog(@NonNull Context context) {
        super(context, R.style.exit_cast_activity_style);
        mContext = context;
    }

    public MoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public MoreDialog(@NonNull Context context, boolean cancelable,
        @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * This and the flag setters must run before the first show(), because initView reads the
     * values once during onCreate and later changes do not update the rows.
     */
    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setLogIn(boolean logIn) {
        isLogIn = logIn;
    }

    public void setUserMaterial(boolean userMaterial) {
        isUserMaterial = userMaterial;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.more_dialog, null);
        FitSystemBarUtil.adjustNotch(getWindow(), getContext());
        setContentView(dialogView);
        // initView must run first so the four layout fields are assigned before initListener
        // attaches handlers to them.
        initView(dialogView);
        initListener();
    }

    private void initListener() {
        mDeleteLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            // The listener is read at tap time, so it may be set after the dialog is created; with
            // none set, the tap does nothing.
            if (clickListener != null) {
                clickListener.delete();
            }
        }));
        mSaveLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (clickListener != null) {
                clickListener.save();
            }
        }));
        mShareLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (clickListener != null) {
                clickListener.share();
            }
        }));
        mReportLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (clickListener != null) {
                clickListener.report();
            }
        }));
    }

    private void initView(View dialogView) {
        mDeleteLayout = dialogView.findViewById(R.id.delete_layout);
        mReportLayout = dialogView.findViewById(R.id.report_layout);
        mSaveLayout = dialogView.findViewById(R.id.save_layout);
        mShareLayout = dialogView.findViewById(R.id.share_layout);
        // Example: not a base version, isShow false and isUserMaterial true gives report hidden,
        // delete hidden, and share and save left as in the layout.
        if (MediaApplication.isBaseVersion()) {
            mReportLayout.setVisibility(View.GONE);
            mShareLayout.setVisibility(View.GONE);
        } else {
            mReportLayout.setVisibility(isShow || isUserMaterial ? View.GONE : View.VISIBLE);
        }
        if (isShow) {
            mDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            mDeleteLayout.setVisibility(View.GONE);
        }
        if (mChannel == CHANNEL_TUTORIAL) {
            mSaveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Window attributes are applied after super.show(), so onCreate has already run; every
        // call reapplies bottom gravity, full width and content height.
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_sheet_dialog_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface ClickListener {
        /**
         * Delete operation
         */
        void delete();

        /**
         * Save operation
         */
        void save();

        /**
         * Share operation
         */
        void share();

        /**
         * Report operation
         */
        void report();
    }
}
