/*
 * Feeds a RecyclerView from one list: setDataList swaps the list in and redraws every row.
 * setViewHolder builds each holder, whatever the view type, and each bound position passes its
 * item to that holder's bindData.
 */
package com.example.applibrary.custom.myrecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list through the holders that setViewHolder makes.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonHolder<T>> {

    private List<T> dataList = new ArrayList<>();

    public abstract CommonHolder<T> setViewHolder(ViewGroup viewGroup);

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public CommonHolder<T> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return setViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(CommonHolder<T> holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list set through setDataList counts as zero rows, so onBindViewHolder is then
        // never called.
        return dataList == null ? 0 : dataList.size();
    }
}
