/*
 * Shows a confirmation dialog with a title, a message and two buttons, built from the
 * dialog_motion_photo_exit layout. onCreate fixes the order of setup: it sets the content view,
 * looks up the views, and then attaches the click handlers. A title or content passed to the
 * constructor replaces the layout's text only when it is non-empty. Each button calls its optional
 * listener first and then dismisses the dialog.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseAIDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class MotionPhotoExitDialog extends BaseAIDialog {

    private String mTitle;
    private String mContent;
    private TextView mCaptionTitleTv; // 提示标题文本框
    private OnPositiveClickListener mPositiveClickListener; // 确认按钮点击监听器
    private OnCancelClickListener mCancelClickListener; // 取消按钮点击监听器
    private TextView mDeleteAgreeTv; // 确认按钮
    private TextView mDeleteCancelTv; // 取消按钮
    private TextView mCaptionContentTv; // 提示内容文本框

    /**
     * Leaves mTitle and mContent null, so initView keeps whatever text the layout defines.
     */
    public MotionPhotoExitDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    public MotionPhotoExitDialog(@NonNull Context context, String title, String content) {
        super(context, R.style.DialogTheme);
        mTitle = title;
        mContent = content;
    }

    /**
     * 初始化点击事件的方法
     */
    private void initClick() {
        // 设置确认按钮点击事件
        mDeleteAgreeTv.setOnClickListener(new OnClickRepeatedListener(v -> notifyPositiveClick(v)));

        // 设置取消按钮点击事件
        mDeleteCancelTv.setOnClickListener(new OnClickRepeatedListener(v -> notifyCancelClick(v)));
    }

    // 初始化视图的方法
    private void initView() {
        // 查找并初始化视图元素
        mDeleteAgreeTv = (TextView) findViewById(R.id.home_clip_delete_dialog_ok);
        // These view fields stay null until this runs from onCreate, so initClick must run after
        // it.
        mDeleteCancelTv = (TextView) findViewById(R.id.home_clip_delete_dialog_cancel);
        mCaptionTitleTv = (TextView) findViewById(R.id.tv_title);
        mCaptionContentTv = (TextView) findViewById(R.id.tv_content);

        // 设置标题和内容（如果有）
        if (!TextUtils.isEmpty(mTitle)) {
            // Null or empty strings are skipped. For example, a title of "" leaves the layout's
            // default title in place.
            mCaptionTitleTv.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mCaptionContentTv.setText(mContent);
        }
    }

    /**
     * The listener runs before dismiss, while the dialog is still showing. The dialog is dismissed
     * even when no listener is set.
     */
    private void notifyPositiveClick(View v) {
        // 如果确认按钮点击监听器不为空，则调用其onPositiveClick方法
        if (mPositiveClickListener != null) {
            mPositiveClickListener.onPositiveClick();
        }
        // 消失对话框
        dismiss();
    }

    /**
     * Follows the same order as the positive path: optional callback first, then dismiss.
     */
    private void notifyCancelClick(View v) {
        // 如果取消按钮点击监听器不为空，则调用其onCancelClick方法
        if (mCancelClickListener != null) {
            mCancelClickListener.onCancelClick();
        }
        // 消失对话框
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because findViewById searches within it.
        setContentView(R.layout.dialog_motion_photo_exit);

        // 初始化视图
        initView();

        // 初始化点击事件
        initClick();
    }

    /**
     * 确认按钮点击事件监听器接口
     */
    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    /**
     * 取消按钮点击事件监听器接口
     */
    public interface OnCancelClickListener {
        void onCancelClick();
    }


    /**
     * 设置取消按钮点击事件监听器
     *
     * @param listener 取消按钮点击事件监听器
     */
    public void setOnCancelClickListener(OnCancelClickListener listener) {
        // Can be called before or after the dialog is shown, because the click handler reads this
        // field at click time.
        mCancelClickListener = listener;
    }

    /**
     * 设置确认按钮点击事件监听器
     *
     * @param listener 确认按钮点击事件监听器
     */
    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        // Like the cancel listener, this one is read when the click happens, so setting it late
        // still takes effect.
        mPositiveClickListener = listener;
    }
}
