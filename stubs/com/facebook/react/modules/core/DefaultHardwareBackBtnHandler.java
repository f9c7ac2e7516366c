// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.modules.core;

/**
 * Runs the host's own Back handling when JavaScript does not handle the Back press.
 */
public interface DefaultHardwareBackBtnHandler {
  void invokeDefaultOnBackPressed();
}
