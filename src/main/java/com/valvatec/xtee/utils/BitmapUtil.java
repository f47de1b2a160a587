/*
 * Shrinks a photo file for upload: decodeSampledBitmap downsamples it toward 480x800,
 * compressToSize re-encodes it as JPEG until it fits about 100 KB, and toBase64DataUri turns the
 * result into a JPEG data URI.
 */
package com.valvatec.xtee.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static String toBase64DataUri(String filePath) throws Exception {
        Bitmap bitmap = decodeSampledBitmap(filePath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Re-encodes at quality 100, so the URI can exceed the 100 KB target; Base64.DEFAULT also
        // inserts line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] byteArray = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return "data:image/jpeg;base64," + Base64.encodeToString(byteArray,
                Base64.DEFAULT);
    }

    public static Bitmap compressToSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int maxSize = 100;
        // Steps quality down by 10 while the whole-KB size exceeds 100, at most ten times; quality
        // 0 ends the loop whatever the size. Pixel dimensions never change.
        while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

    }

    public static Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int inSampleSize = 1;
        int maxWidth = 480;
        int maxHeight = 800;
        // Example: 1920x1080 gives 1920/480 = 4; 1080x1920 gives 2.4, truncated to 2; a square
        // image matches neither branch and keeps 1.
        if (w > h && w > maxWidth) {
            inSampleSize = (int) (opts.outWidth / (float) maxWidth);
        } else if (w < h && h > maxHeight) {
            inSampleSize = (int) (opts.outHeight / (float) maxHeight);
        }

        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        opts.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        return bitmap == null ? null : compressToSize(bitmap);
    }
}
