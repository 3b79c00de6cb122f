/*
 * Shows a horizontal strip of quick recharge channels for the current conversation target and
 * hands a tapped channel to the fragment as a recharge request. control() sets up the list, shows
 * whatever was cached on disk for this target, then fetches the list from the server; a successful
 * response overwrites the cache and replaces the shown items. An adapter observer hides the strip
 * while the adapter is empty and shows it otherwise.
 */
package com.service.controller;

import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.s360.servicelibiary.R;
import com.service.Config;
import com.service.bean.QuickRechargeChannel;
import com.service.http.HTTP;
import com.service.http.HttpListener;
import com.service.http.ObjectListRequest;
import com.service.ui.ChatConversationFragment;
import com.service.ui.adapter.ItemClickListener;
import com.service.ui.adapter.QuickMessageAdapter;
import com.service.utils.EasyFile;
import com.service.widget.QuickMessageDivider;

import java.util.List;

/**
 * sync data with the server
 */
public class QuickMessageController {

    private ChatConversationFragment fgm;
    private RecyclerView quickMessageView;
    private QuickMessageAdapter adapter;

    public QuickMessageController(ChatConversationFragment fgm) {
        this.fgm = fgm;
    }

    public void control() {
        View view = fgm.getView();
        quickMessageView = (RecyclerView) view.findViewById(R.id.quickMessageView);

        adapter = new QuickMessageAdapter(fgm.getActivity());
        quickMessageView.setHasFixedSize(true);
        quickMessageView.setLayoutManager(new LinearLayoutManager(fgm.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        quickMessageView.addItemDecoration(new QuickMessageDivider());
        quickMessageView.setAdapter(adapter);

        adapter.itemClickListener = new ItemClickListener<QuickRechargeChannel>() {
            @Override
            public void onItemClick(QuickRechargeChannel object, int position, View v) {
                fgm.sendRechargeRequestMessage(object);
            }
        };

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden, so visibility follows whole-set change notifications;
            // item-range notifications leave it as it was.
            @Override
            public void onChanged() {
                if (adapter.isEmpty()) {
                    quickMessageView.setVisibility(View.GONE);
                } else {
                    quickMessageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Loading the cache first lets the strip appear before the request returns; the network
        // result then replaces it.
        loadCache();
        refreshData();
    }

    public void refreshData() {
        HTTP.post(new ObjectListRequest<>(
                Request.Method.GET,
                Config.quickRechargeList(fgm.getTargetId()),
                QuickRechargeChannel.class,
                new HttpListener<List<QuickRechargeChannel>>() {

                    @Override
                    public void onSuccess(List<QuickRechargeChannel> target) {
                        storeCache(target);
                        adapter.setData(target);
                        fgm.scroolToEndIfNeed();
                    }
                }));
    }

    /**
     * The file name embeds the target id, so each conversation target keeps its own cache file.
     */
    private String fileName(){
        return "quick-rechage-"+ fgm.getTargetId();
    }
    public void storeCache(List<QuickRechargeChannel> list) {
        EasyFile.file(new Pair<>(fileName(), list));
    }

    public void loadCache() {
        adapter.setData(EasyFile.fileList(fileName(), QuickRechargeChannel.class));
    }

}
