/*
 * Pager adapter that inflates one PhotoView per photo and loads its thumbnail path with Glide.
 * Only the page that is current when created toggles the host activity's ErrorView between loading
 * and hidden. Neighbouring pages that load in the background therefore do not affect it.
 */
package com.service.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.s360.servicelibiary.R;
import com.service.bean.Photo;
import com.service.widget.PhotoView;

import java.util.ArrayList;
import java.util.List;

class PhotoPagerAdapter extends PagerAdapter {

    private PhotoBrowseActivity activity;
    /**
     * Holds its own copy of the list passed in, so later changes to the caller's list do not
     * change the page count.
     */
    private List<Photo> photos = new ArrayList<>();
    private LayoutInflater inflater;

    public PhotoPagerAdapter(PhotoBrowseActivity activity, List<Photo> photos) {
        this.photos.addAll(photos);
        inflater = activity.getLayoutInflater();
        this.activity = activity;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Rotation is turned off and the view enabled before loading, and a load failure disables
        // it again through disenable.
        final PhotoView view = (PhotoView) inflater.inflate(R.layout.item_photo_view, container, false);
        view.disableRotate();
        view.enable();


        final Photo photo = photos.get(position);
        //是否当前需要展示的字段
        final boolean isCurrent = position == activity.viewpager.getCurrentItem();


        // Both callbacks return false, so Glide still applies the result or error to the view
        // itself. The callbacks only adjust the view's enabled state and clear the indicator.
        RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                view.disenable();
                if (isCurrent)
                    activity.errorView.hideAll();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                view.enable();
                if (isCurrent)
                    activity.errorView.hideAll();
                return false;
            }
        };

        // isCurrent is captured once at creation, so a page created off-screen never clears the
        // indicator, even after it becomes current.
        if (isCurrent) {
            activity.errorView.setLoading();
        }
        Glide.with(activity).load(photo.thumbPath).listener(listener).into(view);

        container.addView(view);
        return view;
    }


    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the inflated view itself as the
        // page key.
        return view == object;
    }

}
