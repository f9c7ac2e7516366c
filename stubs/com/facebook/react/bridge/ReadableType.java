// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

/**
 * Type of a value held in a ReadableMap or ReadableArray.
 */
public enum ReadableType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array,
}
