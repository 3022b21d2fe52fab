package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The TextView that the PIN screens' digit keys are. */
public class PinLockTextFont extends TextView {

    /**
     * Nothing is overridden, so this behaves exactly as a TextView.
     */
    public PinLockTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
