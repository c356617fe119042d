/*
 * Hooks to load an image URL into an ImageView and to display a bitmap already decoded for a URL.
 */
package ctrip.android.pay.base.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderCallback {
    void loadImage(ImageView imageView, String url);

    void displayImage(ImageView imageView, String url, Bitmap bitmap);
}
