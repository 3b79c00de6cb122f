package com.example.applibrary.connector;

import android.app.Application;

/**
 * A module's startup work, run by the Application.
 */
public interface ApplicationPort {
    void init(Application application);
}
