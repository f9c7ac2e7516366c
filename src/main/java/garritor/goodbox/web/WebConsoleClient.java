/*
 * A WebChromeClient that copies page console messages and load progress into the debug log under
 * the given tag, then hands both to the default behaviour.
 */
package garritor.goodbox.web;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import garritor.goodbox.utility.Logger;

public class WebConsoleClient extends WebChromeClient {
  Activity activity;
  String tag;

  public WebConsoleClient(Activity activity, String tag) {
    this.activity = activity;
    this.tag = tag;
  }

  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    Logger.logDebug(tag, "JSConsole: " + consoleMessage.message());
    // Returning the superclass result keeps the default console handling.
    return super.onConsoleMessage(consoleMessage);
  }

  public void onProgressChanged(WebView view, int newProgress) {
    Logger.logDebug(tag, "Progress = " +String.valueOf(newProgress));
    super.onProgressChanged(view, newProgress);
  }
}
