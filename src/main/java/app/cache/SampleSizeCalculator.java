/*
 * Computes how far to shrink a source image toward a target size, either as a power-of-two sample
 * size or as a real scale factor. FILL and FIT pick opposite extremes.
 */
package app.cache;

public final class SampleSizeCalculator {
    public static final SampleSizeCalculator INSTANCE = new SampleSizeCalculator();

    private SampleSizeCalculator() {
    }

    public static final int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, y2.g_2 scale) {
        // Each integer ratio is floored, then rounded down to a power of two. A zero destination
        // dimension throws ArithmeticException, and a source smaller than the target gives 0.
        int widthSample = Integer.highestOneBit(srcWidth / dstWidth);
        int heightSample = Integer.highestOneBit(srcHeight / dstHeight);
        int sampleSize;
        switch (scale) {
            case FILL: {
                // Example: 4000x3000 into 1000x1000 gives 4 and 2; FILL keeps 2 and FIT takes 4.
                sampleSize = Math.min(widthSample, heightSample);
                break;
            }
            case FIT: {
                sampleSize = Math.max(widthSample, heightSample);
                break;
            }
            default: {
                throw new r4.p_2();
            }
        }
        return K4.j_2.e(sampleSize, 1);
    }

    public static final double calculateScaleDouble(double srcWidth, double srcHeight, double dstWidth, double dstHeight, y2.g_2 scale) {
        double widthScale = dstWidth / srcWidth;
        double heightScale = dstHeight / srcHeight;
        switch (scale) {
            case FILL: {
                // Example: 200x100 into 100x100 gives 0.5 and 1.0; FILL returns 1.0 and FIT
                // returns 0.5.
                return Math.max(widthScale, heightScale);
            }
            case FIT: {
                return Math.min(widthScale, heightScale);
            }
            default: {
                throw new r4.p_2();
            }
        }
    }

    public static final double calculateScaleInt(int srcWidth, int srcHeight, int dstWidth, int dstHeight, y2.g_2 scale) {
        // Casting first avoids integer division, which would turn 100/200 into zero.
        double widthScale = (double) dstWidth / srcWidth;
        double heightScale = (double) dstHeight / srcHeight;
        switch (scale) {
            case FILL: {
                return Math.max(widthScale, heightScale);
            }
            case FIT: {
                return Math.min(widthScale, heightScale);
            }
            default: {
                throw new r4.p_2();
            }
        }
    }
}
