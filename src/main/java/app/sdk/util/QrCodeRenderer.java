/*
 * Encodes the text with ZXing into a BitMatrix, copies each cell into a black-or-white ARGB pixel
 * array, and optionally paints the logo centred on top. Null text, a non-positive size or any
 * encoding error gives null.
 */
package app.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code of the text, with the logo (if any) in its middle at logoSize pixels.
 */
public class QrCodeRenderer {

    public static Bitmap render(String text, Bitmap logo, int width, int height, int logoSize) {
        if (text == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the code readable with roughly 30% of its modules lost, which leaves
            // room for the logo drawn over the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // MARGIN is the quiet zone around the symbol, counted in modules; 1 keeps the white
            // border thin.
            hints.put(EncodeHintType.MARGIN, 1);
            // The writer scales the symbol up to the requested size, so the matrix is at least
            // width by height and every get(x, y) below is in range.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The index is row-major. With width 300, pixel x=5, y=2 goes to slot 2*300+5
                    // = 605.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null && logoSize > 0) {
                // Centring example: width 300 and logoSize 60 give left (300-60)/2 = 120, so the
                // logo covers x 120 to 180. The null source rect scales the whole logo into that
                // square.
                int left = (width - logoSize) / 2;
                int top = (height - logoSize) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
