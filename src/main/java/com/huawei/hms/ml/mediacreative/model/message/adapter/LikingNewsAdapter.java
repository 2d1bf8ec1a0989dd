package com.huawei.hms.ml.mediacreative.model.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.message.cloud.bean.SocialMessageInfo;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.videoeditor.generate.studycenter.network.favorite.UserBaseProfile;

import java.util.List;

/**
 * Lists social messages, each with the sender's avatar and name, an abstract, a time, an unread
 * marker and a picture.
 */
public class LikingNewsAdapter extends RecyclerView.Adapter<LikingNewsAdapter.ViewHolder> {
    private final Context mContext;

    private final List<SocialMessageInfo> mMessageList;




    /**
     * The list is kept by reference. A null list counts as empty, and callers must notify the
     * adapter after changing it.
     */
    public LikingNewsAdapter(Context mContext, List<SocialMessageInfo> mMessageList) {
        this.mContext = mContext;
        this.mMessageList = mMessageList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {



        SocialMessageInfo messageInfo = mMessageList.get(position);
        UserBaseProfile userProfile = messageInfo.getUserProfile();
        // A message without a user profile returns before any view is set, so the row keeps what
        // the recycled holder last showed.
        if (userProfile == null) {
            return;
        }

        holder.mTitle.setText(userProfile.getDisplayName());

        holder.mDescription.setText(messageInfo.getAbstractText());
        // A create time of 0 counts as absent and leaves the time view as it was.
        long createTime = messageInfo.getCreateTime();
        if (createTime != 0) {
            holder.mTime.setText(TimeUtils.parseTimeMsg(mContext, createTime, false));
        }
        // Read flag 0 means unread and shows the marker; any other value hides it.
        int readFlag = messageInfo.getReadFlag();
        if (readFlag == 0) {
            holder.mStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mStatus.setVisibility(View.GONE);
        }

        // An empty avatar URL loads the local ic_me drawable instead. Both branches share the same
        // placeholder and error drawable.
        if (TextUtils.isEmpty(userProfile.getHeadPictureURL())) {
            Glide.with(mContext)
                .load(R.drawable.ic_me)
                .placeholder(R.drawable.round_20_avater_bg)
                .error(R.drawable.round_20_avater_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mAvatar);
        } else {
            Glide.with(mContext)
                .load(userProfile.getHeadPictureURL())
                .placeholder(R.drawable.round_20_avater_bg)
                .error(R.drawable.round_20_avater_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mAvatar);
        }

        // The picture is requested even when its URL is empty. The placeholder drawable is shown
        // while loading, and the same drawable is shown on failure.
        Glide.with(mContext)
            .load(messageInfo.getPicUrl())
            .placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.mTemplate);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_liking_news_item,
                parent,
                false);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageFilterView mAvatar;

        public TextView mTitle;

        public TextView mTime;

        public ImageFilterView mTemplate;

        public TextView mStatus;

        public TextView mDescription;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.item_liking_avatar);
            mTitle = itemView.findViewById(R.id.item_liking_title);
            mTime = itemView.findViewById(R.id.item_liking_time);
            mTemplate = itemView.findViewById(R.id.item_liking_template);
            mStatus = itemView.findViewById(R.id.item_liking_status);
            mDescription = itemView.findViewById(R.id.item_liking_description);
        }
    }
}
