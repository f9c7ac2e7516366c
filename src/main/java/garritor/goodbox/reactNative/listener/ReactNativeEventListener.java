package garritor.goodbox.reactNative.listener;

import org.json.JSONObject;

public interface ReactNativeEventListener {
  void onShowActionBar();

  void onHideActionBar();

  void onSwipe(int percent);

  void onOpenPayment(JSONObject paymentJson);

  /**
   * Gets the order JSON and the menu type it came from, while onSendMessage gets only a
   * string.
   */
  void onSendOrder(JSONObject orderJson, String menuType);

  void onHideTabTitles();

  void onClose();

  void onShowTabTitles();

  void onPullItDown();

  void onOverrideBackPress(boolean enabled);

  void onSendMessage(String message);
}
