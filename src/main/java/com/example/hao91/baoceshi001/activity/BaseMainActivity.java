package com.example.hao91.baoceshi001.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.modulebeautifulmood.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A main screen of pages: subclasses give the layout (holding the ViewPager layoutmain_vp), fill
 * fraList in init and call setView.
 */
public abstract class BaseMainActivity extends FragmentActivity {

    protected List<Fragment> fraList = new ArrayList<>();

    protected ViewPager layoutmain_vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        layoutmain_vp = findViewById(R.id.layoutmain_vp);
        init(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected void init(Bundle savedInstanceState) {
    }

    /**
     * Shows fraList in the pager; FragmentPagerAdapter tells each page through setUserVisibleHint
     * when it becomes the shown one.
     */
    protected void setView() {
        layoutmain_vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fraList.get(position);
            }

            @Override
            public int getCount() {
                return fraList.size();
            }
        });
    }
}
