/*
 * Answers three yes/no questions: whether a rotation is positive, whether it is a quarter turn,
 * and whether a policy and MIME type call for reading metadata.
 */
package app.cache;

import java.util.Set;

import s4.W_2;

public abstract class ExifUtils {
    private static final Set supportedMimeTypes = W_2.g(new String[]{"image/jpeg", "image/webp", "image/heic", "image/heif"});

    public static final boolean isRotated(ImageOrientation orientation) {
        // Only strictly positive values count, so 0 and negative rotations both read as unrotated.
        return orientation.getRotation() > 0;
    }

    public static final boolean isTransposed(ImageOrientation orientation) {
        return orientation.getRotation() == 90 || orientation.getRotation() == 270;
    }

    public static final boolean shouldRespectOrientation(OrientationPolicy policy, String mimeType) {
        switch (policy) {
            case RESPECT_PERFORMANCE: {
                // A null MIME type is rejected here; only the four listed types pass.
                return mimeType != null && supportedMimeTypes.contains(mimeType);
            }
            case RESPECT_ALL: {
                return true;
            }
            case IGNORE: {
                return false;
            }
            default: {
                throw new r4.p_2();
            }
        }
    }
}
