package quavatec.lock.screen.horse.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/** Decodes the image file at a uri's path (null when there is none). */
public class UriBitmapLoader {

    public static Bitmap loadBitmap(Uri uri) {
        // BitmapFactory returns null when the file cannot be read or decoded.
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
