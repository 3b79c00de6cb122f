package com.example.applibrary.custom.myrecycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A row inflated from its layout; bindData shows one item in it.
 */
public abstract class CommonHolder<T> extends RecyclerView.ViewHolder {

    public CommonHolder(Context context, ViewGroup root, int layout) {
        super(LayoutInflater.from(context).inflate(layout, root, false));
    }

    public abstract void bindData(T data);
}
