/*
 * LRU cache of bitmaps for Volley's ImageLoader, keyed by the loader's cache key and measured in
 * kilobytes, so the size limit and each entry's size use the same unit.
 */
package quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    public static int defaultCacheSize() {
        // One eighth of the heap limit in KB. For example, a 256 MB limit gives 262144 KB / 8 =
        // 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Uses integer division. A 100×100 ARGB_8888 bitmap has 400 row bytes, so 400 × 100 / 1024
        // = 39 KB, and a bitmap under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
