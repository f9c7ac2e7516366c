/*
 * Holds success, message, points used, return URL, old and new amounts as doubles, display text
 * and a comment; nothing in the class assigns the fields, so the getters return Java defaults
 * until the object is filled from outside.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class LoyaltyPointsResult implements GsonSerializable {
    private boolean success;
    private String message;
    private long ptsUsed;
    private String returnUrl;
    private double old_amount;
    private double new_amount;

  private String displayPoints;

  /**
   * Package-private unlike the other fields, so classes in this package can set it directly.
   */
  String additionalComment;


    public double getOldAmount() {
        return old_amount;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getNewAmount() {
        return new_amount;
    }

    public String getMessage() {
        return message;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public long getPtsUsed() {
        return ptsUsed;
    }

  public String getDisplayPoints() {
    return displayPoints;
  }

    public String getAdditionalComment() {
        return additionalComment;
    }
}
