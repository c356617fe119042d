package com.lantalio.ochatsdk.util.image;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * The chat SDK's dp and px sizes: the framework's conversions.
 */
public class QImBitmapHelper extends BitmapHelper {
}
