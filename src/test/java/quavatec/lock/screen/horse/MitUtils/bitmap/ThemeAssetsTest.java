/*
 * Robolectric test showing that ThemeAssets returns non-empty bitmaps for in-range indices of
 * every asset kind and state-list drawables with the expected number of states, and that it
 * returns null, or an empty list, for indices past the end or below zero.
 */
package quavatec.lock.screen.horse.MitUtils.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The placeholder art, decrypted with the MakSekure stand-in's key, for each kind ThemeAssets loads. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAssetsTest {

    @Test
    public void eachKindLoadsAndAWrongIndexGivesNothing() {
        ThemeAssets assets = new ThemeAssets(RuntimeEnvironment.getApplication());
        // The present and absent indices asserted in this test bound each kind: shapes at 9 and
        // 10, buttons at 20 and 21, frame masks at 5 and 6.
        Bitmap shape = assets.getShape(9);
        shows(shape);
        // A key's hover state is told apart from its normal state.
        assertNotEquals(centre(shape), centre(assets.getShapeHover(9)));
        shows(assets.getButton(20));
        shows(assets.getButtonHover(20));
        shows(assets.getFrame(5));
        shows(assets.getFrameMask(5));
        shows(assets.getPatternMask(9));
        shows(assets.getHeartMask(0));
        shows(assets.getBackground(0));
        List<Bitmap> digits = assets.getFrames(0);
        // getFrames yields ten digit images for one set; the asserts further down show that an
        // out-of-range set gives an empty list, not null.
        assertEquals(10, digits.size());
        for (Bitmap digit : digits) {
            shows(digit);
        }
        StateListDrawable keys = assets.getShapeDrawable(0);
        assertEquals(3, keys.getStateCount());
        assertNotNull(assets.getButtonDrawable(0).getStateDrawable(2));
        assertEquals(2, assets.getShapeHoverDrawable(0).getStateCount());

        assertNull(assets.getShape(10));
        assertNull(assets.getButton(21));
        assertNull(assets.getFrameMask(6));
        assertNull(assets.getPatternMask(-1));
        assertTrue(assets.getFrames(9).isEmpty());
    }

    private static void shows(Bitmap bitmap) {
        assertNotNull(bitmap);
        assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
    }

    private static int centre(Bitmap bitmap) {
        // Reads only the middle pixel, which tells two images apart only when they differ at that
        // point.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
