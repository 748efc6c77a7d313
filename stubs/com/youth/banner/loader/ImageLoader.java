/*
 * Stand-in for the banner library's image loader (the served 2.x lacks it): the app's subclass
 * puts the image at a path into the banner's image view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
