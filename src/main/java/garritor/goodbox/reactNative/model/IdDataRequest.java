/*
 * Carries only an id parsed from JSON; it is null when the key is absent.
 */
package garritor.goodbox.reactNative.model;

import garritor.goodbox.utility.GsonSerializable;

public class IdDataRequest implements GsonSerializable {
  String id;

  public String getId() {
    return id;
  }
}
