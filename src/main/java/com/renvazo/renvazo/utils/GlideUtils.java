package com.renvazo.renvazo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    /** Loads the image at url into imageView. */
    public static void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Plays the animated GIF at url (also file:///android_asset/...) in imageView. */
    public static void loadGif(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
}
