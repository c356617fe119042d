/*
 * Attaches a listener to a Fresco drawee controller. Once the final image is set, the listener
 * compares the decoded image size with the hosting view and the screen. When the image is at least
 * 200 px on one side and is larger than the view by a configurable ratio or larger than the
 * screen, it reads the controller's cache key through reflection. It then hands the view, the URI
 * and the image info to the callback registered on ImageLoader. The view must be laid out by then,
 * because a zero width or height skips the check.
 */
package com.lantalio.largeimage.aop.fresco;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.tools.RoundedScreenUtil;

import java.lang.reflect.Field;

public class FrescoHook {

    /**
     * Only registers the listener; nothing is measured until the controller later reports a final
     * image. The captured view is read at that later time, not now.
     */
    public static void process(final View view, final DraweeController draweeController) {

        BaseControllerListener listener = new BaseControllerListener() {


            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

                checkLargeImage(id,(ImageInfo) imageInfo,animatable);
            }

            public void checkLargeImage(String id, ImageInfo imageInfo,
                                                     Animatable animatable) {

                // The check ends with no report for a small image (both sides under 200), a view
                // that is not laid out (width or height 0), or when no callback is registered.
                if (imageInfo != null
                        && (imageInfo.getWidth() >= 200
                        || imageInfo.getHeight() >= 200)
                        && view != null && view.getWidth() != 0
                        && view.getHeight() != 0
                        && ImageLoader.getInstance(QApplication.getContext()).getImageInfoCallBack() != null) {

                    // The default ratio of 1.8 is kept when the stored value is empty or fails to
                    // parse, because the assignment is skipped on exception. Example: a view of
                    // 300×200 and an image of 600×300 give 300×1.8 = 540 < 600, so the image
                    // counts as large.
                    double rate = 1.8;
                    try {
                        String result = DataPipStorage.getInstance().getDataByID("imgWHRatio");
                        if(!TextUtils.isEmpty(result)) {
                            rate = Double.parseDouble(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any one of four conditions is enough: width or height beyond the view size
                    // times the rate, or beyond the screen height or width. The reflective read
                    // below also needs the pipeline controller type.
                    if ((view.getWidth() * rate < imageInfo.getWidth()
                            || view.getHeight() * rate < imageInfo
                            .getHeight()
                            || RoundedScreenUtil.getScreenHeight(QApplication.getContext()) < imageInfo
                            .getHeight()
                            || RoundedScreenUtil.getScreenWidth(QApplication.getContext()) < imageInfo
                            .getWidth()) &&
                            draweeController instanceof PipelineDraweeController){

                        PipelineDraweeController pipelineDraweeController = (PipelineDraweeController) draweeController;

                        Field cacheKeyField = null;
                        try {

                            // getDeclaredField looks only at the exact runtime class, so a
                            // subclass that does not declare its own mCacheKey throws
                            // NoSuchFieldException. That exception is caught and no report is
                            // made.
                            cacheKeyField = pipelineDraweeController
                                    .getClass()
                                    .getDeclaredField("mCacheKey");

                            cacheKeyField.setAccessible(true);

                            // A null cache key raises NullPointerException here, which the generic
                            // handler catches, so every failure in this block only prints a stack
                            // trace.
                            String url = ((CacheKey) cacheKeyField
                                    .get(pipelineDraweeController)).getUriString();


                            ImageLoader.getInstance(QApplication.getContext())
                                    .getImageInfoCallBack()
                                    .onLargeImageInfo(view,url, imageInfo);

                        } catch (NoSuchFieldException e) {

                            e.printStackTrace();
                        } catch (IllegalAccessException e) {

                            e.printStackTrace();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                }
            }
        };

        // The listener is added on the controller class that holds it; DraweeController lacks it.
        if(draweeController instanceof AbstractDraweeController){
            ((AbstractDraweeController) draweeController).addControllerListener(listener);
        }
    }
}
