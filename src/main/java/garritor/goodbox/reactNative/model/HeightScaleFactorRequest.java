/*
 * Holds an id and an integer height scale factor parsed from JSON; a missing factor reads as 0.
 */
package garritor.goodbox.reactNative.model;

import garritor.goodbox.utility.GsonSerializable;

public class HeightScaleFactorRequest implements GsonSerializable {
  String id;
  int heightScaleFactor;

  public String getId() {
    return id;
  }

  public int getHeightScaleFactor() {
    return heightScaleFactor;
  }
}
