package com.lantalio.qimsdk.views.image;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * The IM views' dp and px sizes: the framework's conversions.
 */
public class QImBitmapHelper extends BitmapHelper {
}
