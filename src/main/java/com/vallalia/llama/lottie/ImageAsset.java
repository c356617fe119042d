package com.vallalia.llama.lottie;

/**
 * An image that an animation shows, for which an ImageAssetDelegate gives the bitmap.
 */
public class ImageAsset {
}
