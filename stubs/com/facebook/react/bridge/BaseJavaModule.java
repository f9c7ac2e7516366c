// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

import java.util.Map;

/**
 * Base of Java native modules; the methods JS may call are marked with {@link ReactMethod}.
 */
public abstract class BaseJavaModule implements NativeModule {

  /**
   * Values JavaScript reads as properties of the module, or null.
   */
  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public void initialize() {
  }

  @Override
  public boolean canOverrideExistingModule() {
    return false;
  }

  @Override
  public void onCatalystInstanceDestroy() {
  }
}
