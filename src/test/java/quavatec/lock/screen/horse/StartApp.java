/*
 * Runs the app's launch path under Robolectric and captures the result. It starts AdService,
 * builds MainActivity through its full lifecycle and waits until the ads grid holds a first item
 * with a loaded icon. It then draws the window's decor view into a bitmap saved as
 * target/screen.png. Finally it prints the application class, the activity class and an indented
 * tree of the visible views through the recursive print helper.
 */
package quavatec.lock.screen.horse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import quavatec.lock.screen.horse.activity.MainActivity;

/**
 * The README's start: the app as Android starts it (AppController, then MainActivity), with the
 * ad-service stand-in running. Saves target/screen.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdService.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.ads_gridview);
        // Waiting for the first icon's drawable, not just a first child, keeps the screenshot from
        // catching the grid before its icon loads.
        AdService.waitUntil(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.appicon)).getDrawable() != null);

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour for the
        // PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The PNG format is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName() + " (saved target/screen.png)");
        print(root, "  ");
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level; a view that is not
     * VISIBLE is skipped together with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints an empty name, because looking up the entry name of NO_ID
        // would fail.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // The branches are tried in this order: a TextView with text prints as text even if it has
        // a content description, and a GridView prints its item count only when it has no
        // description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + id + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "control " + id + ": " + view.getContentDescription());
        } else if (view instanceof GridView) {
            System.out.println(indent + "grid " + id + ": " + ((GridView) view).getCount() + " apps");
        }
        // Children are visited whether or not their parent printed a line.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
