/*
 * A bridge object exposed to JavaScript in a WebView. Pages call its methods to log analytics
 * events, store and read JSON strings in preferences, read device and user info, and open native
 * screens. Each JavaScript-facing method first checks isOwnPage. Calls that touch views or the
 * activity are posted to the UI thread, because bridge calls arrive on a WebView background
 * thread. getUserInfoJSON builds the info object; it is static and needs only a Context.
 */
package garritor.goodbox.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BasicReactNativeActivity;
import garritor.goodbox.activity.MapActivity;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.DeepLinkMaster2;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.model.Business;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;

public class WebAppInterface {
  Activity activity;
  AnalyticsTracker analytics;
  /**
   * A preference-backed key/value store shared by loadJson and dumpJson.
   */
  protected PreferenceStore storage;
  /**
   * When set, it is prefixed to every label sent through logGaEventsJSI.
   */
  String sessionId = null;
  String source;

  public WebAppInterface(Activity activity, AnalyticsTracker analytics, String source) {
    this.activity = activity;
    this.analytics = analytics;
    storage = new PreferenceStore(activity);
    this.source = source;
  }

  public WebAppInterface(Activity activity, AnalyticsTracker analytics, String source, String sessionId) {
    this.activity = activity;
    this.analytics = analytics;
    this.sessionId = sessionId;
    storage = new PreferenceStore(activity);
    this.source = source;
  }

  /**
   * Whether the page now shown may use this bridge; every method answers only when it may. The
   * bridges of web views that can be led to other sites answer only the app's own pages.
   */
  protected boolean isOwnPage() {
    // This base version allows every page.
    return true;
  }

