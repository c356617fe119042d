package com.lantalio.pay.outer.comm.protocol;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Makes QR codes (with a logo in the middle if one is given) for pages that show a pay code.
 */
public interface QrCodeProducer {

    boolean createQRImageWithLogo(String contents, int width, int height, Bitmap logo, ImageView imageView);

    Bitmap createQRImageWithLogo(String contents, int width, int height, Bitmap logo);

    Bitmap createQRImageWithContent(String contents, int width, int height);
}
