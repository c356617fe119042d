package com.vallalia.llama.lottie;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Delegate to provide a custom bitmap for a given image asset.
 */
public interface ImageAssetDelegate {
  /**
   * May return null, as annotated, so callers must handle a missing bitmap.
   */
  @Nullable Bitmap fetchBitmap(ImageAsset asset);
}
