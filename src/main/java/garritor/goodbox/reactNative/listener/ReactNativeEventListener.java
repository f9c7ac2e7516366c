package garritor.goodbox.reactNative.listener;

import org.json.JSONObject;

public interface ReactNativeEventListener {
  void onLoaded();

  void onError();

  void onHeightChanged(int newHeight);

  void onDataReceived(JSONObject dataJson);

  /**
   * Gets both the parsed JSON and the raw response string, while onStateChanged gets only a
   * string.
   */
  void onDataUpdated(JSONObject updatedDataJson, String jsonResponse);

  void onRetry();

  void onCancel();

  void onDismiss();

  void onComplete();

  void onRefreshChanged(boolean isRefreshing);

  void onStateChanged(String newData);
}
