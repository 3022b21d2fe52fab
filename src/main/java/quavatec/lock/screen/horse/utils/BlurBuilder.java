package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap: the copy is shrunk to at most "scale" pixels on its longer side, each
 * pixel averaged with the "radius" pixels around it across and down, then scaled back.
 */
public class BlurBuilder {

    private float scale = 200f;
    private int radius = 1;

    /**
     * The context is unused. Each call gives a fresh builder with scale 200 and radius 1.
     */
    public static BlurBuilder with(Context context) {
        return new BlurBuilder();
    }

    public BlurBuilder setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public BlurBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public Bitmap blur(Bitmap source) {
        if (source == null) {
            return null;
        }
        // The factor is never above 1, so small images are not enlarged. For example, 1000x500 at
        // scale 200 gives a factor of 0.2 and a 200x100 copy.
        float factor = Math.min(1f, scale / Math.max(source.getWidth(), source.getHeight()));
        // Each side is at least 1 px, so a very thin image still gives a non-empty pixel array.
        int w = Math.max(1, Math.round(source.getWidth() * factor));
        int h = Math.max(1, Math.round(source.getHeight() * factor));
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass runs along h rows of length w with step 1. The second runs along w
        // columns of length h with step w.
        pixels = boxBlur(boxBlur(pixels, h, w, w, 1), w, h, 1, w);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /** Averages along lines of the given length; pixel i of line l is at l * lineStep + i * step. */
    private int[] boxBlur(int[] in, int lines, int length, int lineStep, int step) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends, so with radius 1 the pixel at i = 0
                // averages two pixels. The radius must be 0 or more, or n stays 0.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = in[l * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                // Each channel is averaged on its own and stays within 0..255, so the shifted
                // channels never overlap. Alpha uses >>> so it is not sign-extended.
                out[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
