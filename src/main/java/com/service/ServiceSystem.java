/*
 * Entry point of the chat service. init runs AppBase setup in every process of the app. Only in
 * the main process, where the package name equals the current process name, does it register for
 * login events, start the worker thread and the face manager, and then queue a task on that
 * worker. The task initialises the managers in a fixed order, stores the UserInfoOwner and starts
 * the socket. A call to onLoginStatusChange posts an event that reaches action, which closes the
 * socket, clears the socket id and starts it again. The other statics pass calls on to the socket
 * manager or the message dispatcher.
 */
package com.service;

import android.app.Application;

import com.service.bean.ChatMessage;
import com.service.database.MessageStoreManager;
import com.service.database.WorkerThread;
import com.service.event.SEventLoginStatusChange;
import com.service.manager.ConversationManager;
import com.service.manager.FaceManager;
import com.service.manager.HistoryMessageManager;
import com.service.manager.MessageDeliveryManager;
import com.service.manager.ServiceRoomManager;
import com.service.manager.UnReadMessageManager;
import com.service.websocket.ChatMessageListener;
import com.service.websocket.MessageDispatcher;
import com.service.websocket.SocketConnectedManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServiceSystem {

    /**
     * Built eagerly, so the subscriber object already exists when init registers it with EventBus.
     */
    private static ServiceSystem instance = new ServiceSystem();

    /**
     * Assigned on the worker thread, so it stays null until the queued task runs.
     */
    public static UserInfoOwner userInfoOwner;

    private ServiceSystem() {
    }

    public static void init(Application app_, final UserInfoOwner userInfoOnwer) {
        AppBase.init(app_);
        // Other processes of the app stop here, so they get no event subscription, managers or
        // socket.
        if (app_.getPackageName().equals(AppBase.getCurrentProcessName())) {
            EventBus.getDefault().register(instance);
            WorkerThread.init();
            FaceManager.init();
            WorkerThread.worker(new Runnable() {
                @Override
                public void run() {
                    ServiceSystem.initManager();
                    // Calls the private overload, which stores the owner and then calls start, so
                    // userInfoOwner is set before the socket starts.
                    ServiceSystem.init(userInfoOnwer);
                }
            });
        }
    }

    public static void start() {
        SocketConnectedManager.start();
    }

    public static boolean isStart() {
        return SocketConnectedManager.isStart();
    }

    public static void close() {
        SocketConnectedManager.close();
    }


    public static void sendMessage(ChatMessage message) {
        MessageDispatcher.dispatchMessage(message);
    }


    public static void sendMessageDirectIfConnected(String message) {
        SocketConnectedManager.sendMessageDirectIfConnected(message);
    }

    public static void registerGroupMessageListener(ChatMessageListener listener) {
        MessageDispatcher.registerGroupMessageListener(listener);
    }

    public static void registerMessageListener(ChatMessageListener listener) {
        MessageDispatcher.registerGlobalListener(listener);
    }


    public static void registerCustonMessageListener(ChatMessageListener listener) {
        MessageDispatcher.registerCustonMessageListener(listener);
    }

    public static void registerMessageListener(String targetId, ChatMessageListener listener) {
        MessageDispatcher.registerTargetListener(targetId, listener);
    }

    public static void unregisterMessageListener(ChatMessageListener listener) {
        MessageDispatcher.unregisterListener(listener);
    }

    public static void onLoginStatusChange() {
        EventBus.getDefault().post(new SEventLoginStatusChange());
    }

    private static void init(UserInfoOwner userInfoOwner_) {
        userInfoOwner = userInfoOwner_;
        start();
    }

    @Subscribe
    public void action(SEventLoginStatusChange e) {
        close();
        // Clearing the id between close and start means the restarted connection does not carry
        // the previous socket id.
        SocketConnectedManager.socketId = null;
        start();
    }


    public static void initManager() {
        // The message store is initialised first, and the other managers follow in this order.
        MessageStoreManager.instance().init();
        HistoryMessageManager.instance().init();
        UnReadMessageManager.instance().init();
        MessageDeliveryManager.instance().init();
        ConversationManager.instance().init();
        ServiceRoomManager.init();
    }
}
