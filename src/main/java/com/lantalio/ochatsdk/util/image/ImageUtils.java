/*
 * Static helpers that load images into Fresco drawee views, either from a URL with a placeholder
 * drawable or downsampled to a requested size. renderImage picks an avatar source for a jid in a
 * fixed order: the LocalStore pic first, then the member's img from the group map, then the
 * default head-portrait drawable. Both of its URL cases go through imageLoadByUrlWithPlaceHolder,
 * so an empty URL from either source also ends on the placeholder.
 */
package com.lantalio.ochatsdk.util.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;
import com.lantalio.ochatsdk.util.image.zoom.ZoomableView;

import java.util.Map;

public class ImageUtils {
    public static void imageLoadByUrlWithPlaceHolder(String url, QImSimpleDraweeView imageView, int placeHolder){
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder as
        // a local resource and never reaches Uri.parse.
        if(TextUtils.isEmpty(url)){
            imageView.setLocalImageResource(placeHolder);
        }else {
            imageView.setImageURI(Uri.parse(url));
            // The placeholder goes on the view's hierarchy, so it shows while the URI is still
            // loading.
            imageView.getHierarchy().setPlaceholderImage(placeHolder);
        }
    }

    public static void imageLoadByUrlWithPlaceHolderZoom(String url, ZoomableView imageView, int placeHolder){
        imageView.setImageURI(Uri.parse(url));
        imageView.getHierarchy().setPlaceholderImage(placeHolder);
    }

    public static void imageLoadBubble(String url, BubbleImageView imageView, int placeHolder){
        imageView.setImageURI(Uri.parse(url));
    }

    /**
     * 加载图片限制大小，防止过分耗内存
     * @param context
     * @param url
     * @param imageView
     * @param width
     * @param height
     */
    public static void imageLoadByUrlWithResize(Context context, String url, QImSimpleDraweeView imageView, int width, int height){
        // ResizeOptions makes Fresco decode the image downsampled toward width by height rather
        // than at full size, so a large photo shown at 200 by 200 costs memory only near that
        // size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(width, height)).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        // Setting the controller replaces whatever controller the view held before, so this
        // request is what the view displays.
        imageView.setController(controller);
    }

    /**
     * @param imageView
     * @param qimJid
     * @param groupChatMemberAds
     */
    public static void renderImage(QImSimpleDraweeView imageView, String qimJid, Map<String, QImGetSessionInfoResult.QImSessionMember> groupChatMemberAds) {
        // A stored pic for the jid wins even when the group map also has an entry for it.
        String pic = LocalStore.getPic(qimJid);
        if (pic==null) {
            // With no stored pic and a null map, the view shows the default head portrait.
            if (null != groupChatMemberAds) {
                // The map is keyed by jid, and a jid missing from it gets the default drawable
                // directly. A present member whose img is empty still ends on the default through
                // the empty check in imageLoadByUrlWithPlaceHolder.
                if (groupChatMemberAds.get(qimJid) != null) {
                    ImageUtils.imageLoadByUrlWithPlaceHolder(groupChatMemberAds.get(qimJid).img, imageView, R.drawable.pub_imsdk_default_headportraits);
                } else {
                    imageView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
                }
            } else {
                imageView.setLocalImageResource(R.drawable.pub_imsdk_default_headportraits);
            }
        } else {
            ImageUtils.imageLoadByUrlWithPlaceHolder(pic, imageView, R.drawable.pub_imsdk_default_headportraits);
        }
    }

}
