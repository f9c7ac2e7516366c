// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map that crosses the bridge. The real one lives in native memory; this one keeps the values
 * in a LinkedHashMap the way JavaScript sees them: numbers as doubles, nested maps and arrays as
 * WritableNativeMap / WritableNativeArray. toString gives "{ NativeMap: <json> }" as the native
 * map does.
 */
public class WritableNativeMap implements WritableMap {

  private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

  @Override
  public boolean hasKey(String name) {
    return mValues.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    return value(name) == null;
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) typed(name, Boolean.class);
  }

  @Override
  public double getDouble(String name) {
    return ((Double) typed(name, Double.class)).doubleValue();
  }

  @Override
  public int getInt(String name) {
    return ((Double) typed(name, Double.class)).intValue();
  }

  @Override
  public String getString(String name) {
    return (String) typed(name, String.class);
  }

  @Override
  public ReadableArray getArray(String name) {
    return (ReadableArray) typed(name, ReadableArray.class);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) typed(name, ReadableMap.class);
  }

  @Override
  public ReadableType getType(String name) {
    return typeOf(value(name));
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = new ArrayList<>(mValues.keySet()).iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }

  @Override
  public void putNull(String key) {
    mValues.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    mValues.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    mValues.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    mValues.put(key, (double) value);
  }

  @Override
  public void putString(String key, String value) {
    mValues.put(key, value);
  }

  @Override
  public void putArray(String key, WritableArray value) {
    mValues.put(key, value);
  }

  @Override
  public void putMap(String key, WritableMap value) {
    mValues.put(key, value);
  }

  @Override
  public void merge(ReadableMap source) {
    ReadableMapKeySetIterator it = source.keySetIterator();
    while (it.hasNextKey()) {
      String key = it.nextKey();
      mValues.put(key, Arguments.valueOf(source, key));
    }
  }

  /**
   * The values as plain Java objects (Map, List, Double, Boolean, String, null).
   */
  public Map<String, Object> toHashMap() {
    Map<String, Object> out = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : mValues.entrySet()) {
      out.put(e.getKey(), Arguments.toJava(e.getValue()));
    }
    return out;
  }

  @Override
  public String toString() {
    return "{ NativeMap: " + Arguments.toJson(this) + "}";
  }

  Object value(String name) {
    if (!mValues.containsKey(name)) {
      throw new IllegalArgumentException("No such key: " + name);
    }
    return mValues.get(name);
  }

  private Object typed(String name, Class<?> type) {
    Object value = value(name);
    if (value != null && !type.isInstance(value)) {
      throw new ClassCastException("Value for " + name + " is " + typeOf(value) + ", not " + type.getSimpleName());
    }
    if (value == null && (type == Boolean.class || type == Double.class)) {
      throw new NullPointerException("Value for " + name + " is null");
    }
    return value;
  }

  static ReadableType typeOf(Object value) {
    if (value == null) {
      return ReadableType.Null;
    } else if (value instanceof Boolean) {
      return ReadableType.Boolean;
    } else if (value instanceof Double) {
      return ReadableType.Number;
    } else if (value instanceof String) {
      return ReadableType.String;
    } else if (value instanceof ReadableMap) {
      return ReadableType.Map;
    }
    return ReadableType.Array;
  }

  List<String> keys() {
    return new ArrayList<>(mValues.keySet());
  }
}
