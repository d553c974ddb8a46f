/*
 * Draws QR codes for the pay screens. EncodeTask encodes a string with ZXing on a background
 * thread, turns the bit matrix into a black-and-white ARGB bitmap, and sets it on the ImageView
 * back on the main thread. The view is held weakly, so a running task does not keep a closed
 * screen alive. An encoding failure is logged, and the view is left as it was.
 */
package com.calvilio.pay.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.elreza.ko.log.Logger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code drawing for the TV pay screens.
 */
public class QRCodeUtil {

    private static final Logger LOG = Logger.getLogger(QRCodeUtil.class);

    /**
     * Requested width and height of the code in pixels.
     */
    private static final int QR_SIZE = 400;

    /**
     * Encodes the text given to execute as a QR bitmap off the main thread and sets it on the view.
     */
    public static class EncodeTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<ImageView> mImageView;

        public EncodeTask(ImageView pImageView) {
            mImageView = new WeakReference<>(pImageView);
        }

        @Override
        protected Bitmap doInBackground(String... pTexts) {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A quiet zone of one module instead of the default, so the code fills more of the
            // square.
            hints.put(EncodeHintType.MARGIN, 1);
            try {
                // Only the first string given to execute is encoded.
                BitMatrix matrix = new QRCodeWriter().encode(pTexts[0], BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
                // The matrix's own size is read back rather than taking QR_SIZE for granted.
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Row-major layout: with width 400, the point x=3, y=2 goes to index 2 *
                        // 400 + 3 = 803.
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            } catch (WriterException e) {
                LOG.e("QR encode failed: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap pBitmap) {
            ImageView view = mImageView.get();
            // The bitmap is null after an encoding failure, and the view is null once it has been
            // collected; either way nothing is set.
            if (view != null && pBitmap != null) {
                view.setImageBitmap(pBitmap);
            }
        }
    }
}
