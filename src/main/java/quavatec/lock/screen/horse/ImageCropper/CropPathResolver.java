package quavatec.lock.screen.horse.ImageCropper;

import android.content.Context;

import quavatec.lock.screen.horse.utils.FilePathResolver;

/** The path of a cropped image as it is stored in preferences; the same job as FilePathResolver. */
public final class CropPathResolver {

    private CropPathResolver() {
    }

    public static String resolveUri(Context context, String path) {
        return FilePathResolver.resolve(context, path);
    }
}
