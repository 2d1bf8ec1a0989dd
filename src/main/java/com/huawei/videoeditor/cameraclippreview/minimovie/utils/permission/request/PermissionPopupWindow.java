/*
 * Displays a full-width strip anchored to the top-start corner of a window, showing one
 * explanatory message while a permission prompt is up. PermissionFragment creates it once with the
 * application context, and each show() call only replaces the text.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.request;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;

/**
 * Permission authorization top popup window
 *
 */
public class PermissionPopupWindow extends PopupWindow {

    private static final String TAG = "PermissionPopupWindow";

    private final Context mContext;

    private TextView textView;

    public PermissionPopupWindow(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        SmartLog.i(TAG, "permission top popup window initView");
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout root = new LinearLayout(mContext);
        // Because a root is passed, inflate attaches the layout to the new LinearLayout and
        // returns that LinearLayout. It becomes the content view, and tv_content is looked up
        // inside it.
        View view = inflater.inflate(R.layout.permission_top_popupwindow, root);
        textView = (TextView) view.findViewById(R.id.tv_content);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // PopupTopAnim is the style used when the popup shows and hides.
        setAnimationStyle(R.style.PopupTopAnim);
    }

    public void show(View parenterView, String message) {
        SmartLog.i(TAG, "show permission top popup window");
        textView.setText(message);
        // parenterView only supplies the window to attach to; the popup sits at offset 0,0 from
        // the top-start corner.
        showAtLocation(parenterView, Gravity.START | Gravity.TOP, 0, 0);
    }
}
