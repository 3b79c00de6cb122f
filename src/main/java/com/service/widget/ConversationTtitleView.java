/*
 * Shows a conversation title, or who is typing, in a horizontal row: an animated TypingView
 * followed by a text view, both inflated from layout_conversation_title. The view registers itself
 * with the default EventBus when attached to a window and unregisters when detached, so
 * EventOnConversationTitleChange events only reach it while it is attached. setTitle and the event
 * handler write the same two child views, and only the handler can show the dots, which it does
 * only while the event lists members.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s360.servicelibiary.R;
import com.service.event.EventOnConversationTitleChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationTtitleView extends LinearLayout implements View.OnAttachStateChangeListener {

    private TypingView typeingView;
    private TextView titleView;

    public ConversationTtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ConversationTtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConversationTtitleView(Context context) {
        super(context);
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_conversation_title, this, true);
        typeingView = findViewById(R.id.typeingView);
        titleView = findViewById(R.id.titleTxtView);
        addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cuts a name at the first full-width '（', or, if there is none, at the first ASCII '('. For
     * example, "Lin(QA)" gives "Lin". The full-width bracket wins even when an ASCII one comes
     * earlier in the text.
     */
    public String separate(String txt){
        int value = txt.indexOf('（');
        if (value == -1){
            value = txt.indexOf('(');
        }
        return value != -1 ? txt.substring(0, value) : txt;
    }

    public void setTitle(String title){
        typeingView.setVisibility(GONE);
        titleView.setText(title);
    }

    /**
     * No threadMode is set, so EventBus runs this on the posting thread, and posts must come from
     * the main thread because the handler changes views.
     */
    @Subscribe
    public void action(EventOnConversationTitleChange event){
        if (event.memberNames.isEmpty()){
            typeingView.setVisibility(GONE);
            titleView.setText(event.title);
        }else {
            typeingView.setVisibility(VISIBLE);
            // With more than two typists, the handler shows the first two names and then a suffix
            // carrying the total, so four names give "A、B等4人正在输入".
            if (event.memberNames.size() > 2){
                titleView.setText(separate(event.memberNames.get(0))+"、"+separate(event.memberNames.get(1))+"等"+event.memberNames.size()+"人"+"正在输入");
            }else if (event.memberNames.size() == 2){
                titleView.setText(separate(event.memberNames.get(0))+"、"+separate(event.memberNames.get(1))+"正在输入");
            }else {
                titleView.setText(separate(event.memberNames.get(0))+"正在输入");
            }
        }
    }
}
