/*
 * Holds a code, image URL and name, each read-only; getName reads the capitalised field Name.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class NetBankingListResult implements GsonSerializable {
    private String code;
    private String imageUrl;
    private String Name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return Name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
