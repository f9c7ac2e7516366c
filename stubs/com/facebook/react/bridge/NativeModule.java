// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

/**
 * A Java module JavaScript can call by its name.
 */
public interface NativeModule {

  String getName();

  void initialize();

  /**
   * Lets a module replace an earlier one registered under the same name.
   */
  boolean canOverrideExistingModule();

  void onCatalystInstanceDestroy();
}
