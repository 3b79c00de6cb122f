/*
 * Main screen that shows two pages, a home page and a settings page, and switches between them
 * with a bottom radio group. The fragments go into the inherited fraList, and the pager is the
 * inherited layoutmain_vp. Checking a button maps its id to a page index. That index recolors the
 * buttons, is stored in fragmentIndex, and moves the pager. Results for request 0x1010 are then
 * passed on to the fragment at the stored index.
 */
package com.ellevia.beautiful.mood.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.hao91.baoceshi001.activity.BaseMainActivity;
import com.example.modulebeautifulmood.fragment.HomePageFragment;
import com.example.modulebeautifulmood.fragment.SetFragment;
import com.ellevia.beautiful.mood.R;

public class MyActivity extends BaseMainActivity {
    RadioGroup layoutmain_rg;
    RadioButton layoutmain_3_one,layoutmain_3_two,layoutmain_3_three;
    /**
     * Starts at 0, the position of the first fragment added, so results go to the home page until
     * another button is checked.
     */
    int fragmentIndex=0;
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        layoutmain_rg= findViewById(R.id.layoutmain_rg);
        layoutmain_3_one= findViewById(R.id.layoutmain_3_one);
        layoutmain_3_two= findViewById(R.id.layoutmain_3_two);
        fragmentList();
        viewListener();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of adds fixes the indices the listener uses: 0 is the home page and 1 is settings;
     * setView runs only once both are in the list.
     */
    private void fragmentList(){
        fraList.add(new HomePageFragment());
        fraList.add(new SetFragment());
        setView();
    }
    /**
     * True sets the bottom bar to GONE, so it takes no space; false makes it visible again.
     */
    private void isHide(boolean isbool){
        //设置底部栏的显示隐藏
        findViewById(R.id.layoutmain_btf).setVisibility(isbool == true ? View.GONE : View.VISIBLE);
    }
    /**
     * 底部按钮切换监听
     */
    private void viewListener(){
        layoutmain_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays 0 for any checked id other than the two buttons, which falls back to the
                // first page.
                int index=0;
                switch (checkedId){
                    case R.id.layoutmain_3_one:
                        index = 0;
                        break;
                    case R.id.layoutmain_3_two:
                        index = 1;
                        break;
                }
                // The index is recorded before the pager moves, so fragmentIndex already names the
                // new page.
                setColor(index);
                layoutmain_vp.setCurrentItem(index);
            }
        });
    }
    private void setColor(int i){
        fragmentIndex=i;
        // For example, i=1 turns the first button grey and highlights the second.
        layoutmain_3_one.setTextColor(Color.parseColor(i == 0 ? "#1296db" : "#707070"));
        layoutmain_3_two.setTextColor(Color.parseColor(i == 1 ? "#1296db" : "#707070"));
    }
    /**
     * fragmentIndex changes only through the radio buttons, so the fragment receiving the result
     * is the last one chosen there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0x1010 with data is forwarded; other results stop here.
        if (requestCode == 0x1010 && data != null) {
            //把结果转给当前显示的fragment
            fraList.get(fragmentIndex).onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource id supplied to the base activity.
        return R.layout.layout_myactivity;
    }
}
