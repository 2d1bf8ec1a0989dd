/*
 * Holds the views of one feedback detail row, looked up once in the constructor so that
 * FeedDetailAdapter and the rating click listeners can reach them directly as public fields.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.mvp.base.FeedbackCITListView;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;

public class FeedDetailViewHolder extends BaseViewHolder {

    /**
     * Lists for the user's attached media and for the reply picture, each given its own adapter on
     * every bind.
     */
    public FeedbackCITListView questionImgList;
    public FeedbackCITListView replayImgList;
    public TextView myContent;
    public TextView imgfromChatTime;
    public TextView fromChatTime;
    public TextView evaluateContent;
    public LinearLayout evaluateContainer;
    public TextView fromContent;
    /**
     * Kept as plain Views because callers only change their visibility.
     */
    public View evaluateLayout;
    public View msgFromLayout;
    /**
     * Resolved and unresolved rating icons; the adapter swaps their images, visibility and enabled
     * state per row, and the rating listeners pass them on in the AssessmentBean.
     */
    public ImageView resolvedIcon;
    public ImageView unresolvedIcon;

    public FeedDetailViewHolder(View itemView) {
        super(itemView);
        // Runs in the constructor so every field is set before the adapter first binds the holder.
        this.initViews();
    }

    private void initViews() {
        this.evaluateContent = (TextView) this.itemView.findViewById(R.id.tv_evaluad_content);
        this.imgfromChatTime = (TextView) this.itemView.findViewById(R.id.imgfrom_chat_time);
        this.fromChatTime = (TextView) this.itemView.findViewById(R.id.from_chat_time);
        this.myContent = (TextView) this.itemView.findViewById(R.id.mycontent);
        LinearLayout linFromMsg = (LinearLayout) this.itemView.findViewById(R.id.lin_from_msg);
        this.questionImgList = (FeedbackCITListView) this.itemView.findViewById(R.id.question_img_list);
        this.replayImgList = (FeedbackCITListView) this.itemView.findViewById(R.id.replay_img_lsit);
        this.resolvedIcon = (ImageView) this.itemView.findViewById(R.id.img_resolved);
        this.unresolvedIcon = (ImageView) this.itemView.findViewById(R.id.img_no_resolved);
        this.evaluateLayout = this.itemView.findViewById(R.id.feedback_layout_evaluat);
        this.msgFromLayout = this.itemView.findViewById(R.id.feedback_sdk_item_msgfrom);
        this.fromContent = (TextView) this.itemView.findViewById(R.id.from_content);
        this.evaluateContainer = (LinearLayout) this.itemView.findViewById(R.id.ll_evaluat);
    }
}
