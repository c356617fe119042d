package com.lantalio.react.bridge.loader;

import com.lantalio.react.devsupport.HybridIdConfigure;

/**
 * Replaces the default addresses that the bundle loaders fetch a hybrid id's bundles from.
 */
public interface IBundleUrlMapper {

    String mapReleaseBizBundleUrl(HybridIdConfigure hybridIdConfigure);

    String mapDevBundleUrl(HybridIdConfigure hybridIdConfigure);
}
