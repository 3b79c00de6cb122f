package com.example.applibrary.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.modulebeautifulmood.R;

/**
 * Base screen: onCreate sets getLayoutId() and calls init.
 */
public abstract class BaseActivity extends Activity {

    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(getLayoutId());
        init(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    public static Context getContext() {
        return context;
    }

    /**
     * Puts the title bar (action_title_bg with goback, text and other) into the LinearLayout with
     * the given id.
     */
    protected void setActionBar(Activity activity, int id) {
        LinearLayout bar = activity.findViewById(id);
        activity.getLayoutInflater().inflate(R.layout.mood_action_title, bar, true);
    }

    /**
     * @param isShort short or long display
     * @param color   text colour, e.g. "#FF4500"
     */
    protected void toast(String msg, boolean isShort, String color) {
        toast(this, msg, isShort, color);
    }

    static void toast(Context context, String msg, boolean isShort, String color) {
        Toast toast = Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.parseColor(color));
        text.setBackgroundColor(Color.parseColor("#E0FFFFFF"));
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 16, 24, 16);
        toast.setView(text);
        toast.show();
    }
}
