/*
 * Renders a text payload as a black-and-white QR code bitmap through ZXing, can overlay a logo at
 * its centre, and can push the result into an ImageView. The ImageView method delegates to the
 * Bitmap-with-logo method, which builds the plain code with createQRImageWithContent and then,
 * when a logo is given, composites it with addLogo. Each step returns null on failure, and the
 * steps above it pass that null on instead of drawing.
 */
package com.lantalio.pay.inner.outercomm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.outer.comm.protocol.QrCodeProducer;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 *
 */
public class QrCodeProducerImpl implements QrCodeProducer {

	@Override
	public boolean createQRImageWithLogo(String contents, int width, int height,
            Bitmap bitmap, ImageView imgView) {
		// Returns true only when a bitmap was produced and the view exists; otherwise the view is
		// left untouched.
		Bitmap bp = createQRImageWithLogo(contents, width, height, bitmap);
		if(bp != null && imgView != null) {
			imgView.setImageBitmap(bp);
			return true;
		}
		return false;
	}

	@Override
	public Bitmap createQRImageWithLogo(String contents, int width, int height,
			Bitmap logoImg) {
		Bitmap bp = createQRImageWithContent(contents, width, height);
		//添加logo图片
		if(logoImg != null) {
			bp = addLogo(bp, logoImg);
		}
		if(bp != null) {
			return bp;
		}
		return null;
	}

	@Override
	public Bitmap createQRImageWithContent(String contents, int width, int height) {
		//生成二维码
		try {
			// Null or empty contents yield null without any encoding attempt.
			if(contents == null || "".equals(contents)) {
                return null;
            }
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			/* 字符集设定*/
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			/* 容错率设定*/
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// With the highest error correction level set above, the code tolerates the centre
			// area that a logo later covers; margin 0 asks ZXing for no quiet-zone border around
			// the modules.
			hints.put(EncodeHintType.MARGIN, 0);
			// 生成二维码矩阵
			BitMatrix encode = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
			// Holds one ARGB int per pixel in row-major order, indexed y * width + x; for width
			// 300, pixel (5, 2) lands at index 605.
			int[] pixels = new int[width * height];
			// 开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
			// 下面两层for循环是将二维码按每行每列扫描成像素点的形式
			for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encode.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
			// ARGB_8888 matches the packed 0xAARRGGBB values written above.
			Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bp.setPixels(pixels, 0, width, 0, 0, width, height);
			return bp;
		} catch (WriterException e) {
			// Encoding failures are logged and fall through to the null return.
			ExceptionUtils.printLog(e);
		}
		return null;
	}

	/**
	 * 给二维码添加logo
	 */
	private Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
		Bitmap resultBitmap = null;
		if (qrBitmap == null) {
            return null;
        }
		if (logoBitmap == null) {
            return qrBitmap;
        }
		int qrBitmapWidth = qrBitmap.getWidth();
		int qrBitmapHeight = qrBitmap.getHeight();
		int logoBitmapWidth = logoBitmap.getWidth();
		int logoBitmapHeight = logoBitmap.getHeight();
		// A zero-size code yields null, while a zero-size logo just returns the undecorated code.
		if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
		if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
            return qrBitmap;
        }
		// Scales the logo so its drawn width is a quarter of the QR width: a 400-wide code and a
		// 200-wide logo give 400 / 4 / 200 = 0.5.
		float scaleFactor = qrBitmapWidth * 1.0f / 4 / logoBitmapWidth;
		resultBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight,
                Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(resultBitmap);
			canvas.drawBitmap(qrBitmap, 0, 0, null);
			// Scaling about the centre and then drawing the logo at the unscaled centred offset
			// keeps it centred: with the numbers above, the logo is placed at x 100–300 and
			// shrinks about x 200 to span 150–250.
			canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2,
                    qrBitmapHeight / 2);
			canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2,
                    (qrBitmapHeight - logoBitmapHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			resultBitmap = null;
			e.getStackTrace();
			ExceptionUtils.printLog(e);
		}
		return resultBitmap;
	}
}
