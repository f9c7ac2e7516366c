// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

/**
 * A JavaScript function handed to a native method; it may be invoked once.
 */
public interface Callback {

  void invoke(Object... args);
}
