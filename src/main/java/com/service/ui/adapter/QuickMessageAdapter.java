/*
 * Lists quick recharge channels in a RecyclerView, showing each channel name in
 * item_quick_message. A tap on the name reaches the public itemClickListener with the channel and
 * its position. setData replaces the adapter's own copy of the rows and refreshes the whole list.
 */
package com.service.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s360.servicelibiary.R;
import com.service.bean.QuickRechargeChannel;

import java.util.ArrayList;
import java.util.List;

public class QuickMessageAdapter extends RecyclerView.Adapter<QuickMessageAdapter.Holder> {

    public ItemClickListener<QuickRechargeChannel> itemClickListener;
    private LayoutInflater inflater;

    private List<QuickRechargeChannel> list = new ArrayList<>();

    public QuickMessageAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(List<QuickRechargeChannel> data) {
        // Copies the given rows; null leaves the list empty.
        list.clear();
        if (data != null) {
            list.addAll(data);
        }

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        QuickRechargeChannel message = list.get(position);
        holder.text.setText(message.channelName);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_quick_message, parent, false));
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text;

        public Holder(View itemView) {
            super(itemView);
            ViewGroup v = (ViewGroup) itemView;
            // The item layout's first child must be the TextView; only it, not the whole row, is
            // clickable.
            text = (TextView) v.getChildAt(0);
            text.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Read at click time so the channel matches the row's current index in list.
                final int position = getPosition();
                itemClickListener.onItemClick(list.get(position), position, v);
            }
        }
    }

}
