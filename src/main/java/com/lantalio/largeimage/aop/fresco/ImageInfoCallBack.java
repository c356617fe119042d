/*
 * Callback that receives a view, its image's URI and the decoded image info when the image counts
 * as oversized.
 */
package com.lantalio.largeimage.aop.fresco;

import android.view.View;

import com.facebook.imagepipeline.image.ImageInfo;

public interface ImageInfoCallBack {
    void onLargeImageInfo(View view, String url,ImageInfo imageInfo);
}
