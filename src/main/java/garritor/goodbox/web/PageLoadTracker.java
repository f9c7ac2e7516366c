/*
 * A WebViewClient that sends link clicks to the app's deep-link handler and reports page load
 * results as analytics hits. onPageStarted stamps the start time that onPageFinished and
 * onReceivedError measure from. Only the first finished page sends a SUCCESS hit, while every
 * error sends a failure hit carrying its code. Both hits carry the order id as the user id.
 */
package garritor.goodbox.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.Logger;

public class PageLoadTracker extends WebViewClient {

  Activity activity;
  com.squareup.otto.Bus loader;
  String category;
  String action;
  String label;
  String orderId;
  long pageStartTime;
  String tag;
  String pageName;
  boolean trackingEnabled = true;
  /**
   * Starts true and is cleared by the first onPageFinished, so later pages and redirects send no
   * success hit.
   */
  boolean gaLogged = true;
  SubscriptionManager subscriptionManager;

  AnalyticsTracker analytics;

  public PageLoadTracker (Activity activity, String tag, String category, AnalyticsTracker analytics, com.squareup.otto.Bus loader, SubscriptionManager subscriptionManager, String action) {
    this.activity = activity;
    this.tag = tag;
    this.category = category;
    this.analytics = analytics;
    this.loader = loader;
    this.subscriptionManager = subscriptionManager;
    this.action = action;
    this.label = "Page Load";
  }

  public void setOrderId (String orderId) {
    this.orderId = orderId;
  }

  public void setPageName(String pageName) {
    this.pageName = pageName;
    if(pageName != null) {
      // For example, a page name of Cart gives the label Page Load - Cart; a null name keeps the
      // earlier label.
      this.label = "Page Load" + " - " + pageName;
    }
  }

  public void setTrackingEnabled(boolean enabled) {
    this.trackingEnabled = enabled;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    Logger.logDebug(tag, "shouldOverrideUrlLoading = " + url);

    DeeplinkMaster deeplinkMaster = DeeplinkMaster.getInstance(activity);
    // When the deep-link handler takes the URL, returning true stops the WebView from loading it;
    // otherwise the default decision applies. trackingEnabled is passed on to that handler.
    boolean success =  deeplinkMaster.handleDeeplink(url, false, trackingEnabled,  null);
    if(success) {
      return true;
    } else {
      return super.shouldOverrideUrlLoading(webView, url);
    }
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    pageStartTime = System.currentTimeMillis();
    Logger.logDebug(tag, "onPageStarted = " + System.currentTimeMillis());
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    // Measured from the most recent onPageStarted, so a redirect restarts the clock.
    long webViewRequestTimeTaken = System.currentTimeMillis() - pageStartTime;
    Logger.logDebug(tag, "webViewRequestTimeTaken = " + webViewRequestTimeTaken);
    if (this.gaLogged) {
      this.gaLogged = false;
      Logger.logDebug(tag, "Quick order GA Event logged");
      final AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder(category, label
          , "SUCCESS").
          withDuration(System.currentTimeMillis() - pageStartTime).
          withUserId(orderId).
          withSource(url).build();
      analytics.sendHit(hit);
    }
  }

  @Override
  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
  }

  @Override
  public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    super.onReceivedError(webView, errorCode, description, failingUrl);
    // Example: error code -2 gives the action Failure - Code : -2.
    final AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder(category,
        label, "Failure - Code : " + String.valueOf(errorCode))
        .withDuration(System.currentTimeMillis() - pageStartTime)
        .withUserId(orderId).build();
    analytics.sendHit(hit);
  }

  public void setAction(String action) {
    this.action = action;
  }
}
