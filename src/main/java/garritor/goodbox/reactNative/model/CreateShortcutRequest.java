/*
 * Holds a deep link, image URL and name for a shortcut, filled by field-based JSON parsing; absent
 * keys stay null.
 */
package garritor.goodbox.reactNative.model;

import garritor.goodbox.utility.GsonSerializable;

public class CreateShortcutRequest implements GsonSerializable {
  String deepLink;
  String imageUrl;
  String name;

  public String getDeepLink() {
    return deepLink;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getName() {
    return name;
  }
}
