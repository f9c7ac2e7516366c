// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a JavaScript root component renders into. Here nothing renders into it (no JS runs);
 * starting it registers it with the instance manager, which records the component's start.
 */
public class ReactRootView extends FrameLayout {

  private ReactInstanceManager mReactInstanceManager;
  private String mJSModuleName;
  private Bundle mLaunchOptions;
  private int mRootViewTag;

  public ReactRootView(Context context) {
    super(context);
  }

  public ReactRootView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
    startReactApplication(reactInstanceManager, moduleName, null);
  }

  /**
   * Creates the instance's context if nobody has yet, then runs moduleName with launchOptions as
   * its initial props. A view started before is unmounted first.
   */
  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
      Bundle launchOptions) {
    if (mReactInstanceManager != null) {
      unmountReactApplication();
    }
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
    mLaunchOptions = launchOptions;
    if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
      reactInstanceManager.createReactContextInBackground();
    }
    reactInstanceManager.attachMeasuredRootView(this);
  }

  public void unmountReactApplication() {
    if (mReactInstanceManager != null) {
      mReactInstanceManager.detachRootView(this);
      mReactInstanceManager = null;
    }
  }

  public String getJSModuleName() {
    return mJSModuleName;
  }

  public Bundle getLaunchOptions() {
    return mLaunchOptions;
  }

  public int getRootViewTag() {
    return mRootViewTag;
  }

  void setRootViewTag(int rootViewTag) {
    mRootViewTag = rootViewTag;
  }
}
