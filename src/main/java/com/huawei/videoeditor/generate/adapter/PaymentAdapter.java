/*
 * Lists sale strategies as radio buttons, where each click leaves at most one strategy selected
 * and a second tap on the selected one clears it. The selection lives in strategySelectedList,
 * which a caller may replace through setStrategySelectedList. Every click updates that list,
 * passes that same list object to the registered listener, and redraws all rows. Each button's
 * checked state is then read back from the list in onBindViewHolder. Clicks change nothing until a
 * listener is set.
 */
package com.huawei.videoeditor.generate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 售卖策略适配器
 *
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {
    // 售卖策略数据源
    private List<StrategyInfo> strategyInfoList;

    // 已选中的售卖策略
    private List<StrategyInfo> strategySelectedList = new ArrayList<>();

    // 条目点击监听
    private OnClickListener onItemClickListener;

    /**
     * 点击监听接口
     *
     */
    public interface OnClickListener {
        /**
         * 点击
         *
         * @param strategySelectedList 已选中的售卖策略
         */
        void onItemClick(List<StrategyInfo> strategySelectedList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.adapter_upload_payment_item, parent, false);
        return new ViewHolder(view);
    }

    public PaymentAdapter(List<StrategyInfo> strategyInfoList) {
        this.strategyInfoList = strategyInfoList;
    }

    /**
     * 售卖策略条目点击后的处理：
     * <br>
     * 已选中的条目再次点击则取消选中
     * <br>
     * 未选中的条目点击后单选该条目，并通知监听
     *
     * @param holder ViewHolder实例
     * @param strategyInfo 售卖策略数据
     * @param v 被点击的view
     */
    private void handleItemClick(ViewHolder holder, StrategyInfo strategyInfo, View v) {
        // With no listener a click changes no selection state.
        if (onItemClickListener == null) {
            return;
        }

        // A null list, which can only come from setStrategySelectedList(null), unchecks the button
        // and keeps nothing selected.
        if (strategySelectedList == null) {
            holder.payment.setChecked(false);
            return;
        }

        // 点击互斥
        if (holder.payment.isChecked() && !strategySelectedList.contains(strategyInfo)) {
            // This branch runs when the button is checked but its strategy is not in the list, as
            // when the click itself has just checked the RadioButton. The final checked state
            // comes from the rebind below.
            holder.payment.setChecked(false);
        }

        // This is a toggle. With [A], tapping A gives [] and tapping B clears the list and gives
        // [B]; with [], tapping any row gives [that row]. Matching uses StrategyInfo equality.
        if (strategySelectedList.contains(strategyInfo)) {
            strategySelectedList.remove(strategyInfo);
        } else {
            if (strategySelectedList.size() > 0) {
                strategySelectedList.clear();
            }
            strategySelectedList.add(strategyInfo);
        }
        // The listener gets the live list, not a copy, so it also sees later clicks' changes.
        // notifyDataSetChanged then rebinds every row so the previously checked button is cleared.
        onItemClickListener.onItemClick(strategySelectedList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StrategyInfo strategyInfo = strategyInfoList.get(position);
        String price = strategyInfo.getPrice();
        String tag = strategyInfo.getStrategyTag();
        // A price of exactly "0" shows the strategy tag. Any other string, such as "9.9", is
        // formatted through the upload_price string resource.
        if ("0".equals(price)) {
            holder.payment.setText(tag);
        } else {
            holder.payment.setText(ResUtils.getResources().getString(R.string.upload_price, price));
        }
        // Each row's checked state comes only from the selection list, which also overrides any
        // state left on a recycled RadioButton.
        if (strategySelectedList != null && strategySelectedList.size() > 0) {
            holder.payment.setChecked(strategySelectedList.contains(strategyInfo));
        } else {
            holder.payment.setChecked(false);
        }
        // The click listener is replaced on every bind, so the captured holder and strategy match
        // the row's current data.
        holder.payment.setOnClickListener(v -> handleItemClick(holder, strategyInfo, v));
    }

    @Override
    public int getItemCount() {
        // A null data source shows an empty list.
        return strategyInfoList == null ? 0 : strategyInfoList.size();
    }

    /**
     * 设置点击的回调接口
     *
     * @param onItemClickListener 条目点击回调接口
     */
    public void setOnClickListener(OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 更新已选中的售卖策略
     *
     * @param strategySelectedList 已选中的售卖策略
     */
    public void setStrategySelectedList(List<StrategyInfo> strategySelectedList) {
        // The given list is kept by reference, not copied, and later clicks modify it in place.
        // The new selection is drawn on the next rebind.
        this.strategySelectedList = strategySelectedList;
    }

    /**
     * 售卖策略条目的viewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton payment;

        /**
         * 构造函数
         *
         * @param view 界面view
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            payment = view.findViewById(R.id.payment);
        }
    }
}
