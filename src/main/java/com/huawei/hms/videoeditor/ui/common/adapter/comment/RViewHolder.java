/*
 * Inflates an item layout into a RecyclerView holder and caches each child view the first time its
 * id is looked up, so later binds skip findViewById. The setters all resolve their view through
 * getView and return the holder, so calls can be chained.
 */
package com.huawei.hms.videoeditor.ui.common.adapter.comment;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that finds its item's views by id once and keeps them.
 */
public class RViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache keyed by view id; an id missing from the layout stores null, so it is searched again
     * on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public RViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static RViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result, not here.
        return (T) view;
    }

    public RViewHolder setText(int viewId, CharSequence text) {
        // Throws NullPointerException if the id is not in the layout, or ClassCastException if
        // that view is not a TextView.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public RViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public RViewHolder setViewAlpha(int viewId, float alpha) {
        getView(viewId).setAlpha(alpha);
        return this;
    }
}
