package quavatec.lock.screen.horse.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes the current time ("hh:mm") and date ("EEEE, dd MMMM") into the two views. */
public class DateTimeUpdater {

    private final TextView timeView;
    private final TextView dateView;

    public DateTimeUpdater(TextView timeView, TextView dateView) {
        this.timeView = timeView;
        this.dateView = dateView;
    }

    public void update() {
        Date now = new Date();
        // "hh" gives 12-hour time, 01 to 12, with no AM/PM marker.
        timeView.setText(new SimpleDateFormat("hh:mm", Locale.getDefault()).format(now));
        // Day and month names follow the device's default locale.
        dateView.setText(new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(now));
    }
}
