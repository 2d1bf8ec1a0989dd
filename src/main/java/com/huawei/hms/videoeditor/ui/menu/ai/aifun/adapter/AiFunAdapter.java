/*
 * Binds a list of AIFunInfo entries to rows. Each row shows an icon loaded with Glide, a name
 * whose colour follows the entry's enabled flag, and a selection marker. The selected row is held
 * as one index, which callers set through setSelectPosition. convert compares each bound position
 * against that index. Row taps go through OnClickRepeatedListener to the single registered
 * listener.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.bean.AIFunInfo;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class AiFunAdapter extends RCommandAdapter<AIFunInfo> {
    // 当前选中的位置
    private volatile int currentSelectedPosition = -1;

    // Item点击监听器
    private OnAiFunAdapterItemClickListener onAiFunAdapterItemClickListener;

    /**
     * 构造函数
     *
     * @param mContext    上下文
     * @param mData       数据列表
     * @param mLayoutRes  布局资源ID
     */
    public AiFunAdapter(Context mContext, List<AIFunInfo> mData, int mLayoutRes) {
        super(mContext, mData, mLayoutRes);
    }

    /**
     * 设置选中的位置
     *
     * @param position 选中的位置
     */
    public void setSelectPosition(int position) {
        // Only stores the index and triggers no rebind, so rows already on screen keep their old
        // marker until they are bound again.
        this.currentSelectedPosition = position;
    }

    /**
     * 通知Item点击
     *
     * @param model    数据模型
     * @param position 位置
     * @param dataType 数据类型
     * @param v        视图
     */
    private void notifyItemClick(AIFunInfo model, int position, int dataType, View v) {
        // If no listener is registered, taps are dropped. The clicked view is not passed on to the
        // listener.
        if (onAiFunAdapterItemClickListener != null) {
            onAiFunAdapterItemClickListener.onAdapterItemClick(model, position, dataType);
        }
    }

    public int getSelectPosition() {
        return currentSelectedPosition;
    }

    @Override
    public void convert(RViewHolder helper, AIFunInfo item, int dataType, int position) {
        // These three IDs must exist in the layout resource given to the constructor. The click
        // lambda set at the end of this method captures item and position as they were at this
        // bind.
        View selectView = helper.getView(R.id.item_select_view_ai_fun);
        ImageView avatarIv = helper.getView(R.id.item_image_view_ai_fun);
        TextView avatarTv = helper.getView(R.id.item_name_ai_fun);

        // 设置图标
        Glide.with(mContext).load(item.getDrawableId())
            .into(avatarIv);

        // 设置文本
        avatarTv.setText(item.getTypeName());

        // 处理选中状态
        selectView.setSelected(currentSelectedPosition == position);

        // 设置文本颜色
        if (item.isEnable()) {
            avatarTv.setTextColor(ContextCompat.getColor(mContext, R.color.title_tv));
        } else {
            // Disabled entries keep the click handler attached below, so only the name colour sets
            // them apart.
            avatarTv.setTextColor(ContextCompat.getColor(mContext, R.color.translucent_white_80));
        }

        // 设置点击事件
        helper.itemView.setOnClickListener(new OnClickRepeatedListener(v -> notifyItemClick(item, position, dataType, v)));
    }

    /**
     * Replaces any earlier listener. Passing null stops click forwarding.
     */
    public void setOnItemClickListener(OnAiFunAdapterItemClickListener onAiFunAdapterItemClickListener) {
        this.onAiFunAdapterItemClickListener = onAiFunAdapterItemClickListener;
    }

    /**
     * Item点击监听器接口
     */
    public interface OnAiFunAdapterItemClickListener {

        /**
         * Item被点击时回调
         *
         * @param model    数据模型
         * @param position 位置
         * @param dataType 数据类型
         */
        void onAdapterItemClick(AIFunInfo model, int position, int dataType);
    }
}
