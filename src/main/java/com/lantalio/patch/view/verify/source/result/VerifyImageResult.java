/*
 * The parsed answer of the image call: both images sit under data as Base64 text, which
 * VerifyUtils.base642bitmap turns into bitmaps. When data is missing, VerifyRepository reports a
 * failure instead.
 */
package com.lantalio.patch.view.verify.source.result;

import java.io.Serializable;

/**
 * The captcha's images: the background with its gap and the piece that fills it, as Base64.
 */
public class VerifyImageResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private ImageData data;

    public ImageData getData() {
        return data;
    }

    public void setData(ImageData data) {
        this.data = data;
    }

    public static class ImageData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The background image, with the gap that the piece has to fill.
         */
        private String bottomBase64;
        /**
         * The piece the slider moves into the gap; either string may still be null even when data
         * is present.
         */
        private String shadeBase64;

        public String getBottomBase64() {
            return bottomBase64;
        }

        public void setBottomBase64(String bottomBase64) {
            this.bottomBase64 = bottomBase64;
        }

        public String getShadeBase64() {
            return shadeBase64;
        }

        public void setShadeBase64(String shadeBase64) {
            this.shadeBase64 = shadeBase64;
        }
    }
}
