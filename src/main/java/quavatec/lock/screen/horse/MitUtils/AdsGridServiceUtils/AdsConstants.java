/*
 * Shared string constants that both ad loaders use to build their POST requests: the endpoint
 * name, the form field keys, the ad type values and the content type of the form body.
 */
package quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils;

public class AdsConstants {

    public static final String adAppId = "YOUR_AD_APP_ID";

    /**
     * Appended to the native base URL exactly as written, with no separator added between them.
     */
    public static final String GET_AD_ENDPOINT = "getad.php";

    public static final String packageNameKey = "packagename";
    public static final String adTypeKey = "adtype";
    /**
     * GridAdsLoader sends this type. AltAdsLoader sends adTypeFour.
     */
    public static final String adTypeOne = "1";
    public static final String adTypeTwo = "2";
    public static final String adTypeThree = "3";
    public static final String adTypeFour = "4";

    public static final String fromPackageNameKey = "frompackagename";
    public static final String clickedPackageNameKey = "clickedpackagename";

    public static final String formContentType = "application/x-www-form-urlencoded; charset=UTF-8";
}
