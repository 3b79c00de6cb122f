/*
 * Locks the screen to portrait, colours the status bar, and puts the list fragment into
 * R.id.container. The back view is the only view given this listener, so onClick finishes the
 * activity without checking which view was tapped.
 */
package com.qp365.project;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.service.ui.ServiceConversationListFragment;

/**
 * The service rooms, opened by the game's AppActivity.openService: a title bar with a back
 * button over ServiceConversationListFragment.
 */
public class ConversationListActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setStatusBarColor(Color.parseColor("#ff333333"));

        setContentView(R.layout.activity_conversation_list);
        findViewById(R.id.back).setOnClickListener(this);
        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // itself, and adding another would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ServiceConversationListFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
