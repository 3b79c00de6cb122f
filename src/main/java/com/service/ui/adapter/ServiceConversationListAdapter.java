/*
 * Lists service conversations; each row shows the peer's name, the last message, a face image, a
 * relative time, an optional busy icon and an unread badge. The unread count is read from
 * UnReadMessageManager on every bind instead of being stored in the row data. SViewHolder is
 * static and keeps a reference to the adapter, so its click handler can reach the listener and the
 * list.
 */
package com.service.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.s360.servicelibiary.R;
import com.service.bean.ChatConverstaion;
import com.service.manager.UnReadMessageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * <p>说明:客服会话列表 </p>
 */

public class ServiceConversationListAdapter extends RecyclerView.Adapter<ServiceConversationListAdapter.SViewHolder> {

    private LayoutInflater inflater;

    private ArrayList<ChatConverstaion> list = new ArrayList<>();

    /**
     * Maps busy levels 1 to 4 to their drawables; any other level hides the icon.
     */
    private SparseIntArray busy = new SparseIntArray();

    private ItemClickListener<ChatConverstaion> listener;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;
    private Fragment fragment;


    public ServiceConversationListAdapter(Context ctx, Fragment fgm) {
        busy.put(1, R.drawable.busy_1);
        busy.put(2, R.drawable.busy_2);
        busy.put(3, R.drawable.busy_3);
        busy.put(4, R.drawable.busy_4);

        // timeFormat is used for today's messages and dateFormat for anything older than the day
        // before yesterday.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

        inflater = LayoutInflater.from(ctx);
        fragment = fgm;
    }

    public void setOnItemClickListener(ItemClickListener<ChatConverstaion> l) {
        listener = l;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setData(List<ChatConverstaion> data) {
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

    @Override
    public void onBindViewHolder(SViewHolder holder, int position) {
        ChatConverstaion item = list.get(position);

        holder.userName.setText(item.name);
        holder.description.setText(item.lastMessage);

        Glide.with(fragment)
                .load(item.headImg)
                .error(R.mipmap.default_service_userface)
                .placeholder(R.mipmap.default_service_userface)
                .into(holder.userFace);

        holder.time.setText(formatTime(item.messageTime));

        // indexOfKey is needed because get returns 0 for a missing key, and 0 is not a drawable.
        if (busy.indexOfKey(item.busy) >= 0) {
            holder.busyView.setVisibility(View.VISIBLE);
            holder.busyView.setImageResource(busy.get(item.busy));
        } else {
            holder.busyView.setVisibility(View.GONE);
        }

        // A count of zero hides the badge; the text is still set so a recycled row is overwritten.
        final int count = UnReadMessageManager.instance().findTargetUnReadCount(item.targetId);
        holder.unReadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.unReadCount.setText(formatCount(count));
    }

    private String formatCount(int count) {
        // Caps the shown count: 150 becomes 99+, 42 stays 42.
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * Steps the current date back one day at a time. With today on 3 March, a message on 3 March
     * gives HH:mm, 2 March gives 昨天, 1 March gives 前天, and an earlier day gives the MM月dd日 date.
     * Calendar.add rolls over the year, so on 1 January a message from 31 December still counts as
     * yesterday. Times of zero or less give an empty string.
     */
    private String formatTime(long timeMills) {
        if (timeMills <= 0) {
            return "";
        }

        final Calendar msC = Calendar.getInstance();
        msC.setTimeInMillis(timeMills);

        final Calendar cC = Calendar.getInstance();
        cC.setTimeInMillis(System.currentTimeMillis());

        if (isInDay(msC, cC)) {//如果是就是在今天 显示 小时:分钟
            return timeFormat.format(timeMills);
        } else {//往前进一天 判断是否在昨天
            cC.add(Calendar.DAY_OF_YEAR, -1);
            if (isInDay(msC, cC)) {
                return "昨天";
            } else {
                cC.add(Calendar.DAY_OF_YEAR, -1);

                if (isInDay(msC, cC)) {
                    return "前天";
                } else {
                    return dateFormat.format(timeMills);
                }
            }
        }
    }

    /**
     * Same day means equal year and day of year; the time of day is ignored.
     */
    private boolean isInDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public SViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter is passed so the static holder can reach listener and list.
        return new SViewHolder(inflater.inflate(R.layout.item_service_conversation_list, parent, false), this);
    }

    static class SViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageView userFace;//用户头像
        public ImageView busyView;//繁忙图标

        public TextView time;//时间
        public TextView userName;//用户昵称
        public TextView description;// 描述
        public TextView unReadCount;//未读数量

        public ServiceConversationListAdapter adapter;

        public SViewHolder(View itemView, ServiceConversationListAdapter adapter) {
            super(itemView);
            userFace = (ImageView) itemView.findViewById(R.id.userFace);
            busyView = (ImageView) itemView.findViewById(R.id.busyView);

            time = (TextView) itemView.findViewById(R.id.time);
            userName = (TextView) itemView.findViewById(R.id.userName);
            description = (TextView) itemView.findViewById(R.id.description);
            unReadCount = (TextView) itemView.findViewById(R.id.unReadCount);

            itemView.setOnClickListener(this);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.listener != null) {
                // The position is read at click time, so the item matches the row's current index
                // in list.
                adapter.listener.onItemClick(adapter.list.get(getPosition()), getPosition(), v);
            }
        }
    }

}
