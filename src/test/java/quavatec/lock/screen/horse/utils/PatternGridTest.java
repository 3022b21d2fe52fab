package quavatec.lock.screen.horse.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The grid's rules that every pattern lock type rests on. */
@RunWith(RobolectricTestRunner.class)
public class PatternGridTest {

    /** Draws nodes 1..9 as a finger would: DOWN on the first, MOVE over the rest, UP on the last. */
    public static void draw(View view, int... nodes) {
        // The grid is three cells square on the shorter side, centred: for 300x600, cell is 100,
        // left 0, top 150, and node 5 sits at (150, 300).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
        // Runs one step past the last node to release there; an empty list indexes -1 and throws.
        for (int i = 0; i <= nodes.length; i++) {
            int n = nodes[Math.min(i, nodes.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, left + cell * (n % 3 + 0.5f), top + cell * (n / 3 + 0.5f), 0));
        }
    }

    @Test
    public void eachNodeJoinsOnceInOrderAndReleaseHandsOverThePattern() {
        // Without a layout the view is 0x0 and every node falls on one point.
        Lock9View view = new Lock9View(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 600);
        final List<String> patterns = new ArrayList<>();
        final int[] clicks = {0};
        view.setCallBack(new Lock9View.PatternCallback() {
            @Override
            public void onPatternComplete(String pattern) {
                patterns.add(pattern);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        // Going back over node 1 adds nothing; the order drawn is kept (grid centred in 300x600).
        draw(view, 9, 5, 1, 5, 2);
        assertEquals("[9512]", patterns.toString());
        assertEquals(1, clicks[0]);

        // Nothing is handed over before release, and a new touch starts a new pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        assertEquals(1, patterns.size());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 50, 200, 0));
        assertEquals("[9512, 1]", patterns.toString());
    }
}
