/*
 * Holds a success flag and card_token; only the flag is readable, and no code in the class assigns
 * either.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class DeleteCardResult implements GsonSerializable {
    private boolean success;
    private String card_token;


    public boolean isSuccess() {
        return success;
    }
}
