package garritor.goodbox.reactNative.util;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import garritor.goodbox.utility.Logger;

public class ReadableMapConverter {
  /**
   * Returns null for a null map and for any conversion failure, which is logged rather than
   * thrown.
   */
  public static <T> T fromReadableMap(ReadableMap readableMap, Class<T> type) {
    if (readableMap != null) {
      try {
        String json = readableMap.toString();
        // Strip the "{ NativeMap: ... }" wrapper that toString() adds around the JSON
        if (json.contains("{ NativeMap: ")) {
          json = json.replace("{ NativeMap: ", "");
          // Drops the wrapper's closing brace, so { NativeMap: {"id":"a"}} becomes {"id":"a"}.
          json = json.substring(0, json.length() - 1);
        }
        return new Gson().fromJson(json, type);
      } catch (Exception e) {
        Logger.logStackTrace(e);
      }
    }
    return null;
  }
}
