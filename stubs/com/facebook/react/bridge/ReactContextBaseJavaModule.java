// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

import android.app.Activity;

/**
 * A native module that keeps the context it was created for.
 */
public abstract class ReactContextBaseJavaModule extends BaseJavaModule {

  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return mReactApplicationContext;
  }

  /**
   * The activity the instance is resumed in, or null.
   */
  protected final Activity getCurrentActivity() {
    return mReactApplicationContext.getCurrentActivity();
  }
}
