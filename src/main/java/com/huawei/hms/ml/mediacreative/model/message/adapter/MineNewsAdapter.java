/*
 * Binds OfficeMessage rows with an avatar and title by type, the content, a time, and an unread
 * marker. In edit mode each row shows a toggle that adds the message to or removes it from a
 * selection list. After each toggle the whole selection is passed to the registered listener. The
 * message list is held by reference, not copied, so the caller and a DeleteCallback built on the
 * same list share it.
 */
package com.huawei.hms.ml.mediacreative.model.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.OfficeMessage;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.ArrayList;
import java.util.List;

public class MineNewsAdapter extends RecyclerView.Adapter<MineNewsAdapter.ViewHolder> {
    private final Context mContext;

    private final List<OfficeMessage> mMessageList;

    /**
     * Selection in edit mode. contains and remove rely on OfficeMessage equality. The list is
     * emptied whenever edit mode is turned off.
     */
    private List<OfficeMessage> mSelectList = new ArrayList<>();

    private boolean mIsEditStatus = false;

    private OnItemClickListener mOnItemClickListener;

    public MineNewsAdapter(Context context, List<OfficeMessage> messageList) {
        this.mContext = context;
        this.mMessageList = messageList;
    }

    /**
     * Leaving edit mode drops the selection. A full rebind then shows or hides every toggle.
     */
    public void setIsEditStatus(boolean isEditStatus) {
        this.mIsEditStatus = isEditStatus;
        if (!isEditStatus) {
            mSelectList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the given items into the internal list but does not notify, so visible toggles keep
     * their old state until rows are rebound.
     */
    public void setSelectList(List<OfficeMessage> listSetting) {
        mSelectList.clear();
        mSelectList.addAll(listSetting);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OfficeMessage message = mMessageList.get(position);
        long createTime = message.getCreateTime();
        // A zero time writes empty text, which clears a value left by a recycled holder.
        if (createTime != 0) {
            holder.mTime2.setText(TimeUtils.parseTimeMsg(mContext, createTime, false));
        } else {
            holder.mTime2.setText("");
        }
        holder.mDescription.setText(message.getContent());
        int msgType = message.getMsgType();
        // Types other than 3001 and 3002 clear the avatar and title left by the recycled holder.
        switch (msgType) {
            case 3001:
                holder.mAvatar.setBackground(mContext.getDrawable(R.drawable.ic_avatar_system_msg));
                holder.mTitle.setText(mContext.getString(R.string.message_system_msg));
                break;
            case 3002:
                holder.mAvatar.setBackground(mContext.getDrawable(R.drawable.ic_avatar_customer_msg));
                holder.mTitle.setText(mContext.getString(R.string.message_customer_service_msg));
                break;
            default:
                holder.mAvatar.setBackground(null);
                holder.mTitle.setText("");
                break;
        }

        int readFlag = message.getReadFlag();
        // A read flag of 0 shows the unread marker; any other value hides it.
        if (readFlag == 0) {
            holder.mNewStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mNewStatus.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the toggle's space outside edit mode, while a toggle only shows as
        // selected in edit mode.
        holder.mNewDelete.setVisibility(mIsEditStatus ? View.VISIBLE : View.INVISIBLE);
        if (mIsEditStatus && mSelectList.contains(message)) {
            holder.mNewDelete.setSelected(true);
        } else {
            holder.mNewDelete.setSelected(false);
        }
        // Clicks do nothing without a listener or outside edit mode. Otherwise each click flips
        // membership, for example selected becomes unselected and the message is removed. The
        // position reported is the one captured when the row was bound.
        holder.mNewDelete.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener == null) {
                return;
            }
            if (mIsEditStatus) {
                if (mSelectList.contains(message)) {
                    holder.mNewDelete.setSelected(false);
                    mSelectList.remove(message);
                } else {
                    holder.mNewDelete.setSelected(true);
                    mSelectList.add(message);
                }
                mOnItemClickListener.onSelectClick(mSelectList, position);
            }
        }));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_mine_news_item, parent, false);
        return new ViewHolder(inflate);
    }

    public boolean getIsEditStatus() {
        return mIsEditStatus;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return mMessageList == null ? 0 : mMessageList.size();
    }

    public List<OfficeMessage> getSelectList() {
        // Returns the live internal list, not a copy.
        return mSelectList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row view once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mNewLayout;

        public ImageFilterView mAvatar;

        public TextView mTitle;

        public TextView mDescription;

        public TextView mTime2;

        public ImageView mNewDelete;

        public TextView mNewStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mNewLayout = itemView.findViewById(R.id.news_itemLayout);
            mAvatar = itemView.findViewById(R.id.item_avatar);
            mTitle = itemView.findViewById(R.id.item_title);
            mDescription = itemView.findViewById(R.id.item_description);
            mTime2 = itemView.findViewById(R.id.item_time2);
            mNewDelete = itemView.findViewById(R.id.item_new_delete);
            mNewStatus = itemView.findViewById(R.id.item_status);
        }
    }

    /**
     * Receives the full current selection after each toggle, plus the row's bind-time position.
     */
    public interface OnItemClickListener {
          void onSelectClick(List<OfficeMessage> selectList, int position);
    }


}
