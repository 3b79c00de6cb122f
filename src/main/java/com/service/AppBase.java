/*
 * Keeps the Application in a static field for other service classes, starts the network manager,
 * registers the activity lifecycle callback and looks up the current process name.
 */
package com.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.service.manager.NetworkManager;

public class AppBase {

    public static Application application;

    public static void init(Application app_) {
        application = app_;
        NetworkManager.init();
        // Removing the callback first means a repeated init still leaves it registered only once.
        application.unregisterActivityLifecycleCallbacks(AM.instance().callback);
        application.registerActivityLifecycleCallbacks(AM.instance().callback);
    }


    public static final String getCurrentProcessName() {
        int myPid = Process.myPid();

        String processName = "";

        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns an empty string when no running process matches this pid.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == myPid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

}
