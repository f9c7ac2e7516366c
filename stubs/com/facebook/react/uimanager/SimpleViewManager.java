// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.uimanager;

import android.view.View;

/**
 * A ViewManager for views without React children.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
