package com.example.hao91.baoceshi001;

import com.qp365.project.MyApplication;

/**
 * Where startup joins: the parent starts the customer-service library (ServiceSystem), then the
 * mood module's ApplicationPort starts its database.
 */
public class App extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        new com.example.modulebeautifulmood.MyApplication().init(this);
    }
}
