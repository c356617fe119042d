package com.lantalio.imsdk.core.util.graphics;

/**
 * The chat's picture helpers, which the chat SDK's ImageUtils holds (a picture's size without
 * decoding it, sample sizes).
 */
public class ImageUtils extends com.lantalio.qimsdk.base.utils.graphics.ImageUtils {
}
