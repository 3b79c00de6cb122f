/*
 * Full-screen image pager opened from the chat. It reads a JSON photo list and a start index from
 * the intent and feeds them to PhotoPagerAdapter. It also exposes its ErrorView and ViewPager so
 * the adapter can show loading state for the current page.
 */
package com.service.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalvovo.core.widget.errorview.ErrorView;
import com.s360.servicelibiary.R;
import com.service.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseActivity extends TranslucentStatusActivity implements View.OnClickListener {

    public ErrorView errorView;

    private List<Photo> photos = new ArrayList<>();

    public ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        findViewById(R.id.back).setOnClickListener(this);
        errorView = (ErrorView) findViewById(R.id.errorView);


        // Any failure while parsing or copying the list shows a toast and closes the screen before
        // the pager is built.
        try {
            List<Photo> photos = JSON.parseArray(getIntent().getStringExtra("list"), Photo.class);
            this.photos.clear();
            this.photos.addAll(photos);
        } catch (Exception e) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Without an index extra the pager opens on the last photo; for three photos that is page
        // 2.
        int index = getIntent().getIntExtra("index", this.photos.size() - 1);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new PhotoPagerAdapter(this, photos));
        viewpager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
