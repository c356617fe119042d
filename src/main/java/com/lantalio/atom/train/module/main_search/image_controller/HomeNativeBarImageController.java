/*
 * Runs the parent's loading flow but reads the image list from the "json.home.newTabBar" config
 * key, passing it to the converter without an empty check.
 */
package com.lantalio.atom.train.module.main_search.image_controller;

import android.support.annotation.Nullable;

import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.utils.ConvertUtil;

import java.util.List;

public class HomeNativeBarImageController extends HomeGuideImageController{

	@Override
	@Nullable
	public List<ImageInfo> restoreImageInfo() {
		return ConvertUtil.strToList(ServerConfigManager.getInstance().getServerConfig("json.home.newTabBar"), ImageInfo.class);
	}
}
