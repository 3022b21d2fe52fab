package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;

/**
 * The pattern grid with each node drawn as the button art chosen in the button PIN screens
 * ("prf_selected_pinlock_button_position"), its hover art while it is part of the pattern.
 */
public class Button9LockView extends Lock9View {

    public interface PatternCallback {
        void onPattern(String pattern);
    }

    private PatternCallback callback;
    private final Bitmap button, buttonHover;

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeAssets assets = new ThemeAssets(context);
        int index = PrefUtils.getInt(context, "prf_selected_pinlock_button_position", 0);
        button = assets.getButton(index);
        buttonHover = assets.getButtonHover(index);
    }

    public void setCallBack(PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void patternDone(String pattern) {
        if (callback != null) {
            callback.onPattern(pattern);
        }
    }

    @Override
    protected void drawNode(Canvas canvas, float x, float y, float radius, boolean pressed) {
        Bitmap art = pressed ? buttonHover : button;
        if (art == null) {
            super.drawNode(canvas, x, y, radius, pressed);
        } else {
            canvas.drawBitmap(art, null, new RectF(x - radius, y - radius, x + radius, y + radius), null);
        }
    }
}
