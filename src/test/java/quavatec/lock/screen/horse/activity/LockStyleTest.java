/*
 * Drives the frame lock style end to end under Robolectric. openFrameLock goes from
 * LockerStyleActivity to SlideLockWithFrameSetActivity. pickAndCrop answers that screen's gallery
 * pick with a file and opens the CropImageActivity it starts, and feedCropResult then hands the
 * crop screen's result back. Both tests call these helpers in that order. One test checks the
 * crop, the frame choice, the blur and Done against stored preferences and toasts; the other feeds
 * a file that is not an image and expects result 204 and an error toast.
 */
package quavatec.lock.screen.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.horse.ImageCropper.CropImageActivity;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.PrefUtils;

/** The lock style, the framed gallery photo cropped by the app's crop screen, frames, blur, Done. */
@RunWith(RobolectricTestRunner.class)
public class LockStyleTest {

    /**
     * The Robolectric application is the context for PrefUtils and supplies the cache directory
     * that holds the written images.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void framedPhotoIsCroppedFramedBlurredAndSet() throws Exception {
        SlideLockWithFrameSetActivity slide = openFrameLock();
        RecyclerView frames = (RecyclerView) slide.findViewById(R.id.theme_recyclerview);
        // Child 1 is the second frame in the list, and tapping it before any photo is set must
        // only raise this toast.
        frames.getChildAt(1).findViewById(R.id.mask_thumbnail).performClick();
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());

        // The red photo is 200 by 100, twice as wide as tall, so a square crop has to cut it down.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Activity crop = pickAndCrop(slide, write(photo, "photo.png"));
        // feedCropResult reads whatever result the crop screen holds after this tap.
        crop.findViewById(R.id.btn_crop).performClick();
        Intent cropped = feedCropResult(slide, crop);
        // The crop window keeps the screen's 13:13 ratio inside the 2:1 photo.
        Bitmap out = BitmapFactory.decodeFile(cropped.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT", Uri.class).getPath());
        assertEquals(out.getWidth(), out.getHeight());
        // In a photo 100 px tall a square side cannot exceed 100, so at least 95 allows for
        // rounding while ruling out a small crop.
        assertTrue(out.getWidth() >= 95);

        ImageView mask = (ImageView) slide.findViewById(R.id.imageview_Mask);
        Bitmap framed = ((BitmapDrawable) mask.getDrawable()).getBitmap();
        // Once the crop result is stored as the chosen photo, the frame tap below changes the
        // frame instead of raising a toast.
        assertTrue(PrefUtils.getBoolean(app, "prf_is_set_uri", false));
        frames.getChildAt(1).findViewById(R.id.mask_thumbnail).performClick();
        assertEquals(1, PrefUtils.getInt(app, "prf_selected_frame_position", 0));
        // Choosing frame 1 redraws the mask, so its drawable must hold a different bitmap object
        // than before.
        assertNotSame(framed, ((BitmapDrawable) mask.getDrawable()).getBitmap());

        ImageView background = (ImageView) slide.findViewById(R.id.imageview_Background);
        Bitmap plain = ((BitmapDrawable) background.getDrawable()).getBitmap();
        SeekBar blur = (SeekBar) slide.findViewById(R.id.seekbar_blur);
        // The listener's onStopTrackingTouch is called directly through the shadow, as a finger
        // lift would, after the progress is set to 10.
        blur.setProgress(10);
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        assertNotSame(plain, ((BitmapDrawable) background.getDrawable()).getBitmap());

        slide.findViewById(R.id.btn_Done).performClick();
        assertTrue(PrefUtils.getBoolean(app, "prf_is_set_lock", false));
        // Done stores the seek bar's blur radius, 10 here, along with the lock flag.
        assertEquals(10, PrefUtils.getInt(app, "prf_set_frame_blur_radius", 0));
        assertEquals("Set Slidelock Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(slide.isFinishing());
    }

    @Test
    public void unreadableImageAnswers204AndTheScreenSaysSo() throws Exception {
        SlideLockWithFrameSetActivity slide = openFrameLock();
        // Plain text saved under a .png name, so decoding it as an image fails.
        File bad = new File(app.getCacheDir(), "bad.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not an image".getBytes());
        }
        Activity crop = pickAndCrop(slide, bad);
        // The crop screen ends by itself with result 204 before any crop tap.
        assertTrue(crop.isFinishing());
        assertEquals(204, shadowOf(crop).getResultCode());
        feedCropResult(slide, crop);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the frame lock entry, checks that it starts SlideLockWithFrameSetActivity and builds
     * that screen from the same intent. The main looper is idled so posted work finishes before
     * the photo frame's visibility is checked.
     */
    private SlideLockWithFrameSetActivity openFrameLock() {
        LockerStyleActivity style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        style.findViewById(R.id.rel_FrameLockScreen).performClick();
        Intent next = shadowOf(style).getNextStartedActivity();
        assertEquals(SlideLockWithFrameSetActivity.class.getName(), next.getComponent().getClassName());
        SlideLockWithFrameSetActivity slide = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, slide.findViewById(R.id.rellayout_PhotoFrame).getVisibility());
        return slide;
    }

    private File write(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the frame, answers the gallery with the file and opens the crop screen it starts. */
    static Activity pickAndCrop(Activity screen, File image) {
        // The steps are: tap the photo frame, read the ACTION_PICK intent started for a result and
        // answer it RESULT_OK with the file's uri. The next intent started must then be the crop
        // screen under request code 203.
        screen.findViewById(R.id.rellayout_PhotoFrame).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Building the crop screen from the started intent gives it the picked uri, and idling
        // lets its loading finish.
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return cropScreen;
    }

    /**
     * Replays the crop screen's result code and data into the screen, as the answer to the intent
     * that started the crop. Data present must carry the result uri; on a failed crop the data may
     * be null and is returned as it is.
     */
    static Intent feedCropResult(Activity screen, Activity crop) {
        Intent data = shadowOf(crop).getResultIntent();
        shadowOf(screen).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), data);
        if (data != null) {
            assertNotNull(data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT", Uri.class));
        }
        return data;
    }
}
