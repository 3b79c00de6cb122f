/*
 * Lists service conversations in a RecyclerView and keeps them current. Data arrives in two steps:
 * ConversationManager first rebuilds conversations from stored service rooms, then an HTTP request
 * for the current socket fetches the room list, saves it and rebuilds again. The adapter itself is
 * filled only through OnConversationChange events. Other EventBus events retry after network
 * recovery or reset the list on a socket login change. Refreshes also run on retry clicks, and on
 * resume once five minutes have passed.
 */
package com.service.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.dalvovo.core.widget.errorview.ErrorView;
import com.s360.servicelibiary.R;
import com.service.Config;
import com.service.bean.ChatConverstaion;
import com.service.bean.NetworkEvent;
import com.service.bean.NetworkStatus;
import com.service.bean.ServiceRoom;
import com.service.event.OnConversationChange;
import com.service.event.SEventSocketLoginChange;
import com.service.http.HTTP;
import com.service.http.HttpListener;
import com.service.http.ObjectListRequest;
import com.service.manager.ConversationManager;
import com.service.manager.NetworkManager;
import com.service.manager.ServiceRoomManager;
import com.service.manager.UnReadMessageManager;
import com.service.ui.adapter.ItemClickListener;
import com.service.ui.adapter.ServiceConversationListAdapter;
import com.service.utils.ServiceConversationListDivider;
import com.service.websocket.SocketConnectedManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceConversationListFragment extends Fragment {

    private RecyclerView recycler;
    private ServiceConversationListAdapter adapter;
    private ErrorView errorView;
    /**
     * Becomes true once a room list request has succeeded; a network-available event triggers a
     * refresh only while it is false.
     */
    private boolean isRequestSuccess;
    /**
     * Starting at 0 makes the first onResume pass the interval check, so the first showing
     * refreshes both here and in onActivityCreated.
     */
    private long lastRefresh = 0;
    /**
     * 5 * 60 * 1000 gives 300000 ms, which is five minutes.
     */
    private final static Long REFRESH_INTERVAL = 5 * 60 * 1000L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgm_service_conversation_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        recycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        errorView = (ErrorView) view.findViewById(R.id.errorView);

        adapter = new ServiceConversationListAdapter(getActivity(), ServiceConversationListFragment.this);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new ServiceConversationListDivider());
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemClickListener<ChatConverstaion>() {
            @Override
            public void onItemClick(ChatConverstaion item, int position, View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri url = new Uri.Builder().scheme("services").authority(getActivity().getPackageName())
                        .appendPath("conversation")
                        .appendQueryParameter("title", item.name)
                        .appendQueryParameter("targetId", item.targetId)
                        .build();

                intent.setData(url);
                startActivity(intent);
                // The target is marked read and its badge hidden right away, without waiting for
                // the adapter to rebind.
                UnReadMessageManager.instance().makeTargetReaded(item.targetId);
                view.findViewById(R.id.unReadCount).setVisibility(View.GONE);
            }
        });

        refreshServiceList();

        // This registration pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        errorView.setRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshServiceList();
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        ConversationManager.instance().onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void action(OnConversationChange event) {
        adapter.setData(event.list);
        // The error view is cleared only when the new list has items.
        if (!adapter.isEmpty()) {
            errorView.hideAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void action(NetworkEvent event) {
        if (!isRequestSuccess && NetworkManager.networkStatus == NetworkStatus.available)
            refreshServiceList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void action(SEventSocketLoginChange event) {
        // A new socket login makes the shown list out of date. It is cleared and the success flag
        // reset, so network events may retry.
        adapter.clear();
        isRequestSuccess = false;
        refreshServiceList();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryRefresh();
    }

    private void tryRefresh() {
        // For example, resuming 4 minutes after the last refresh gives 240000 ms, which is not
        // above 300000, so nothing happens; at 6 minutes it refreshes.
        if ((System.currentTimeMillis() - lastRefresh) > REFRESH_INTERVAL) {
            lastRefresh = System.currentTimeMillis();
            refreshServiceList();
        }
    }

    private void refreshServiceList() {

        String socketId = SocketConnectedManager.socketId;
        // Without a socket id no request can be built, so an error is shown and nothing is loaded.
        if (socketId == null) {
            errorView.showError(null, "服务未连接", true, false);
            return;
        }

        //首先展示数据库的数据;
        ConversationManager.instance().refreshConversationFromServiceRoom();
        //然后 http 刷新
        errorView.setLoading();


        HTTP.post(new ObjectListRequest<>(
                Request.Method.GET,
                Config.serviceList(socketId),
                ServiceRoom.class,
                new HttpListener<List<ServiceRoom>>() {
                    @Override
                    public void onSuccess(List<ServiceRoom> target) {
                        //排序;
                        for (int i = 0; i < target.size(); i++) {
                            // Each room's ord is set to its index in the server response, which
                            // keeps the server's order for later sorting.
                            target.get(i).ord = i;
                        }
                        //刷新
                        isRequestSuccess = true;
                        ServiceRoomManager.save(target);
                        ConversationManager.instance().refreshConversationFromServiceRoom();
                        errorView.setSuccessForList(target);
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed request leaves isRequestSuccess unchanged.
                        errorView.setError();
                    }
                }));
    }

}
