// Stand-in for react-native-material-kit's package (a React Native add-on), which needs React
// Native's engine; that engine can't run here (see com.facebook.react stand-ins).
package com.github.xinthink.rnmk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Material widgets for JavaScript screens. The widgets only draw what JavaScript renders, which
 * does not run here, so this stand-in registers nothing.
 */
public class ReactMaterialKitPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return new ArrayList<>();
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return new ArrayList<>();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return new ArrayList<>();
  }
}
