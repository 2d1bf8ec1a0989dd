/*
 * Shows a list in which one row at a time is marked as selected, tracked by mPosition with -1
 * meaning none. A click on a row moves the selection there, redraws the old and new rows and then
 * tells the listener. Holders are built by reflection from the given class. Each bound row gets
 * either onSelect or onUnSelect.
 */
package com.huawei.hms.videoeditor.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list adapter with one selected item: each row is inflated from one layout and bound by a
 * holder class of the subclass (an inner class, built with the adapter as its outer instance).
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ThisViewHolder> {
    private final Context mContext;

    private final List mList;

    private final int mLayoutId;

    private final Class<? extends ThisViewHolder> mHolderClass;

    /**
     * -1 means no row is selected, so no row gets onSelect.
     */
    private int mPosition = -1;

    private OnItemClickListener mOnItemClickListener;

    public SelectAdapter(Context context, List items, int layoutId, Class<? extends ThisViewHolder> holderClass) {
        mContext = context;
        mList = items;
        mLayoutId = layoutId;
        mHolderClass = holderClass;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        // Both rows are notified, so the old one redraws unselected and the new one selected. For
        // example, moving from 2 to 5 rebinds rows 2 and 5, and passing -1 rebinds only the old
        // row.
        int old = mPosition;
        mPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ThisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        try {
            // An inner class's constructor takes its outer instance first, so the holder class
            // must declare an (outer class, View) constructor and this adapter must be an instance
            // of that outer class.
            Constructor<? extends ThisViewHolder> constructor =
                mHolderClass.getDeclaredConstructor(mHolderClass.getDeclaringClass(), View.class);
            // Lets a private or package-level holder constructor be called.
            constructor.setAccessible(true);
            return constructor.newInstance(this, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + mHolderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThisViewHolder holder, int position) {
        // The listener goes first: a holder may then make its row unclickable in bindView.
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time rather than the bound one, since rows may have
            // moved after binding; NO_POSITION means the row is being removed or is not yet laid
            // out.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            setPosition(adapterPosition);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(adapterPosition);
            }
        });
        holder.bindView(mList.get(position));
        if (position == mPosition) {
            holder.onSelect(holder.itemView);
        } else {
            holder.onUnSelect(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public abstract class ThisViewHolder extends RecyclerView.ViewHolder {
        public ThisViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindView(Object item);

        public abstract void onSelect(View itemView);

        public abstract void onUnSelect(View itemView);
    }
}
