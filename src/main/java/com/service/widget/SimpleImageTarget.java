/*
 * A Glide ImageViewTarget that sets CENTER_CROP on the image view before showing each loaded
 * drawable.
 */
package com.service.widget;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;

public class SimpleImageTarget extends ImageViewTarget<GlideDrawable> {
    public SimpleImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        getView().setImageDrawable(resource);
    }

    /**
     * This override bypasses setResource and ignores glideAnimation, so the drawable is set
     * directly with no transition.
     */
    @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        getView().setImageDrawable(resource);
    }
}
