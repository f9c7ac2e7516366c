// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

/**
 * A map native code fills to hand to JavaScript.
 */
public interface WritableMap extends ReadableMap {

  void putNull(String key);

  void putBoolean(String key, boolean value);

  void putDouble(String key, double value);

  void putInt(String key, int value);

  void putString(String key, String value);

  void putArray(String key, WritableArray value);

  void putMap(String key, WritableMap value);

  void merge(ReadableMap source);
}
