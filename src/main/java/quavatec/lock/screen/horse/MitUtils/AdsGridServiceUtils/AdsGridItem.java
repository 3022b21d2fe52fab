/*
 * Plain value object for one advertised app. Its static list is pointed at whichever list a loader
 * last parsed into.
 */
package quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdsGridItem {
    /**
     * This holds the very list object a loader owns, not a copy. A later clear() in that loader
     * empties it here as well.
     */
    public static ArrayList<AdsGridItem> ads = new ArrayList<>();
    String appName = "";
    String packageName = "";
    String iconUrl = "";

    public static ArrayList<AdsGridItem> getAds() {
        return ads;
    }

    public static void setAds(ArrayList<AdsGridItem> ads) {
        AdsGridItem.ads = ads;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
