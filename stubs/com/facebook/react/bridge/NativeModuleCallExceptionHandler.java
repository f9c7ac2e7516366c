// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

/**
 * Receives exceptions thrown by native module methods called from JavaScript.
 */
public interface NativeModuleCallExceptionHandler {

  void handleException(Exception e);
}
