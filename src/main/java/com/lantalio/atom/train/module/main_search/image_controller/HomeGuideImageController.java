/*
 * Fetches remote entry images described by the server config and swaps each IconImageView from its
 * glyph or local image to the fetched picture. control stores the config list and the views and
 * calls load; without config every view shows its glyph, otherwise each config item starts a
 * Fresco load on the view at its position with this object as listener. When any image finishes,
 * onFinalImageSet calls invalidate, which switches every view to image mode.
 */
package com.lantalio.atom.train.module.main_search.image_controller;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.hy.res.utils.QLog;

import java.util.List;

public class HomeGuideImageController extends BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> implements ImageController{

    private List<ImageInfo> mImageInfo;
    private IconImageView[] mIconImageViews;

	@Override
	public void control(IconImageView... iconImageViews) {
		mImageInfo = restoreImageInfo();
		mIconImageViews = iconImageViews;
		// Must run after both fields are set, since load reads them.
		load();
	}

	@Override
	@Nullable
	public List<ImageInfo> restoreImageInfo() {
        String json = ServerConfigManager.getInstance().getServerConfig("json.home.guideBar");
        if (!TextUtils.isEmpty(json)) {
            return ConvertUtil.strToList(json, ImageInfo.class);
        } else {
            // A null result makes load fall back to showing every glyph.
            return null;
        }
	}

	@Override
	public void load() {
		if(ArrayUtil.isEmpty(mImageInfo)){
			showAllIcon();
		} else {
			loadInner();
		}
		if(!ArrayUtil.isEmpty(mIconImageViews)){
			for(IconImageView itemView : mIconImageViews){
				// Done after the remote loads start, so views with a local image show it until a
				// fetched one arrives.
				if(itemView.hasLocalImage()){
					itemView.showLocalImage();
				}
			}
		}
	}

	private void showAllIcon() {
		if(!ArrayUtil.isEmpty(mIconImageViews)){
			for(IconImageView itemView : mIconImageViews){
				if(itemView != null) {
                    itemView.showIcon();
                }
			}
		}
	}

	private void loadInner() {
        for (ImageInfo imageInfo : mImageInfo) {
            int position = imageInfo.position;
            // Positions outside the view array are skipped; with four views, -1 or 4 are ignored.
            if (position < mIconImageViews.length && position >= 0) {
                IconImageView iconImageView = mIconImageViews[position];
                iconImageView.load(this, imageInfo.url);
            }
        }
	}
	
	@Override
	public void invalidate() {
		if(!ArrayUtil.isEmpty(mIconImageViews)){
			for(IconImageView itemView : mIconImageViews){
				if(itemView != null) {
                    // Switches every view, not only the one whose image just finished.
                    itemView.showImage();
                }
			}
		}
	}

	@Override
	public void onFinalImageSet(String id, @javax.annotation.Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @javax.annotation.Nullable Animatable animatable) {
		invalidate();
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
		QLog.e(id);
	}
}
