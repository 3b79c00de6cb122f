/*
 * At process start, this hands the service layer a UserInfoOwner whose answers are read from
 * AppActivity's static login fields on each call, so they follow later changes to those fields.
 */
package com.qp365.project;

import android.app.Application;

import com.service.ServiceSystem;
import com.service.UserInfoOwner;

import org.cocos2dx.lua.AppActivity;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceSystem.init(this, new UserInfoOwner() {
            @Override
            public String userId() {
                // A user id of 0 means no user and is reported as null; otherwise, for example, 42
                // becomes "42". serialNumber returns the same string.
                if(AppActivity.nUserId == 0) return null;
                return "" + AppActivity.nUserId;
            }

            @Override
            public String serialNumber() {
                if(AppActivity.nUserId == 0) return null;
                return "" + AppActivity.nUserId;
            }

            @Override
            public boolean isLogined() {
                // Any nonzero login type counts as logged in.
                return AppActivity.nLoginType != 0;
            }
        });
    }
}
