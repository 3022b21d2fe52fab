package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import quavatec.lock.screen.horse.R;

/** The lock background, and photos cut to a mask's shape (with a frame drawn over them). */
public class BitmapHelper {

    private final Context context;

    public BitmapHelper(Context context) {
        this.context = context;
    }

    /** R.drawable.bg, blurred as chosen on the slide lock screen ("prf_set_frame_blur_radius"). */
    public Bitmap getBackgroundBitmap() {
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
        // A radius of 0 or less, including the default, returns the decoded resource unblurred.
        int radius = PrefUtils.getInt(context, "prf_set_frame_blur_radius", 0);
        if (radius > 0) {
            // A scale of 200 shrinks the longer side to at most 200 px before blurring.
            return BlurBuilder.with(context).setScale(200.0F).setRadius(radius).blur(background);
        }
        return background;
    }

    /** The photo scaled to the mask's size, kept only where the mask is opaque. */
    public static Bitmap maskBitmap(Bitmap photo, Bitmap mask) {
        // A missing photo or mask gives null, and maskWithFrame passes that on.
        if (photo == null || mask == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The photo is stretched to the mask's exact size, so its aspect ratio is not kept.
        canvas.drawBitmap(Bitmap.createScaledBitmap(photo, mask.getWidth(), mask.getHeight(), true), 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo only where the mask has alpha, so transparent mask areas become
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /** The masked photo with the frame, scaled to the mask's size, drawn over it. */
    public static Bitmap maskWithFrame(Bitmap photo, Bitmap mask, Bitmap frame) {
        Bitmap result = maskBitmap(photo, mask);
        // Without a frame, the masked photo is returned alone.
        if (result != null && frame != null) {
            new Canvas(result).drawBitmap(
                    Bitmap.createScaledBitmap(frame, result.getWidth(), result.getHeight(), true), 0, 0, null);
        }
        return result;
    }
}
