/*
 * Writes a Bitmap to a file in the given format and quality, and renders QR codes with ZXing into
 * a black-on-white ARGB_8888 Bitmap. Both methods return quietly on null or bad input and log
 * errors instead of throwing.
 */
package com.valletia.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 位图工具：保存到文件、生成二维码
 */
public class BitmapUtil {

    /**
     * 把位图压缩保存到 path（自动建目录），失败只记日志
     */
    public static void saveImage(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        // Missing parent folders are created first; the mkdirs result is not checked, so a failure
        // shows up as the exception from opening the stream.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "saveImage " + path, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 生成黑白二维码，内容为空或编码失败时为 null
     */
    public static Bitmap createQRCoderBitmap(String content, int width, int height) {
        // Empty content or a non-positive size returns null before any encoding.
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // UTF-8 so non-ASCII text encodes, and a one-module margin around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major pixel array: with width 200, module (x=5, y=2) goes to index 2*200+5 =
            // 405.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the rows are packed without gaps.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "createQRCoderBitmap", e);
            return null;
        }
    }
}
