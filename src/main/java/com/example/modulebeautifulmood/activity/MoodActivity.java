/*
 * Shared base for the mood screens: init binds the custom title bar, colours it from the
 * ConstantConfig defaults, and routes its back icon to goBack and its right-hand text to other().
 * Subclasses supply their layout through getLayoutId and override other() for their action. The
 * title-bar fields are set only in init, so subclasses must call super.init before setTitle,
 * setOther or the isShow methods.
 */
package com.example.modulebeautifulmood.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.applibrary.base.BaseActivity;
import com.example.applibrary.base.ConstantConfig;
import com.example.modulebeautifulmood.R;

public class MoodActivity extends BaseActivity {

    LinearLayout action_title_bg;
    TextView action_title_text, action_title_other;
    ImageView action_title_goback;

    @Override
    protected int getLayoutId() {
        // Returns 0 here; each concrete screen overrides it with its own layout.
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBar(this ,R.id.action_linear_bar);
        action_title_bg = findViewById(R.id.action_title_bg);
        action_title_text = findViewById(R.id.action_title_text);
        action_title_goback = findViewById(R.id.action_title_goback);
        action_title_other = findViewById(R.id.action_title_other);
        action_title_bg.setBackgroundColor(Color.parseColor(ConstantConfig.bgTitleBarDefaultColor));
        action_title_other.setTextColor(Color.parseColor(ConstantConfig.textTitleBarDefaultColor));
        action_title_text.setTextColor(Color.parseColor(ConstantConfig.textTitleBarDefaultColor));
        action_title_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        action_title_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                other();
            }
        });
    }

    protected  void  setTitle(String title){
        action_title_text.setText(title);
    }

    protected void  setOther(String other) {
        action_title_other.setText(other);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the hidden view still takes its space in the
     * title bar.
     */
    protected void isShowGoback(boolean b){
        action_title_goback.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    protected  void isShowOther(boolean b) {
        action_title_other.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    protected void goBack() {
        finish();
    }

    /**
     * Empty by default, so a subclass that does not override it leaves the right-hand title button
     * with no effect.
     */
    protected void other() {

    }
}
