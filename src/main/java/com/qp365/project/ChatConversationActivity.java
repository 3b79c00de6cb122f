/*
 * Shows one chat conversation screen. It locks the screen to portrait, colours the status bar and
 * reads a title from the launching intent into the title view. It then adds the fragment built
 * from that same intent to the container. A click on the back view finishes the activity.
 */
package com.qp365.project;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.service.ui.ChatConversationFragment;
import com.service.widget.ConversationTtitleView;

public class ChatConversationActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setStatusBarColor(Color.parseColor("#ff333333"));

        setContentView(R.layout.activity_chat_conversation);
        String title = ChatConversationFragment.title(getIntent());
        // When the intent carries no title, a fixed fallback string is shown instead.
        if(title == null) title = "\ufffd\u0377\ufffd";
        ((ConversationTtitleView) findViewById(R.id.title)).setTitle(title);

        findViewById(R.id.back).setOnClickListener(this);
        Fragment fgm = ChatConversationFragment.getInstance(getIntent());
        getSupportFragmentManager().beginTransaction().add(R.id.container, fgm).commit();
    }

    @Override public void onClick(View v) {
        finish();
    }
}
