/*
 * Holds a status code and a list of addresses; nothing here assigns them, so reflection-based
 * deserialization fills both.
 */
package garritor.goodbox.model;

import java.util.List;

import garritor.goodbox.utility.GsonSerializable;

public class AddressModel implements GsonSerializable {

    private List<Address> addresses;
    private int status;

    public int getStatus() {
        return status;
    }

    public List<Address> getAddresses() {
        return addresses;
    }
}