  @JavascriptInterface
  public void logGaEventsJSI(final String category, final String action, final String label, final int value,
                                     final boolean interactionEvent) {
    if (isOwnPage() && activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          Logger.logDebug("BaseWebAppInterface", "GA Web : action = " + action + " : label = " + label);
          String finalLabel = label;
          if(sessionId != null) {
            // Example: a sessionId of abc and a label of buy give the label sessionId : abc, buy.
            finalLabel = "sessionId : " + sessionId + ", " + label;
          }
          analytics.trackEvent(category, action, finalLabel, value, interactionEvent);
        }
      });
    }
  }

  @JavascriptInterface
  public void logGa(final String category, final String action, final String label, final String stringDimensions,
                            final String stringMetrics, final int value, final boolean interactionEvent) {
    if (isOwnPage() && activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          // Gson turns the JSON object's string keys into Integer keys, so {"1":"x"} becomes
          // {1=x}; a null string gives a null map.
          Map<Integer, String> dimensions = new Gson().fromJson(stringDimensions,
              new TypeToken<HashMap<Integer, String>>() {
              }.getType());
          Map<Integer, Float> metrics = new Gson().fromJson(stringMetrics,
              new TypeToken<HashMap<Integer, Float>>() {
              }.getType());
          Logger.logDebug("BaseWebAppInterface", "GA Web : category = " + category + " :  action = " +
              action + " : label = " + label + " : " + dimensions + " : " + metrics);
          // A null category sends nothing, although the line above still logs.
          if(category != null) {
            analytics.trackEventWithMaps(category, action, label, dimensions, metrics, value, interactionEvent);
          }
        }
      });
    }
  }

  @JavascriptInterface
  public void logCT(final String eventName, final String eventInfo) {
    if (isOwnPage() && activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          // Event properties arrive as a JSON object string and are parsed into a map, then pushed
          // with the event name.
          Map<String, Object> eventInfoMap = new Gson().fromJson(eventInfo,
              new TypeToken<HashMap<String, Object>>() {
              }.getType());
          if(eventName != null) {
            Logger.logDebug("BaseWebAppInterface", "CT Web : category = " + eventName + " : event info" +
                eventInfo);
            CleverTapUtils.pushEvent(activity, eventName, eventInfoMap);
          }
        }
      });
    }
  }

  @JavascriptInterface
  public String getUserInfo() {
    if (!isOwnPage()) {
      return "{}";
    }
    // Always passes true for isLoggedIn, so the info starts from DeepLinkMaster2.buildConfig.
    JSONObject userInfo = getUserInfoJSON(activity, true, source);
    return userInfo.toString();
  }

  @JavascriptInterface
  public String loadJson(final String key) {
    // Missing keys and pages that fail the check both read as an empty JSON object.
    return isOwnPage() ? storage.getString(key, "{}") : "{}";
  }

  @JavascriptInterface
  public void launchMap(final String businessId) {
    if (isOwnPage() && activity != null && businessId != null) {
      // The lookup runs on the io scheduler, and no observeOn is set, so the callbacks below run
      // there too.
      BusinessManager.getInstance(activity)
          .observeBusinessByUserId(businessId)
          .subscribeOn(Schedulers.io())
          .subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object business) {
              showMap((Business) business);
            }

            public void showMap(Business business) {
              // A coordinate of exactly 0 counts as unknown; both must be non-zero for the map to
              // open.
              if (business != null && business.getLatitude() != 0 && business.getLongitude() != 0 && activity != null) {
                MapActivity.start(activity, business, false);
              }
            }
          }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              Logger.logError("BaseWebAppInterface", "launchMap error " + throwable.getMessage());
            }
          });
    }
  }

  @JavascriptInterface
  public void dumpJson(final String key, final String json) {
    if (isOwnPage()) {
      // Stores the string as given, with no JSON check; loadJson returns it later under the same
      // key.
      storage.putString(key, json);
    }
  }

  @JavascriptInterface
  public void hideKeyboard() {
    if (isOwnPage() && activity != null) {
      View v = activity.getCurrentFocus();
      // Without a focused view there is no window token, so nothing is hidden.
      if (v != null) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  @JavascriptInterface
  public void showToast(final String message) {
    if (isOwnPage() && activity != null) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  @JavascriptInterface
  public void launchReactNativeScreen(final String screenName) {
    if(isOwnPage() && activity != null) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          // Uses a bundle file on disk when one exists; otherwise it uses the bundle packaged in
          // the app assets.
          File file = FileResourceUtils.getBundleFile(activity);
          String bundleFile;
          if(file != null && file.exists()) {
            bundleFile = file.getAbsolutePath();
          } else {
            bundleFile = "assets://main.bundle";
          }

          BasicReactNativeActivity.start(activity, screenName, bundleFile, source);
        }
      });
    }

  }

  @JavascriptInterface
  public void finishActivity() {
    if(isOwnPage() && activity != null) {
      activity.finish();
    }
  }


  /**
   * Builds the info object handed to pages. Logged-in callers start from
   * DeepLinkMaster2.buildConfig, and others start from an empty object. Given a Context, it adds
   * the network type, saved location and userId. It always adds the app version, the package, the
   * source as intentUri and the SDK level. A JSONException is logged, and the partly filled object
   * is still returned.
   */
  public static JSONObject getUserInfoJSON(Context context, boolean isLoggedIn, String source) {
    JSONObject conf;
    if (isLoggedIn) {
      conf = DeepLinkMaster2.buildConfig();
    } else {
      conf = new JSONObject();
    }
    try {
      if (context != null) {
        NetworkStatus status = new NetworkStatus(context);
        conf.put("networkType", status.getNetworkTypeName());
        conf.put("networkSubType", status.getNetworkSubtypeName());
        LocationMaster locationMaster = LocationMaster.getInstance(context);
        JSONObject savedLocation = locationMaster.getSavedLocationJson();
        JSONObject location = new JSONObject();
        // With no saved location, location is an empty object; a saved one missing a coordinate
        // reports 0 for it.
        if (savedLocation != null) {
          location.put("latitude", savedLocation.optDouble("latitude", 0));
          location.put("longitude", savedLocation.optDouble("longitude", 0));
        }
        conf.put("location", location);
        PrefManager pref = new PrefManager(context);
        String userId = pref.getAddress();
        conf.put("userId", userId);
      }

      conf.put("ver", AppConfig2.getVersionCode());
      conf.put("verName", "1.10.215.1");
      conf.put("app", "in.goodbox.summerkingapp");
      conf.put("intentUri", source);
      conf.put("androidSdk", android.os.Build.VERSION.SDK_INT);
      conf.put("package", BaseApplication.getInjectedInstance().getPackageName());
    } catch (JSONException e) {
      Logger.logError("BaseWebAppInterface", "JSONException " + e.getMessage());
    }

    return conf;
  }
}
