/*
 * Shows each material name as a text row and highlights every row whose name equals the name given
 * at construction. A row tap is forwarded to the registered listener with the row's position,
 * name, id and customer id. The list, context and highlighted name are fixed in the constructor;
 * only the listener can be changed later. Taps pass through OnClickRepeatedListener before
 * reaching notifyStyleSelected.
 */
package com.huawei.videoeditor.generate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.hnc.userinfo.SourceInfo;
import com.huawei.videoeditor.member.R;

import java.util.List;

/**
 * 素材库适配器
 *
 */
public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.SourceHolder> {
    // 素材列表
    private List<SourceInfo> mList;

    // 上下文
    private Context mContext;

    // 素材选择监听
    public SourceAdapter.OnStyleSelectedListener selectedListener;

    // 已选中的素材名字
    private String selectedSourceName;

    /**
     * 素材选择接口
     *
     */
    public interface OnStyleSelectedListener {
        /**
         * 点击选择后传递数据
         *
         * @param position 位置
         * @param sourceName 素材名字
         * @param sourceId 素材Id
         * @param sourceCpid 客户id
         */
        void onStyleSelected(int position, String sourceName, String sourceId, String sourceCpid);
    }

    /**
     * 素材holder
     *
     */
    public static class SourceHolder extends RecyclerView.ViewHolder {
        // 素材名字文本
        private final TextView mSourceTv;

        /**
         * 构造函数
         *
         * @param itemView 条目View
         */
        public SourceHolder(@NonNull View itemView) {
            super(itemView);
            // Ids and layouts come from com.huawei.hms.ml.mediacreative.R, while the colors in
            // onBindViewHolder come from the imported member R class.
            mSourceTv = itemView.findViewById(com.huawei.hms.ml.mediacreative.R.id.source_text);
        }
    }

    @Override
    @NonNull
    public SourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's; the parent is used
        // only for layout params and is not attached to.
        View view = LayoutInflater.from(mContext)
            .inflate(com.huawei.hms.ml.mediacreative.R.layout.adapter_source_itme, parent, false);
        return new SourceHolder(view);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(@NonNull SourceHolder holder, int position) {
        // Name, id and customer id are read at bind time and captured by the click lambda below,
        // so a tap reports the values shown in that row.
        String sourceName = mList.get(position).getSourceName();
        String sourceId = mList.get(position).getSourceId();
        String cpid = mList.get(position).getCpid();
        holder.mSourceTv.setText(sourceName);

        // 与已选中的素材名字相同时高亮显示
        if (selectedSourceName.equals(sourceName)) {
            // The comparison calls equals on selectedSourceName, so it requires a non-null name.
            // Every row whose name matches gets the focus color, even if several do, and all other
            // rows get white.
            holder.mSourceTv.setTextColor(mContext.getColor(R.color.color_text_focus));
        } else {
            holder.mSourceTv.setTextColor(mContext.getColor(R.color.white));
        }
        // The listener is set again on each bind and wrapped in OnClickRepeatedListener; position
        // is the bind-time value captured in the lambda.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(
            v -> notifyStyleSelected(position, sourceName, sourceId, cpid, v)));
    }

    /**
     * 通知选中的素材
     *
     * @param position 位置
     * @param sourceName 素材名字
     * @param sourceId 素材ID
     * @param sourceCpid 客户ID
     * @param v item的view
     */
    private void notifyStyleSelected(int position, String sourceName, String sourceId, String sourceCpid, View v) {
        // Taps made before setSelectedListener is called are dropped.
        if (selectedListener == null) {
            return;
        }
        selectedListener.onStyleSelected(position, sourceName, sourceId, sourceCpid);
    }

    @Override
    public int getItemCount() {
        // mList must be non-null, since its size is read directly.
        return mList.size();
    }

    /**
     * 构造函数
     *
     * @param list 数据集合
     * @param context 上下文
     * @param selectedSourceName 已选中的素材名字
     */
    public SourceAdapter(List<SourceInfo> list, FragmentActivity context, String selectedSourceName) {
        // The list is kept by reference, so items added to it later appear only after a notify
        // call.
        mList = list;
        mContext = context;
        this.selectedSourceName = selectedSourceName;
    }

    /**
     * 注册选择监听
     *
     * @param listener 点击监听
     */
    public void setSelectedListener(OnStyleSelectedListener listener) {
        // Replaces any earlier listener. Rows already bound read the field at tap time, so they
        // use the new one.
        selectedListener = listener;
    }
}
