package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns the path of a cropped image into the value the screens store in preferences: a file uri,
 * which Uri.parse(...).getPath() turns back into the path when the image is loaded later.
 */
public class FilePathResolver {

    public static String resolve(Context context, String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
