/*
 * Callbacks to open an order by id, or to launch an intent and optionally close the current
 * screen.
 */
package garritor.goodbox.reactNative.listener;

import android.content.Intent;

import garritor.goodbox.model.OrderExtras;

public interface ReactNativeListener {
  void openOrder(String orderId, OrderExtras orderExtras);

  void launchIntent(Intent intent, boolean closeThisScreen);
}
