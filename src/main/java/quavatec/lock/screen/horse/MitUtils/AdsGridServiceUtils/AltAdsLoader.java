/*
 * Fetches a list of promoted apps from a remote ad service, hands it to a listener, and reports
 * download and click counts to the same service. The constructor reads the base URL from the
 * native LoadMakSekure, adopts the Activity as listener if it implements AdsListener, and calls
 * loadAds when the device is connected. loadAds posts the download count only while the stored
 * install flag is unset, then posts an ad request of type adTypeFour. Volley's response runs
 * parseAdsResponse, which refills the ads list and ends in deliverAds. Every request goes through
 * AppController's shared queue.
 */
package quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quavatec.lock.screen.horse.MitUtils.LoadMakSekure;
import quavatec.lock.screen.horse.utils.ConnectivityReceiver;

public class AltAdsLoader {
    Activity activity;
    /**
     * parseAdsResponse fills this list, and the same object, not a copy, is passed to the
     * listener.
     */
    private ArrayList<AdsGridItem> ads;

    public AdsListener listener;
    private LoadMakSekure secureLoader;
    /**
     * GridAdsLoader uses the same key in the same package-named preferences file. Whichever loader
     * runs first sets the flag, and the other then skips the download report.
     */
    private static String prefKey = "install_pref";

    /**
     * Holds the "success" value from the last parsed response, and stays 0 until one parses.
     * deliverAds sends only when it is 1.
     */
    private int successFlag = 0;
    private String lastResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";

    public AltAdsLoader(Activity activity) {
        this.activity = activity;
        secureLoader = new LoadMakSekure(this.activity);
        baseUrl = secureLoader.QuavatecAdsService();
        ads = new ArrayList<>();
        setListener(listener);

        // This runs after setListener, so an Activity that implements AdsListener becomes the
        // listener. deliverAds calls the listener directly, so any other caller must call
        // setListener before a response arrives.
        if (this.activity instanceof AdsListener) {
            listener = (AdsListener) this.activity;
        }

        // With no connection nothing is requested here. loadAds can be called again later.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        // The download count is reported only once per install
        if (!consumeFirstRun()) {
            sendDownloadCount();
        }

        fetchAltAds();
    }

    /**
     * Returns the flag as it was before this call and sets it if it was unset. For example, a
     * fresh install reads false, stores true and returns false, so loadAds sends the download
     * count. The next call reads true and returns true, so the report is skipped.
     */
    private boolean consumeFirstRun() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean firstRun = sharedPreferences.getBoolean(prefKey, false);
        if (!firstRun) {
            // apply() writes to disk in the background, but the in-memory value changes at once,
            // so a second call in the same process already reads true.
            sharedPreferences.edit().putBoolean(prefKey, true).apply();
        }
        return firstRun;
    }

    /**
     * Sends only when the last response had success 1 and produced at least one ad. For example,
     * success 1 with three entries delivers three ads, while success 1 with an empty array, or any
     * other success value, delivers nothing.
     */
    private void deliverAds() {
        boolean canSend = true;

        if (successFlag == 1) {
            if (ads.size() <= 0) {
                canSend = false;
            }
        } else {
            canSend = false;
        }

        if (canSend && ads != null) {
            listener.onAdsLoaded(ads);
        }
    }

    private void fetchAltAds() {
        try {
            String url = baseUrl + AdsConstants.GET_AD_ENDPOINT;

            // Volley runs these callbacks on the main thread, so parsing and the listener call
            // happen there too.
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAdsResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request is only logged. deliverAds is not reached, so the listener
                    // hears nothing.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    // These are sent as form fields: this app's package name and ad type
                    // adTypeFour.
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsConstants.packageNameKey, activity.getPackageName());
                    params.put(AdsConstants.adTypeKey, AdsConstants.adTypeFour);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseAdsResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            // If "success" is missing or not a number, getInt throws before the assignment. The
            // old flag then stays, so deliverAds may send the earlier list again.
            successFlag = responseObject.getInt("success");

            if (successFlag == 1) {
                // A new answer replaces the ads of an earlier one.
                ads.clear();
                JSONArray ad = responseObject.getJSONArray("data");
                // If an entry lacks app_name, package_name or app_icon, getString throws and the
                // loop stops. The flag is already 1, so the entries read so far are still
                // delivered.
                for (int i = 0; i < ad.length(); i++) {
                    JSONObject adObject = ad.getJSONObject(i);
                    String appName = adObject.getString("app_name");
                    String packageName = adObject.getString("package_name");
                    String iconUrl = adObject.getString("app_icon");

                    AdsGridItem adItem = new AdsGridItem();
                    adItem.setAppName(appName);
                    adItem.setPackageName(packageName);
                    adItem.setIconUrl(iconUrl);

                    ads.add(adItem);
                    // This runs for every entry but always assigns the same list, so after the
                    // loop AdsGridItem.ads is this loader's list.
                    AdsGridItem.setAds(ads);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // This runs after both a successful parse and a JSON failure, leaving deliverAds's checks
        // to decide.
        deliverAds();
    }

    private void sendDownloadCount() {
        try {
            // Posts only this app's package name. The reply is stored, and errors are ignored.
            String url = baseUrl + "updatedownloadcount.php";

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put(AdsConstants.packageNameKey, activity.getPackageName());
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call overwrites clickedPackage, but a queued request sends its own click's package.
     */
    public void sendClickCount(final String clickedPackageName) {
        // Each call queues its own request, so two quick clicks produce two separate posts.
        clickedPackage = clickedPackageName;
        try {
            String url = baseUrl + "updatecount.php";

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The click is reported as a pair: this app's package as the source and the
                    // clicked app's package as the target.
                    params.put(AdsConstants.fromPackageNameKey, activity.getPackageName());
                    params.put(AdsConstants.clickedPackageNameKey, clickedPackageName);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by whoever wants the parsed ads. deliverAds is the only caller, and it passes
     * the loader's own list.
     */
    public interface AdsListener {
        void onAdsLoaded(ArrayList<AdsGridItem> ads);
    }
}
