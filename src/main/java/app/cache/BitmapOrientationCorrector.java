/*
 * Reads orientation values from image metadata and redraws a bitmap to match them. readMetadata
 * uses the policy and MIME type to decide whether to parse metadata at all. applyOrientation takes
 * the resulting ImageOrientation and returns the input unchanged when there is neither a flip nor
 * a rotation.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import okio.BufferedSource;

public final class BitmapOrientationCorrector {
    public static final BitmapOrientationCorrector INSTANCE = new BitmapOrientationCorrector();
    private static final Paint paint = new Paint(3);

    private BitmapOrientationCorrector() {
    }

    public final ImageOrientation readMetadata(String mimeType, BufferedSource source, OrientationPolicy policy) {
        if (ExifUtils.shouldRespectOrientation(policy, mimeType)) {
            // Reading a peeked stream reads ahead without consuming source, so the caller can
            // still decode the same bytes afterwards.
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(new EofAwareInputStream(source.peek().inputStream()));
            return new ImageOrientation(exif.s(), exif.l());
        } else {
            return ImageOrientation.DEFAULT;
        }
    }

    public final Bitmap applyOrientation(Bitmap bitmap, ImageOrientation orientation) {
        if (!orientation.isFlipped() && !ExifUtils.isRotated(orientation)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float centerX = bitmap.getWidth() / 2.0F;
        float centerY = bitmap.getHeight() / 2.0F;
        if (orientation.isFlipped()) {
            matrix.postScale(-1.0F, 1.0F, centerX, centerY);
        }
        if (ExifUtils.isRotated(orientation)) {
            matrix.postRotate(orientation.getRotation(), centerX, centerY);
        }
        RectF bounds = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        // Example: a 100x50 bitmap turned 90 degrees about (50,25) maps to bounds 25..75 by
        // -25..75. The translate below then shifts by (-25, 25) to put the image at the origin,
        // and the new bitmap is 50x100.
        matrix.mapRect(bounds);
        float left = bounds.left;
        if (left != 0.0F || bounds.top != 0.0F) {
            matrix.postTranslate(-left, -bounds.top);
        }
        Bitmap result;
        if (ExifUtils.isTransposed(orientation)) {
            result = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), B2.a_2.c(bitmap));
        } else {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), B2.a_2.c(bitmap));
        }
        new Canvas(result).drawBitmap(bitmap, matrix, paint);
        // The input is recycled, so callers may use only the returned bitmap from here on.
        bitmap.recycle();
        return result;
    }
}
