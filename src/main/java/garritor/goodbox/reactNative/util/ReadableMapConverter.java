/*
 * Turns React Native bridge maps into Java values in three ways: a Gson-typed object built from
 * the map's string form, an org.json tree, or plain Maps and Lists. The tree converters work in
 * pairs, with the object and array helpers calling each other for nested maps and arrays. Every
 * bridge number comes out as a Double.
 */
package garritor.goodbox.reactNative.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.utility.Logger;

public class ReadableMapConverter {
  /**
   * Returns null both for a null map and for any conversion or parsing failure, which is logged;
   * callers cannot tell the two apart.
   */
  public static <T> T fromReadableMap(ReadableMap readableMap, Class<T> type) {
    if (readableMap != null) {
      try {
        String json = readableMap.toString();
        // Strip the "{ NativeMap: ... }" wrapper that toString() adds around the JSON
        if (json.contains("{ NativeMap: ")) {
          json = json.replace("{ NativeMap: ", "");
          // Drops the final character, the wrapper's closing brace: for { NativeMap: {"a":1}} this
          // leaves {"a":1}. Text without the prefix is parsed as it is.
          json = json.substring(0, json.length() - 1);
        }
        // Gson fills the fields of type by name. JSON keys with no matching field are ignored, and
        // fields with no matching key keep their defaults.
        return new Gson().fromJson(json, type);
      } catch (Exception e) {
        Logger.logStackTrace(e);
      }
    }
    return null;
  }
  /**
   * The map as a JSONObject, nested maps and arrays included. Null for a null map; a value that
   * can't be written is logged and left out.
   */
  public static JSONObject toJsonObject(ReadableMap readableMap) {
    if (readableMap == null) {
      return null;
    }
    JSONObject object = new JSONObject();
    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      try {
        switch (readableMap.getType(key)) {
          case Null:
            object.put(key, JSONObject.NULL);
            break;
          case Boolean:
            object.put(key, readableMap.getBoolean(key));
            break;
          case Number:
            // Whole numbers come out as doubles, so 3 becomes 3.0. JSONObject.put rejects NaN and
            // infinities with a JSONException, which the catch turns into a dropped key.
            object.put(key, readableMap.getDouble(key));
            break;
          case String:
            object.put(key, readableMap.getString(key));
            break;
          case Map:
            object.put(key, toJsonObject(readableMap.getMap(key)));
            break;
          case Array:
            object.put(key, toJsonArray(readableMap.getArray(key)));
            break;
        }
      } catch (JSONException e) {
        // The catch is per key, so one failing key does not stop the loop. An exception from
        // toJsonArray drops that whole array, not just the bad element.
        Logger.logStackTrace(e);
      }
    }
    return object;
  }

  /**
   * Throws instead of logging, so the enclosing toJsonObject key decides what happens; nested maps
   * inside the array still catch their own keys' failures.
   */
  private static JSONArray toJsonArray(ReadableArray readableArray) throws JSONException {
    JSONArray array = new JSONArray();
    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i)) {
        case Null:
          array.put(JSONObject.NULL);
          break;
        case Boolean:
          array.put(readableArray.getBoolean(i));
          break;
        case Number:
          array.put(readableArray.getDouble(i));
          break;
        case String:
          array.put(readableArray.getString(i));
          break;
        case Map:
          array.put(toJsonObject(readableArray.getMap(i)));
          break;
        case Array:
          array.put(toJsonArray(readableArray.getArray(i)));
          break;
      }
    }
    return array;
  }

  /**
   * The map as plain Java values: Boolean, Double, String, null, Map and List. Empty for a null
   * map.
   */
  public static Map<String, Object> toMap(ReadableMap readableMap) {
    Map<String, Object> map = new HashMap<>();
    if (readableMap == null) {
      return map;
    }
    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      switch (readableMap.getType(key)) {
        case Null:
          // HashMap keeps null values, so a JS null shows up as a present key whose value is null,
          // which containsKey tells apart from an absent key.
          map.put(key, null);
          break;
        case Boolean:
          map.put(key, readableMap.getBoolean(key));
          break;
        case Number:
          // Numbers become Double, so 5 from JS reads back as 5.0; callers that need ints must
          // convert.
          map.put(key, readableMap.getDouble(key));
          break;
        case String:
          map.put(key, readableMap.getString(key));
          break;
        case Map:
          map.put(key, toMap(readableMap.getMap(key)));
          break;
        case Array:
          map.put(key, toList(readableMap.getArray(key)));
          break;
      }
    }
    return map;
  }

  /**
   * Mirrors toMap for arrays, keeping element order and index positions, nulls included.
   */
  private static List<Object> toList(ReadableArray readableArray) {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i)) {
        case Null:
          list.add(null);
          break;
        case Boolean:
          list.add(readableArray.getBoolean(i));
          break;
        case Number:
          list.add(readableArray.getDouble(i));
          break;
        case String:
          list.add(readableArray.getString(i));
          break;
        case Map:
          list.add(toMap(readableArray.getMap(i)));
          break;
        case Array:
          list.add(toList(readableArray.getArray(i)));
          break;
      }
    }
    return list;
  }
}
