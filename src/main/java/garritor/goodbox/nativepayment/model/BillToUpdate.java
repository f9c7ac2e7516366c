/*
 * Holds a message and a type; only the message is readable, and nothing in the class assigns
 * either.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class BillToUpdate implements GsonSerializable {

    private String message;


    private String type;



    public String getMessage() {
        return message;
    }

}
