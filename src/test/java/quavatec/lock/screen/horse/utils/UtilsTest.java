/*
 * Robolectric tests of four shared utilities. A preference chosen by clicks in LockerStyleActivity
 * must be the one SlideLockWithFrameSetActivity reads. BitmapHelper.maskBitmap must return a
 * bitmap of the mask's size that keeps the photo only where the mask is opaque. TimeDateReceiver
 * must rewrite its time and date views on a time tick. CustomViewPager must ignore swipes while
 * paging is off. Each test builds its own views and shares only the application context.
 */
package quavatec.lock.screen.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.activity.LockerStyleActivity;
import quavatec.lock.screen.horse.activity.SlideLockWithFrameSetActivity;
import quavatec.lock.screen.horse.adapter.CustomViewPager;
import quavatec.lock.screen.horse.receiver.TimeDateReceiver;
import quavatec.lock.screen.horse.serviceUtils.LockPagerAdapter;

/** The rules of the utilities that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aPreferenceOneScreenWritesIsReadByTheNext() {
        LockerStyleActivity style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        // The frame option is clicked first and the default option last, so the later click must
        // decide both stored keys.
        style.findViewById(R.id.rel_FrameLockScreen).performClick();
        style.findViewById(R.id.rel_DefaultLockScreen).performClick();
        // The later choice wins: the slide screen opens without the photo frame.
        SlideLockWithFrameSetActivity slide = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        assertEquals(View.GONE, slide.findViewById(R.id.rellayout_PhotoFrame).getVisibility());
        assertTrue(PrefUtils.getBoolean(app, "prf_is_set_slide_lock", false));
        // The default of true means this passes only if the key was written as false, not merely
        // left absent; likewise the false default above needs a stored true.
        assertFalse(PrefUtils.getBoolean(app, "prf_is_set_frame_lock", true));
    }

    @Test
    public void maskingKeepsTheMasksShape() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A new ARGB_8888 bitmap starts fully transparent, so only columns 10 to 19 become opaque:
        // the left half of the 20x10 mask is clear and the right half is black.
        Bitmap mask = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                mask.setPixel(x, y, Color.BLACK);
            }
        }
        Bitmap masked = BitmapHelper.maskBitmap(photo, mask);
        // The output takes the mask's 20x10 size, not the photo's 40x40.
        assertEquals(20, masked.getWidth());
        assertEquals(10, masked.getHeight());
        assertEquals(0, Color.alpha(masked.getPixel(4, 5)));
        // Inside the opaque half the photo's red comes through, not the mask's black; at (4,5) in
        // the clear half alpha is 0.
        assertEquals(Color.RED, masked.getPixel(15, 5));
    }

    @Test
    public void aTimeTickRewritesTheTime() {
        TextView time = new TextView(app);
        TextView date = new TextView(app);
        app.registerReceiver(new TimeDateReceiver(time, date), new IntentFilter(Intent.ACTION_TIME_TICK));
        String before = new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast is delivered only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String after = new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date());
        // The minute can roll over between the tick and this check, so either reading is accepted;
        // the date gets no such allowance.
        assertTrue(time.getText().toString().equals(before) || time.getText().toString().equals(after));
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(new Date()), date.getText().toString());
    }

    @Test
    public void pagingStopsWhileDisabled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(host, null);
        LockPagerAdapter adapter = new LockPagerAdapter();
        adapter.addPage(new View(host), 0);
        adapter.addPage(new View(host), 1);
        pager.setAdapter(adapter);
        host.setContentView(pager);
        // The pager is attached and the looper idled so it is laid out before it is swiped.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setPagingEnabled(false);
        swipe(pager);
        // With paging off, the full swipe leaves the pager on page 0.
        assertEquals(0, pager.getCurrentItem());
        pager.setPagingEnabled(true);
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Sends seven events 10 ms apart at y 300: DOWN at x 420, MOVE at 360, 300, 240, 180 and 120,
     * then UP at 60. That is a 360 px drag to the left in 60 ms, which moves an enabled pager to
     * the next page.
     */
    private static void swipe(ViewGroup pager) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, action, 420 - i * 60, 300, 0));
        }
    }
}
