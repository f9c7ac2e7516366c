// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

/**
 * Walks the keys of a ReadableMap.
 */
public interface ReadableMapKeySetIterator {

  boolean hasNextKey();

  String nextKey();
}
