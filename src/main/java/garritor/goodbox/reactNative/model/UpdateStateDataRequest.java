/*
 * Holds an id, new data as a string and a refresh flag, filled from JSON by field name. The flag's
 * key is therefore isRefresh, and it reads false when absent.
 */
package garritor.goodbox.reactNative.model;

import garritor.goodbox.utility.GsonSerializable;

public class UpdateStateDataRequest implements GsonSerializable {
  String id;
  String newData;
  boolean isRefresh;

  public String getId() {
    return id;
  }

  public String getNewData() {
    return newData;
  }

  public boolean isRefresh() {
    return isRefresh;
  }
}
