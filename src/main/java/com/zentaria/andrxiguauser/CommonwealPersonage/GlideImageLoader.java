/*
 * Loads each banner image through Glide at high priority with a cross-fade. A fixed drawable shows
 * in its place until the image arrives.
 */
package com.zentaria.andrxiguauser.CommonwealPersonage;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图加载: the banner's images through Glide, a placeholder until each one arrives.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path is cast to String, so the banner must be given string paths. Any other object
        // throws ClassCastException. Loading with the application context ties the request to the
        // app rather than to one screen.
        Glide.with(context.getApplicationContext())
                .load((String) path).priority(Priority.HIGH).crossFade().placeholder(R.drawable.img_personage_item).into(imageView);
    }
}
