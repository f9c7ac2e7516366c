/*
 * Holds an id, module name and bundle name for launching a React Native screen, filled from JSON;
 * absent keys stay null.
 */
package garritor.goodbox.reactNative.model;

import garritor.goodbox.utility.GsonSerializable;

public class LaunchReactNativeScreenRequest implements GsonSerializable {
  String id;
  String moduleName;
  String bundleName;

  public String getId() {
    return id;
  }

  public String getModuleName() {
    return moduleName;
  }

  public String getBundleName() {
    return bundleName;
  }
}
