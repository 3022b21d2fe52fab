package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;

/**
 * The pattern grid with each node drawn as the photo chosen in PatternLockImageSetActivity, cut
 * to the chosen pattern mask, and the pressed photo while it is part of the pattern. Nodes with
 * no photo set are plain circles.
 */
public class PhotoLock9View extends Lock9View {

    public interface PatternCallback {
        void onPatternDrawn(String pattern);
    }

    private PatternCallback callback;

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeAssets assets = new ThemeAssets(context);
        nodeArt = photo(assets, "prf_selected_uri_normal", "prf_sel_pattern_normal_img_shape_position");
        pressedNodeArt = photo(assets, "prf_selected_uri_pressed", "prf_sel_pattern_pressed_img_shape_position");
    }

    private Bitmap photo(ThemeAssets assets, String uriKey, String shapeKey) {
        String uri = PrefUtils.getString(getContext(), uriKey, "");
        // With no uri stored, the node gets no art and is drawn as a plain circle.
        if (uri.isEmpty()) {
            return null;
        }
        // Stored values are file uris from FilePathResolver, so the image is read from the uri's
        // path.
        Bitmap source = UriBitmapLoader.loadBitmap(Uri.parse(uri));
        Bitmap mask = assets.getPatternMask(PrefUtils.getInt(getContext(), shapeKey, 0));
        // A missing or undecodable file, or an unknown shape index, gives a plain circle rather
        // than an exception.
        return source == null || mask == null ? null : BitmapHelper.maskBitmap(source, mask);
    }

    public void setCallBack(PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void patternDone(String pattern) {
        // Only this class's own callback is called. One set through Lock9View's setCallBack is
        // never reached.
        if (callback != null) {
            callback.onPatternDrawn(pattern);
        }
    }
}
