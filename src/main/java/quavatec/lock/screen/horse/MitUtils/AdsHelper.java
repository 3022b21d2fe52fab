package quavatec.lock.screen.horse.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages: in the store app when one is installed, else in the browser.
 */
public class AdsHelper {

    public static final String DEVELOPER_NAME = "Quavatec";

    public static void rateApp(Activity activity) {
        openApp(activity, activity.getPackageName());
    }

    public static void moreApps(Activity activity) {
        openStore(activity, "search?q=pub:" + DEVELOPER_NAME);
    }

    public static void openApp(Activity activity, String packageName) {
        openStore(activity, "details?id=" + packageName);
    }

    private static void openStore(Activity activity, String page) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            // The web store needs "apps/" in front of a details page, so "details?id=x" becomes
            // "apps/details?id=x"; a search path is used unchanged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + (page.startsWith("details") ? "apps/" : "") + page)));
        }
    }
}
