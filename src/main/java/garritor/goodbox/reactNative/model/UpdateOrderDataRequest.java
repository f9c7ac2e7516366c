/*
 * Holds an id, a token, order data as a string, an update message and a height scale factor,
 * filled from JSON by field name. Absent strings stay null, and an absent factor reads as 0.
 */
package garritor.goodbox.reactNative.model;

import garritor.goodbox.utility.GsonSerializable;

public class UpdateOrderDataRequest implements GsonSerializable {
  String id;
  String token;
  String orderData;
  String updateMessage;
  int heightScaleFactor;

  public String getId() {
    return id;
  }

  public String getToken() {
    return token;
  }

  public String getOrderData() {
    return orderData;
  }

  public String getUpdateMessage() {
    return updateMessage;
  }

  public int getHeightScaleFactor() {
    return heightScaleFactor;
  }
}
