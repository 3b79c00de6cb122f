/*
 * Builds the emoji pages of a ViewPager, one page per inner list. Each page inflates
 * item_face_page and fills its first 20 children with the text of the matching EmojiFace, tagging
 * each view with its face and giving all of them one shared click listener. The page's last child
 * gets the list's last entry as its tag and the same listener.
 */
package com.service.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s360.servicelibiary.R;
import com.service.bean.EmojiFace;

import java.util.ArrayList;
import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

    private View.OnClickListener itemClick;
    private LayoutInflater inflater;

    private List<ArrayList<EmojiFace>> list;

    public FacePagerAdapter(List<ArrayList<EmojiFace>> list, LayoutInflater inflater, View.OnClickListener click) {
        this.list = list;
        this.inflater = inflater;
        this.itemClick = click;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //item_face_page
        ViewGroup p = (ViewGroup) inflater.inflate(R.layout.item_face_page, container, false);

        // The page layout must start with at least 20 TextView children and each page list must
        // hold at least 20 faces; otherwise this loop throws.
        int count = 20;

        List<EmojiFace> faces = list.get(position);

        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) p.getChildAt(i);
            tv.setText(faces.get(i).txt);
            tv.setTag(faces.get(i));
            tv.setOnClickListener(itemClick);

        }

        //set up delete icon
        View delete = p.getChildAt(p.getChildCount() - 1);
        delete.setTag(faces.get(faces.size() - 1));
        delete.setOnClickListener(itemClick);

        // instantiateItem must add the view itself; destroyItem removes it again and
        // isViewFromObject matches on the returned view.
        container.addView(p);
        return p;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
