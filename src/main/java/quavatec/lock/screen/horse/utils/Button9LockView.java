package quavatec.lock.screen.horse.utils;

import android.content.Context;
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

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeAssets assets = new ThemeAssets(context);
        // With nothing chosen, index 0 is used. An index ThemeAssets has no art for gives null,
        // which Lock9View draws as plain circles.
        int index = PrefUtils.getInt(context, "prf_selected_pinlock_button_position", 0);
        nodeArt = assets.getButton(index);
        pressedNodeArt = assets.getButtonHover(index);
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
}
