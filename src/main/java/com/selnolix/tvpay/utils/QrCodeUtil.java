/*
 * Renders a string as a square black-and-white QR code bitmap of side w, using ZXing's
 * QRCodeWriter. The bit matrix is copied into an ARGB pixel array, the first dark module found
 * marks where the code begins, and the white border around that point is trimmed to 32 pixels on
 * each side when it is wider. On an encoding error the result is null.
 */
package com.selnolix.tvpay.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {

	public static int margin = 50;

	public static Bitmap createQrCode(String url, int w) {
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 is set so that non-ASCII text encodes the same way on every device.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, w, w, hints);
			// Row-major layout: the pixel at (x, y) is at index y * w + x.
			int[] pixels = new int[w * w];
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < w; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}

				}
			}
			boolean flag = false;

			int x1 = 0;
			int y1 = 0;
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < w; x++) {
					if (bitMatrix.get(x, y)) {
						// Records the first dark module in row-major scan order, which is the
						// top-left corner of the top-left finder pattern.
						if (!flag) {
							flag = true;
							y1 = y;
							x1 = x;
						}
						pixels[y * w + x] = 0xff000000;
					}

				}
			}
			// RGB_565 has no alpha channel, which is enough for pure black and white and uses half
			// the memory of ARGB_8888.
			Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, w);
			// For example, with w=400 and the first dark module at (60, 60), tmpx is 28 and the
			// crop is 344×344 from (28, 28), leaving a 32-pixel margin.
			if (x1 > 32) { // 剪切去除二维码周围留白
				int tmpx = x1 - 32;
				int tmpy = y1 - 32;
				if (tmpx >= 0 && tmpy >= 0) {
					bitmap = Bitmap.createBitmap(bitmap, tmpx, tmpy, w - tmpx
							* 2, w - tmpy * 2);
				}
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
