// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.uimanager;

import android.view.View;

/**
 * Makes the native views of one JavaScript component type (by {@link #getName}).
 */
public abstract class ViewManager<T extends View> {

  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /**
   * Creates a view the way the UI manager does when JavaScript renders this component.
   */
  public final T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  /**
   * Called when the view leaves the hierarchy.
   */
  public void onDropViewInstance(T view) {
  }
}
